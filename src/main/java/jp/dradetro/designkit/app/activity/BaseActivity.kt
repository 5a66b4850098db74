/*
 * Base activity for the app: it records analytics on create and resume, and after each resume it
 * consumes one pending push notification or direct link stored in default shared preferences.
 * Coroutines started through createCoroutineScope share one SupervisorJob and an ExceptionHandler.
 * The handler hops to the main thread, dismisses the "dialogProgress" dialog and, only while the
 * resumed flag is set, shows an error dialog or toast and calls onCoroutineError. onResume sets
 * the resumed flag and onPause clears it, and onDestroy cancels the job. Analytics calls must come
 * after onCreate, which creates the Firebase instance.
 */
package jp.dradetro.designkit.app.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import apiclient.APIClientConfig
import com.google.android.gms.tagmanager.DataLayer
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonSyntaxException
import java.io.IOException
import jp.dradetro.designkit.HDKApplication
import jp.dradetro.designkit.R
import jp.dradetro.designkit.app.activity.account.LoginYubinIdActivity
import jp.dradetro.designkit.app.dialog.CantHandleDirectLinkDialog
import jp.dradetro.designkit.app.dialog.NetworkErrorDialog
import jp.dradetro.designkit.app.dialog.PushNotificationDialog
import jp.dradetro.designkit.app.dialog.SimpleProgressDialog
import jp.dradetro.designkit.app.dialog.WebAPIErrorDialog
import jp.dradetro.designkit.service.KeepAliveService
import jp.dradetro.designkit.utils.ScreenSettings
import jp.dradetro.designkit.utils.applyScreenSettings
import jp.veltevo.nengacore.retrofit.APIClient
import jp.veltevo.nengacore.webapi.WebAPIException
import jp.veltevo.nengacore.webapi.WebApiClient
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import unnamed.ParsedMessage

/**
 * すべてのActivityが継承するActivityクラス.
 */
abstract class BaseActivity : FragmentActivity() {

    /**
     * Assigned in onCreate, so calling logEvent, or reaching onResume without onCreate having run,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics


    /**
     * True only between onResume and onPause, and ExceptionHandler reads it to decide whether to
     * show any error UI.
     */
    private var resumed: Boolean = false

    /**
     * 通知データ/ダイレクトリンクデータを受けとるかどうか.
     */
    protected open fun shouldHandlePushData(): Boolean {
        // A subclass returning false here only skips push data in onPostResume, and stored direct
        // links are still consumed.
        return true
    }

    /**
     * エラーハンドラを作成する.
     *
     * [createCoroutineScope]で利用される.
     */
    private fun getCoroutineExceptionHandler(): CoroutineExceptionHandler {
        // Each call builds a new handler that holds a reference to this activity.
        return ExceptionHandler(this)
    }

    /**
     * CoroutineDispatcherベースのスコープを作成する.
     *
     * @param dispatcher コルーチンディスパッチャ
     * @return コルーチンスコープ
     */
    protected fun createCoroutineScope(dispatcher: CoroutineDispatcher): CoroutineScope {
        // Every call replaces job and scope, so onDestroy cancels only the job from the latest
        // call. SupervisorJob keeps one failing child from cancelling its siblings.
        job = SupervisorJob()
        scope = CoroutineScope(dispatcher + job!! + getCoroutineExceptionHandler())
        return scope!!
    }

    /**
     * プログレスダイアログを閉じる.
     */
    open fun dismissProgressDialog() {
        // Looks up the same tag that showProgressDialogWithMessage uses, and
        // dismissAllowingStateLoss lets this run even after the state has been saved.
        val progress = supportFragmentManager.findFragmentByTag("dialogProgress")
        (progress as? SimpleProgressDialog)?.dismissAllowingStateLoss()
    }

    /**
     * APIClientを取得する.
     *
     * @return [APIClient]インスタンス
     */
    fun getApiClient(): APIClient {
        return APIClient.get(application as HDKApplication, APIClientConfig())
    }

    /**
     * このActivityの画面名(GoogleTagManagerに送信する).
     */
    protected open fun getScreenName(): String? {
        return null
    }

    /**
     * ActivityがresumeされたときにリモートにプッシュするFirebaseAnalyticsイベント名.
     */
    protected open fun getResumeScreenName(): String? {
        return null
    }

