/*
 * Base DialogFragment that mirrors BaseActivity's coroutine error handling: a SupervisorJob scope
 * whose ExceptionHandler shows error dialogs through parentFragmentManager while the fragment is
 * added. Screen views and clicks are forwarded to the host BaseActivity, and both throw when no
 * activity is attached. The Firebase instance is nullable and set in onCreate, so logEvent and
 * setUserProperty do nothing before then. show replaces any existing fragment with the same tag,
 * while showSafely adds without replacing and logs commit failures.
 */
package jp.dradetro.designkit.app.dialog

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import apiclient.APIClientConfig
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonSyntaxException
import java.io.IOException
import jp.dradetro.designkit.HDKApplication
import jp.dradetro.designkit.R
import jp.dradetro.designkit.app.activity.BaseActivity
import jp.veltevo.nengacore.retrofit.APIClient
import jp.veltevo.nengacore.webapi.WebAPIException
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
import unnamed.AppLog as AppLogger
import network.NetworkException

/**
 * すべてのDialogFragmentが継承するDialogFragmentクラス.
 */
open class BaseDialogFragment : DialogFragment() {

    /**
     * Like the activity's job, replaced on each createCoroutineScope call, so onDestroy cancels
     * only the latest one.
     */
    private var job: Job? = null

    private var scope: CoroutineScope? = null

    /**
     * The host must be a BaseActivity. Another activity type throws ClassCastException, and a null
     * host throws IllegalStateException.
     */
    protected fun trackClick(category: String?, action: String?, label: String?) {
        (activity as BaseActivity?)?.pushClickEvent(category, action, label)
            ?: throw IllegalStateException("Activity is not attached")
    }

