/*
 * Shows a print service page in a web view and, on submit, requests a net print for the design
 * whose id arrives as the "designId" extra. The screen closes at once if there is no intent or no
 * id. Submit shows a progress dialog and calls netprintService on the IO scope. It then switches
 * to the main thread to dismiss the dialog and open either the result screen, carrying print id,
 * end date and QR code URL, or the error screen with a message. Either outcome finishes this
 * activity. Close finishes with RESULT_OK.
 */
package jp.dradetro.designkit.app.activity.design

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import jp.dradetro.designkit.R
import jp.dradetro.designkit.app.dialog.SimpleProgressDialog
import jp.dradetro.designkit.utils.ActivityViewUtils
import jp.veltevo.nengacore.retrofit.request.NetprintServiceRequest
import jp.veltevo.nengacore.retrofit.response.NetprintServiceResponse
import jp.veltevo.nengacore.webapi.APIConstants.WebViewURLPath
import jp.veltevo.nengacore.webapi.WebAPIException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActionCallback
import unnamed.ErrorHandler
import jp.dradetro.designkit.app.activity.BaseActivity
import unnamed.BundleFactory
import unnamed.BasicAuthCredentials
import kotlinx.coroutines.CoroutineScope
import unnamed.ErrorLogger
import unnamed.TextJoiner
import unnamed.WebViewHelper

class NetPrintActivity : BaseActivity(), View.OnClickListener {
    private val coroutineScope: CoroutineScope =
        createCoroutineScope(Dispatchers.IO) as CoroutineScope

    /**
     * Overrides BaseActivity's screen name with a fixed path.
     */
    override fun getScreenName(): String? {
        return "/apps/hdk/printer/seven/"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_net_print)

        val toolBar = findViewById<View>(R.id.toolbar)

        ActivityViewUtils.setupModalToolbar(this, toolBar)

        val intent = intent
        val designId: Long

        if (intent == null) {
            finish()
            return
        } else {
            // The default of -1 doubles as the "missing" sentinel, so an id of -1 is treated the
            // same as no id.
            designId = intent.getLongExtra("designId", -1)
            if (designId == -1L) {
                finish()
                return
            }
        }

        val webView = findViewById<View>(R.id.web_view) as WebView

        // Progress view, auth credentials, JavaScript and the error handler are all set before
        // load, so they apply to the first page request.
        val webViewClient = WebViewHelper(webView)
        webViewClient.setProgressView(findViewById(R.id.client_progress))
        webViewClient.addHttpAuth("", BasicAuthCredentials.defaultCredential)
        webViewClient.javaScriptEnabled = true
        webViewClient.errorHandler = ErrorHandler(7)
        webViewClient.load(WebViewURLPath.PRINTSERVICE_SEVEN_PRINT, null)

        val submitButton = findViewById<View>(R.id.submit_button)!!
        submitButton.setOnClickListener(this)

        val closeButton = findViewById<View>(R.id.close_button)!!
        closeButton.setOnClickListener(this)

        onBackPressedDispatcher.addCallback(this, ActionCallback(this, 25))

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.submit_button -> {
                val intent = intent
                if (intent != null) {
                    // The id was already checked in onCreate, so it is read again here rather than
                    // stored in a field.
                    val designId = intent.getLongExtra("designId", -1)

                    // The dialog takes the loading message as a resource id under the "messageId"
                    // key.
                    val arguments: Bundle =
                        BundleFactory.intBundle(R.string.mes_net_print_loading, "messageId")
                    val simpleProgressDialog = SimpleProgressDialog()
                    simpleProgressDialog.arguments = arguments
                    simpleProgressDialog.show(supportFragmentManager, "dialogProgress")

                    coroutineScope.launch {
                        val request = NetprintServiceRequest()
                        request.design_id = designId
                        val apiClient = getApiClient()
                        // Every exception is caught, not only WebAPIException, and kept so the
                        // outcome is decided on the main thread.
                        var error: Exception? = null
                        var response: NetprintServiceResponse? = null
                        try {
                            response = apiClient.netprintService(request)
                        } catch (webAPIException: Exception) {
                            error = webAPIException
                        }

                        // Dismissing the dialog and starting activities touch the UI, so they run
                        // on the main dispatcher.
                        withContext(Dispatchers.Main) {
                            dismissProgressDialog()

                            // Success needs both no error and a non-null response; anything else
                            // goes to the error screen.
                            if (error == null && response != null) {
                                val intent =
                                    Intent(
                                        this@NetPrintActivity,
                                        NetPrintResultActivity::class.java
                                    )
                                intent.putExtra("printId", response!!.printId)
                                intent.putExtra(
                                    "endDate",
                                    response!!.endDate
                                )
                                intent.putExtra(
                                    "qrcodeUrl",
                                    response!!.qrcodeUrl
                                )
                                startActivity(intent)
                                finish()
                            } else if (error is WebAPIException) {
                                val e = error as WebAPIException
                                val messageList = e.messages
                                // Starts as the generic server error text and is replaced by the
                                // exception's messages when any exist. For example, ["A", "B"] is
                                // joined with newlines into "A\nB".
                                var messageError = getString(R.string.mes_server_error)
                                if (messageList != null && messageList.size > 0) {
                                    val array: Array<String> = messageList
                                        .toTypedArray()
                                    messageError = TextJoiner.join('\n', *array)
                                }
                                val intent =
                                    Intent(
                                        this@NetPrintActivity,
                                        NetPrintErrorActivity::class.java
                                    )
                                intent.putExtra("errorMessage", messageError)
                                startActivity(intent)
                                finish()
                            } else {
                                val intent =
                                    Intent(
                                        this@NetPrintActivity,
                                        NetPrintErrorActivity::class.java
                                    )
                                val messageError = getString(R.string.mes_unexpected_error)
                                intent.putExtra("errorMessage", messageError)
                                startActivity(intent)
                                finish()
                            }

                        }
                    }
                }
            }

            // Closing without submitting still reports RESULT_OK to the caller.
            R.id.close_button -> {
                setResult(Activity.RESULT_OK)
                finish()
                overridePendingTransition(R.anim.slide_fade_in_from_right, R.anim.slide_out_to_left)
            }
        }
    }

    companion object {
        const val requestCode = 0
    }
}