    /**
     * Null until createCoroutineScope runs, so onDestroy's cancel does nothing for activities that
     * never create a scope.
     */
    private var job: Job? = null

    private var scope: CoroutineScope? = null

    /**
     * APIProviderを取得する.
     *
     * @return [WebApiClient]インスタンス
     */
    fun getWebApi(): WebApiClient = WebApiClient(this)

    /**
     * ダイレクトリンクを処理する.
     *
     * @param data リンクのUri
     * @return trueの場合はこのリンクを処理済みになる
     */
    protected open fun handleDirectLink(data: Uri?): Boolean {
        // Every non-null link returns true, either by opening login or by showing the dialog, so
        // onPostResume always deletes a stored link after one attempt.
        if (data == null) return false
        val uriString = data.toString()
        return if (uriString.contains("yuubin://app/login", ignoreCase = false)) {
            //ログイン画面を表示する
            startActivity(Intent(this, LoginYubinIdActivity::class.java))
            true
        } else {
            // showSafely swallows a commit failure, yet the link is still reported as handled.
            CantHandleDirectLinkDialog().showSafely(supportFragmentManager, "CantHandleDirectLinkDialog")
            true
        }
    }

    /**
     * 通知データを処理する.
     *
     * @param data 通知データのjson
     * @return trueの場合はこの通知を処理済みになる
     */
    protected fun handlePushData(data: String?): Boolean {
        // Only the parsed type is used to decide, and the raw JSON string is what the dialog
        // receives under "pushData". A false result leaves the data stored, so onPostResume
        // retries it on the next resume.
        val parsed = ParsedMessage.parse(data)
        return if (isPushTypeDisplayable(parsed.type)) {
            val pushDialog = PushNotificationDialog()
            val args = Bundle()
            args.putString("pushData", data)
            pushDialog.arguments = args
            pushDialog.show(supportFragmentManager, "PushNotificationDialog")
            true
        } else {
            false
        }
    }


    /**
     * KeepAliveServiceを起動するかどうか.
     *
     */
    protected open fun shouldStartKeepAlive(): Boolean {
        return true
    }

    /**
     * FireBaseにイベントを送信する
     *
     * @param name イベントの名前
     * @param params　イベントのパラメータ
     */
    fun logEvent(name: String?, params: Bundle?) {
        // A null name throws NullPointerException here.
        mFirebaseAnalytics.logEvent(name!!, params)
    }


    /**
     * コルーチン例外発生時の処理を記述する.
     *
     * <p></p>
     * ダイアログの表示、Activityのfinish()等を記述する
     *
     * @param e 発生した例外
     */
    protected open fun onCoroutineError(e: Throwable) {}


    /**
     * エラーハンドラ.
     *
     * @property activity BaseActivity
     */
    private class ExceptionHandler(private val activity: BaseActivity) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        /**
         * エラーが起きた場合のハンドラ.
         *
         * <p>エラーの種類によってダイアログを表示する</p>
         *
         * @param context コルーチンのコンテキスト
         * @param exception 発生した例外
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // The handler may run on any thread, so UI work is moved to Main. Because it uses
            // GlobalScope, the cancelled activity job does not stop it, and the dismiss and log
            // still run after the activity is paused.
            GlobalScope.launch(Dispatchers.Main) {
                activity.dismissProgressDialog()
                Log.e("CoroutineExceptionHdlr", (exception).javaClass.name + " " + exception.message, exception)
                // Once the activity is paused, neither a dialog nor onCoroutineError happens, and
                // the error is only logged.
                if (!activity.resumed) return@launch
                // All three dialogs share the tag "NetworkErrorDialog". Anything that is not
                // IOException, WebAPIException or JsonSyntaxException shows its message as a
                // toast.
                when (exception) {
                    is IOException -> {
                        val errorDialog = NetworkErrorDialog()
                        errorDialog.show(activity.supportFragmentManager, "NetworkErrorDialog")
                    }
                    is WebAPIException -> {
                        val errorDialog = WebAPIErrorDialog.newInstance(exception.message)
                        errorDialog.show(activity.supportFragmentManager, "NetworkErrorDialog")
                    }
                    is JsonSyntaxException -> {
                        val errorDialog = NetworkErrorDialog.newInstance(R.string.common_invalid_response)
                        errorDialog.show(activity.supportFragmentManager, "NetworkErrorDialog")
                    }
                    else -> Toast.makeText(activity, exception.message, Toast.LENGTH_LONG).show()
                }
                // Runs only after the resumed check passes, so subclasses never see errors that
                // arrive while paused.
                activity.onCoroutineError(exception)
            }
        }
    }

    /**
     * 生成時の処理.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        applyScreenSettings(ScreenSettings.of(false))
        super.onCreate(savedInstanceState)
        // Must come before getScreenName and any later logEvent that relies on this field.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val screenName = getScreenName()
        if (screenName != null) {
            pushScreenView(screenName)
        }
    }

    /**
     * Destroyの処理.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancels coroutines of the last created scope. Handlers already launched on GlobalScope
        // are not cancelled.
        job?.cancel()
    }

    /**
     * Pause処理.
     */
    override fun onPause() {
        super.onPause()
        this.resumed = false
    }