    /**
     * Stays null if onCreate finds no activity.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * 生成時の処理.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // pushScreenView goes through the host activity and throws if none is attached at this
        // point.
        val screenName = getScreenName()
        if (screenName != null) {
            pushScreenView(screenName)
        }
        activity?.let { firebaseAnalytics = FirebaseAnalytics.getInstance(it) }
    }

    /**
     * Destroyの処理.
     */
    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }


    fun getCoroutineExceptionHandler(): CoroutineExceptionHandler {
        return ExceptionHandler(this)
    }

    /**
     * CoroutineDispatcherベースのスコープを作成する.
     *
     * @param dispatcher コルーチンディスパッチャ
     * @return コルーチンスコープ
     */
    protected fun createCoroutineScope(dispatcher: CoroutineDispatcher): CoroutineScope {
        job = SupervisorJob()
        scope = CoroutineScope(dispatcher + job!! + getCoroutineExceptionHandler())
        return scope!!
    }

    /**
     * プログレスダイアログを閉じる.
     */
    open fun dismissProgressDialog() {
        // parentFragmentManager throws when the fragment has no manager, which is why the handler
        // checks isAdded before calling this.
        val progress = parentFragmentManager.findFragmentByTag("dialogProgress")
        (progress as? SimpleProgressDialog)?.dismissAllowingStateLoss()
    }

    /**
     * APIClientを取得する.
     *
     * @return [APIClient]インスタンス
     */
    fun getApiClient(): APIClient {
        return APIClient.get(requireActivity().application as HDKApplication, APIClientConfig())
    }

    /**
     * このダイアログの画面名(GoogleTagManagerに送信する).
     */
    protected open fun getScreenName(): String? {
        return null
    }

    /**
     * エラーハンドラ.
     *
     * @property fragment [BaseDialogFragment]
     */
    private class ExceptionHandler(private val fragment: BaseDialogFragment) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        /**
         * エラーが起きた場合のハンドラ.
         *
         * <p>エラーの種類によってダイアログを表示する</p>
         *
         * @param context　コルーチンのコンテキスト
         * @param exception　発生した例外
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            GlobalScope.launch(Dispatchers.Main) {
                if (fragment.isAdded) fragment.dismissProgressDialog()
                Log.e("CoroutineExceptionHdlr", exception.javaClass.name + " " + exception.message, exception)
                // Only the log runs once the fragment is detached. Unlike
                // BaseActivity, there is no onCoroutineError callback.
                if (!fragment.isAdded) return@launch
                // Unlike BaseActivity, NetworkException is grouped with IOException to show the
                // plain network dialog.
                when (exception) {
                    is IOException, is NetworkException -> {
                        val errorDialog = NetworkErrorDialog()
                        errorDialog.show(fragment.parentFragmentManager, "NetworkErrorDialog")
                    }
                    is WebAPIException -> {
                        val errorDialog = WebAPIErrorDialog.newInstance(exception.message)
                        errorDialog.show(fragment.parentFragmentManager, "NetworkErrorDialog")
                    }
                    is JsonSyntaxException -> {
                        val errorDialog = NetworkErrorDialog.newInstance(R.string.common_invalid_response)
                        errorDialog.show(fragment.parentFragmentManager, "NetworkErrorDialog")
                    }
                    else -> Toast.makeText(fragment.context, exception.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * show処理
     * @param manager 関連するFragmentManager
     * @param tag Fragmentを識別するためのタグ名
     */
    @Synchronized
    override fun show(manager: FragmentManager, tag: String?) {
        //同じタグのダイアログがあれば閉じて置き換える
        val ft = manager.beginTransaction()
        // A null tag skips the lookup. Otherwise an existing fragment with the same tag has its
        // dialog dismissed and is removed in the same transaction as the add, so two shows with
        // "NetworkErrorDialog" leave one dialog.
        if (tag != null) {
            val prev = manager.findFragmentByTag(tag)
            if (prev is DialogFragment) {
                prev.dialog?.dismiss()
                ft.remove(prev)
            }
        }
        // super.show commits the transaction. @Synchronized locks only this instance, not other
        // dialogs sharing the manager.
        super.show(ft, tag)
    }

    /**
     * FireBaseにイベントを送信する
     *
     * @param name イベントの名前
     * @param params　イベントのパラメータ
     */
    fun logEvent(name: String?, params: Bundle?) {
        // The safe call skips evaluating name!! when analytics is null, so a null name throws only
        // once Firebase is set.
        firebaseAnalytics?.logEvent(name!!, params)
    }

    /**
     * FireBaseにユーザープロパティを設定する
     *
     * @param name プロパティの名前
     * @param value プロパティの値
     */
    fun setUserProperty(name: String?, value: String?) {
        firebaseAnalytics?.setUserProperty(name!!, value)
    }

    /**
     * show処理(commit時のIllegalStateExceptionを捕捉してログに出す)
     * @param  manager 関連するFragmentManager
     * @param tag     Fragmentを識別するためのタグ名
     */
    fun showSafely(manager: FragmentManager?, tag: String?) {
        // A null manager makes this a no-op. Unlike show, it does not remove an existing fragment
        // with the same tag.
        if (manager == null) return
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        try {
            // Committing after the host's state is saved throws IllegalStateException, which is
            // logged instead of crashing.
            ft.commit()
        } catch (e: IllegalStateException) {
            AppLogger.error(e.message, e)
        }
    }

    /**
     * プログレスダイアログを表示する.
     */
    open fun showProgressDialog() {
        showProgressDialogWithMessage(R.string.progress_dialog_message)
    }

    open fun showProgressDialogWithMessage(messageId: Int) {
        val progressDialog = SimpleProgressDialog.newInstance(messageId)
        // Shown in the parent manager under "dialogProgress", where dismissProgressDialog looks
        // for it.
        progressDialog.show(parentFragmentManager, "dialogProgress")
    }

    /**
     * 画面変更イベントをGoogleTagManagerに送信する.
     * @param screen　画面名
     */
    protected fun pushScreenView(screen: String?) {
        (activity as BaseActivity?)?.pushScreenView(screen)
                ?: throw IllegalStateException("Activity is not attached")
    }
}
