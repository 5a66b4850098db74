package jp.dradetro.designkit.app.dialog

import android.content.Intent
import jp.veltevo.nengacore.retrofit.request.LogHomePrintRequest
import jp.veltevo.nengacore.webapi.DesignApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.Document2
import unnamed.DocumentCallback
import jp.veltevo.nengacore.webapi.WebApiClient

/**
 * The body of [MyDesignDialog.downloadDocument], run on the dialog's scope: the design is loaded
 * from the server, then, on the main thread, the progress dialog closes and the callback gets it.
 */
fun downloadDocumentBlock(dialog: MyDesignDialog, record: Document2, callback: DocumentCallback): suspend CoroutineScope.() -> Unit = {
    val activity = dialog.requireActivity()
    val document = DesignApi(activity, WebApiClient(activity)).getDocument(record.apiDesignId)
    withContext(Dispatchers.Main) {
        dialog.dismissProgressDialog()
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
