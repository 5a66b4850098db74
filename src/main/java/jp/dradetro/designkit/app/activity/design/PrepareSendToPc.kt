package jp.dradetro.designkit.app.activity.design

import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import jp.veltevo.nengacore.webapi.APIConstants
import jp.veltevo.nengacore.webapi.WebApiClient

import org.apache.http.message.BasicNameValuePair

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import printer.PrinterIntents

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
