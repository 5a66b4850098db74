package jp.dradetro.designkit.app.dialog

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import java.io.File
import jp.dradetro.designkit.R
import jp.dradetro.designkit.app.activity.design.PrinterAppIntroduceActivity
import jp.dradetro.designkit.app.dialog.design.EpsonAppNotInstalledDialog
import jp.dradetro.designkit.app.dialog.design.SelectEpsonAppDialog
import jp.veltevo.nengacore.retrofit.request.PrinterRequest
import printer.PrinterIntents
import jp.veltevo.nengacore.retrofit.request.LogHomePrintRequest
import jp.veltevo.nengacore.webapi.DesignApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BundleFactory
import unnamed.Document2
import unnamed.DocumentCallback
import jp.veltevo.nengacore.webapi.WebApiClient

/**
 * The body of [MyDesignDialog.downloadDocument], run on the dialog's scope: the design is loaded
 * from the server, then, on the main thread, the progress dialog closes and the callback gets it;
 * a design that could not be loaded shows an error instead.
 */
fun downloadDocumentBlock(dialog: MyDesignDialog, record: Document2, callback: DocumentCallback): suspend CoroutineScope.() -> Unit = {
    val activity = dialog.requireActivity()
    val document = DesignApi(activity, WebApiClient(activity)).getDocument(record.apiDesignId)
    withContext(Dispatchers.Main) {
        dialog.dismissProgressDialog()
        if (document == null) {
            val notice = DefaultErrorDialog()
            notice.arguments = BundleFactory.createBundle(R.string.design_load_edit_error, "messageId")
            notice.showSafely(dialog.childFragmentManager, "DefaultErrorDialog")
            return@withContext
        }
        callback.onDocumentLoaded(document)
    }
}

/**
 * The body of [MyDesignDialog.startPrinterAppWithLog]: the home print is logged with the printer's
 * name and the design id, and the printer app starts once that call has returned.
 */
fun startPrinterAppWithLogBlock(dialog: MyDesignDialog, printerName: String, documentId: Long, intent: Intent): suspend CoroutineScope.() -> Unit = {
    val request = LogHomePrintRequest()
    request.printer = printerName
    request.design_id = documentId
    dialog.getApiClient().logHomePrint(request)
    withContext(Dispatchers.Main) {
        dialog.startActivity(intent)
    }
}

/**
 * The body [SendToPrinterTask] launches once the design image is saved: the server names the
 * printer app (its URL scheme) and its introduction page; then, on the main thread, the progress
 * dialog closes and Epson goes to the choice of its apps, another printer's app starts when one is
 * installed, and otherwise the introduction page opens.
 */
fun prepareSendToPrinterBlock(dialog: MyDesignDialog, printerName: String, paperType: Int, file: File, contentUri: Uri, record: Document2): suspend CoroutineScope.() -> Unit = {
    val request = PrinterRequest()
    request.printer = printerName
    request.site_identifier = "ANDROID"
    val response = dialog.getApiClient().printer(request)
    withContext(Dispatchers.Main) {
        dialog.dismissProgressDialog()
        val activity = dialog.requireActivity()
        val appLinkUrl = response!!.customUrlScheme
        val introduceAppUrl = response.introduceApp
        if (!TextUtils.isEmpty(appLinkUrl)) {
            if ("epson" == printerName) {
                chooseEpsonApp(dialog, appLinkUrl!!, paperType, file, contentUri, record.apiDesignId)
                return@withContext
            }
            val intent = PrinterIntents.createPrintIntent(activity, printerName, appLinkUrl, paperType, file, contentUri)
            if (activity.packageManager.queryIntentActivities(intent!!, 0).size > 0) {
                dialog.startPrinterAppWithLog(intent, printerName, record.apiDesignId)
                return@withContext
            }
        }
        if (!TextUtils.isEmpty(introduceAppUrl)) {
            val intent = Intent(activity, PrinterAppIntroduceActivity::class.java)
            intent.putExtra("printer", printerName)
            intent.putExtra("printerAppUrl", introduceAppUrl)
            dialog.startActivity(intent)
            activity.overridePendingTransition(R.anim.activity_horizontal_enter, R.anim.activity_horizontal_exit)
        }
    }
}

/** Both Epson apps installed: the user picks one; one of them: it starts; neither: a notice. */
private fun chooseEpsonApp(dialog: MyDesignDialog, appLinkUrl: String, paperType: Int, file: File, contentUri: Uri, designId: Long) {
    val context = dialog.requireContext()
    val pm = context.packageManager
    val iprint = pm.queryIntentActivities(PrinterIntents.createAppIntent(context, "epson_iprint", appLinkUrl)!!, 0).isNotEmpty()
    val smartPanel = pm.queryIntentActivities(PrinterIntents.createAppIntent(context, "epson_smart_panel", appLinkUrl)!!, 0).isNotEmpty()
    if (iprint && smartPanel) {
        SelectEpsonAppDialog.companion.newInstance(paperType, file.path, contentUri.toString(), designId)
                .show(dialog.parentFragmentManager, "SelectEpsonAppDialog")
    } else if (iprint || smartPanel) {
        val app = if (iprint) "epson_iprint" else "epson_smart_panel"
        dialog.startPrinterAppWithLog(PrinterIntents.createPrintIntent(context, app, appLinkUrl, paperType, file, contentUri)!!, "epson", designId)
    } else {
        EpsonAppNotInstalledDialog.newInstance().show(dialog.parentFragmentManager, "EpsonAppNotInstalledDialog")
    }
}
