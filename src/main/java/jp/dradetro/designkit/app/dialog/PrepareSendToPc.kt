package jp.dradetro.designkit.app.dialog

import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import unnamed.Document2 as DocumentEntity

import jp.dradetro.designkit.app.activity.design.EditDesignActivity
import jp.veltevo.nengacore.webapi.APIConstants
import jp.veltevo.nengacore.webapi.DesignApi
import jp.veltevo.nengacore.webapi.WebApiClient

import org.apache.http.message.BasicNameValuePair

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import printer.PrinterIntents

/**
 * Two network calls run in sequence on the caller's dispatcher: fetch the user design, then post
 * its ids with dest_device_type "PC". requireActivity throws if the dialog is detached when this
 * starts.
 */
suspend fun prepareSendToPc(dialog: DocumentDetailDialog, documentEntity: DocumentEntity) {
    val webApiClient = WebApiClient(dialog.requireActivity())
    val api = DesignApi(
            dialog.activity,
            webApiClient
    )
    val apiResponse = api.getUserDesign(documentEntity.apiDesignId)

    val params = ArrayList<BasicNameValuePair>()
    params.add(BasicNameValuePair("design_id", apiResponse.designId.toString()))
    params.add(BasicNameValuePair("template_id", apiResponse.templateId.toString()))
    params.add(BasicNameValuePair("dest_device_type", "PC"))
    // This post uses the same WebApiClient that DesignApi was built with.
    val response = webApiClient.post(APIConstants.APIPath.SEND_USER_DESIGN, params)
    val send_text: String = response.optString("send_text")

    withContext(Dispatchers.Main) {
        dialog.dismissProgressDialog()
        if (!TextUtils.isEmpty(send_text)) {
            val uri = PrinterIntents.createSendUrl(send_text)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            dialog.startActivity(intent)
        }

    }
}

/**
 * The editor's send to PC, for a design saved under designId: the same post with its template id,
 * then the mail app with the send text. The editor has shown the progress dialog.
 */
suspend fun prepareSendToPc(activity: EditDesignActivity, designId: Long, templateId: Long) {
    val params = ArrayList<BasicNameValuePair>()
    params.add(BasicNameValuePair("design_id", designId.toString()))
    params.add(BasicNameValuePair("template_id", templateId.toString()))
    params.add(BasicNameValuePair("dest_device_type", "PC"))
    val response = WebApiClient(activity).post(APIConstants.APIPath.SEND_USER_DESIGN, params)
    val sendText: String = response.optString("send_text")

    withContext(Dispatchers.Main) {
        activity.dismissProgressDialog()
        if (!TextUtils.isEmpty(sendText)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(PrinterIntents.createSendUrl(sendText)))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
    }
}

/**
 * The editor's send to PC as the block its listener launches on the editor's scope.
 */
fun prepareSendToPcBlock(activity: EditDesignActivity, designId: Long, templateId: Long): suspend CoroutineScope.() -> Unit =
        { prepareSendToPc(activity, designId, templateId) }
