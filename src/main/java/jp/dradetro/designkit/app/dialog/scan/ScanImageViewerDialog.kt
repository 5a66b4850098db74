/*
 * Shows one server-side scan full screen, loaded by Glide from "fileUrl". The delete button is
 * visible only when "deletable" is true. It sends "fileId" to the server on the IO dispatcher
 * behind a progress dialog, and only after the request returns does it post the event and close.
 */
package jp.dradetro.designkit.app.dialog.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import jp.dradetro.designkit.app.R
import jp.dradetro.designkit.app.dialog.BaseDialogFragment
import jp.veltevo.nengacore.webapi.APIConstants.APIPath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.http.message.BasicNameValuePair
import org.greenrobot.eventbus.EventBus
import unnamed.ApiClient
import unnamed.DataSetChangedEvent

/**
 * サーバーにある宛名面の画像を表示するダイアログ.
 *
 * The arguments are "fileId", "fileUrl" and "deletable". A deletable scan (one still waiting for
 * input) can be deleted here; the lists showing it then reload on the posted DataSetChangedEvent.
 */
class ScanImageViewerDialog : BaseDialogFragment(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val arguments = requireArguments()
        val view = inflater.inflate(R.layout.dialog_scan_image_viewer, container, false)
        Glide.with(this).load(arguments.getString("fileUrl")).into(view.findViewById<ImageView>(R.id.scan_image_viewer_image)!!)
        view.findViewById<View>(R.id.scan_image_viewer_close)!!.setOnClickListener(this)
        val delete = view.findViewById<View>(R.id.scan_image_viewer_delete)!!
        // deletable defaults to false, so callers that omit it get no delete button.
        delete.visibility = if (arguments.getBoolean("deletable", false)) View.VISIBLE else View.GONE
        delete.setOnClickListener(this)
        return view
    }

    override fun onClick(view: View) {
        // Any click other than delete, which here means the close button, just closes the viewer.
        if (view.id != R.id.scan_image_viewer_delete) {
            dismiss()
            return
        }
        // Bundle.getInt gives 0 when fileId is absent.
        val fileId = requireArguments().getInt("fileId")
        val client = ApiClient(requireContext())
        // Errors are shown by the scope's exception handler, and the dialog stays open.
        createCoroutineScope(Dispatchers.Main).launch {
            showProgressDialog()
            // Only the request leaves the main thread; the progress dialog, the event and dismiss
            // stay on the main dispatcher.
            withContext(Dispatchers.IO) {
                client.request(APIPath.AS_DELETE_SCAN_INPUTWAITING_DATA,
                        listOf(BasicNameValuePair("file_id", fileId.toString())))
            }
            // Reached only if the request returned without throwing.
            dismissProgressDialog()
            // Posted before dismiss, so lists reload while this dialog closes.
            EventBus.getDefault().post(DataSetChangedEvent())
            dismiss()
        }
    }
}
