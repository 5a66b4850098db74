/*
 * Fetches the user design behind a document entity and opens OrderTermsActivity with its design
 * id, template id, paper type and price. The network call runs on the caller's dispatcher. The
 * dialog's progress dialog is then dismissed on Main, and nothing starts if the dialog has lost
 * its activity by then.
 */
package jp.dradetro.designkit.app.dialog

import android.content.Intent

import unnamed.Document2 as DocumentEntity

import jp.dradetro.designkit.app.activity.design.OrderTermsActivity
import jp.veltevo.nengacore.webapi.DesignApi
import jp.veltevo.nengacore.webapi.WebApiClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun prepareOrder(dialog: DocumentDetailDialog, documentEntity: DocumentEntity) {
    val api = DesignApi(
            dialog.activity,
            WebApiClient(dialog.activity)
    )
    val apiResponse = api.getUserDesign(documentEntity.apiDesignId)

    withContext(Dispatchers.Main) {
        dialog.dismissProgressDialog()

        val context = dialog.activity ?: return@withContext

        val intent = Intent(context, OrderTermsActivity::class.java).apply {
            putExtra("designId", apiResponse.designId)
            putExtra("templateId", apiResponse.templateId)
            putExtra("paperType", apiResponse.userDesignPaper.type)
            putExtra("price", apiResponse.userDesignPaper.price)
        }
        dialog.startActivity(intent)
    }


}
