/*
 * Asks the server to send a user design to a PC. It first fetches the design's ids, then posts
 * them with dest_device_type PC to the send endpoint. If a non-empty send_text comes back, it
 * opens the URL built from it with an ACTION_VIEW intent. Both network calls run on the caller's
 * dispatcher. The Main part returns early when the dialog is no longer added, and in that case it
 * leaves the progress dialog as it is.
 */
package jp.dradetro.designkit.app.dialog

import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import unnamed.Document2 as DocumentEntity

import jp.veltevo.nengacore.webapi.APIConstants
import jp.veltevo.nengacore.webapi.DesignApi
import jp.veltevo.nengacore.webapi.WebApiClient

import org.apache.http.message.BasicNameValuePair

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import printer.PrinterIntents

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
    val response = webApiClient.post(APIConstants.APIPath.SEND_USER_DESIGN, params)
    val send_text: String = response.optString("send_text")

    withContext(Dispatchers.Main) {
        if (!dialog.isAdded) return@withContext
        dialog.dismissProgressDialog()
        if (!TextUtils.isEmpty(send_text)) {
            val uri = PrinterIntents.createSendUrl(send_text)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            // Starts the viewer in its own task rather than on top of the current one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            dialog.startActivity(intent)
        }

    }
}