    /**
     * Resume後の処理.
     */
    override fun onPostResume() {
        // Runs after onResume, so resumed is already true. Push data is checked first, and a
        // handled push returns early, leaving any stored direct link for the next resume.
        super.onPostResume()
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        if (shouldHandlePushData()) {
            val pushData = preferences.getString("pushNotificationData", null)
            if (pushData != null) {
                val handled = handlePushData(pushData)
                if (handled) {
                    // The inner apply is Kotlin's scope function. The outer apply() writes the
                    // removal asynchronously.
                    preferences.edit().apply {
                        remove("pushNotificationData")
                    }.apply()
                    return
                }
            }
        }

        // Reached only when push handling is off, nothing is stored or the push was not
        // displayable.
        val directLink = preferences.getString("directLinkUri", null)
        if (directLink != null) {
            val handled = handleDirectLink(Uri.parse(directLink))
            if (handled) {
                preferences.edit().apply {
                    remove("directLinkUri")
                }.apply()
            }
        }
    }

    /**
     * Resume時における処理.
     */
    override fun onResume() {
        super.onResume()
        this.resumed = true
        if (shouldStartKeepAlive()) {
            //前回から60秒を超えて経過している場合のみKeepAliveServiceを起動する
            val application = application as HDKApplication
            val lastAccessedMillis = application.loadStartTime
            // For example, 90000 ms since loadStartTime exceeds the 60000 ms limit and starts the
            // service, while 30000 ms does not.
            val diffMillis = System.currentTimeMillis() - lastAccessedMillis
            if (diffMillis > 60 * 1000L) {
                startService(Intent(this, KeepAliveService::class.java))
            }
        }
        val resumeScreenName = getResumeScreenName()
        if (resumeScreenName != null) {
            // Sent with no parameters on every resume, unlike getScreenName, which is pushed once
            // in onCreate.
            mFirebaseAnalytics.logEvent(resumeScreenName, null)
        }
    }

    /**
     * Rejects exactly types 5, 6 and 8, so any other value, including unknown ones, is treated as
     * displayable.
     */
    protected open fun isPushTypeDisplayable(pushType: Int): Boolean {
        return pushType != 5 &&
                pushType != 6 &&
                pushType != 8
    }

    /**
     * プログレスダイアログを表示する.
     */
    open fun showProgressDialog() {
        showProgressDialogWithMessage(R.string.progress_dialog_message)
    }

    open fun showProgressDialogWithMessage(messageId: Int) {
        val progressDialog = SimpleProgressDialog.newInstance(messageId)
        // The "dialogProgress" tag is what dismissProgressDialog and ExceptionHandler look up to
        // close this dialog.
        progressDialog.show(supportFragmentManager, "dialogProgress")
    }

    /**
     * 画面変更イベントをGoogleTagManagerに送信する.
     * @param screen　画面名
     */
    fun pushScreenView(screen: String?) {
        (application as HDKApplication).dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", screen))
    }

    /**
     * クリックイベントをGoogleTagManagerに送信する.
     * @param category　カテゴリ
     * @param action　アクション
     * @param label　ラベル
     */
    fun pushClickEvent(category: String?, action: String?, label: String?) {
        (application as HDKApplication).dataLayer.pushEvent("click", DataLayer.mapOf("category", category, "action", action, "label", label))
    }

    companion object
}
