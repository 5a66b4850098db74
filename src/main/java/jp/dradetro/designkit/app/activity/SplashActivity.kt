/*
 * Startup screen: records the first launch time, clears design-data update flags when the app
 * version code changes, and asks for the notification permission on Android 13 and later before
 * preparing the account. prepareAccount reads the stored account on the calling thread. It then
 * starts a coroutine that creates a device id or logs out a logged-in user and clears login
 * cookies. It also starts three jobs (service status, app version, design data) that count down
 * one shared latch of 3. A TaskDispatcher on a background HandlerThread and a DelayedRunnable on
 * the main thread are given that latch and this activity, and onDestroy cancels both. EventBus
 * error-dialog answers close the screen.
 */
package jp.dradetro.designkit.app.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.preference.PreferenceManager
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.edit
import java.util.concurrent.CountDownLatch
import jp.dradetro.designkit.HDKApplication
import jp.dradetro.designkit.R
import jp.dradetro.designkit.app.dialog.NetworkErrorDialog
import jp.dradetro.designkit.app.dialog.WebAPIErrorDialog
import jp.dradetro.designkit.service.NewsSyncService
import jp.dradetro.designkit.utils.ActivityViewUtils
import jp.veltevo.nengacore.webapi.APIConstants.APIPath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AccountDao
import unnamed.AccountEntity
import unnamed.ApiClient
import unnamed.removeWebViewCookie
import unnamed.DelayedRunnable
import unnamed.DesignDataLoader
import unnamed.EntityDao
import unnamed.EntityTable
import unnamed.ErrorReporter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.Logger2
import unnamed.LoginConstants
import unnamed.MainDatabaseHelper
import unnamed.Session
import unnamed.TaskDispatcher
import unnamed.TextJoiner
import androidx.core.content.ContextCompat

class SplashActivity : BaseActivity() {
    /**
     * Jobs started from prepareAccount, including the two checks, are launched through this scope.
     */
    private val scope = createCoroutineScope(Dispatchers.IO)

    override fun getResumeScreenName(): String? =
        "splash"

    override fun getScreenName(): String? =
        "/splash/"

    /**
     * Push data is left for the next screen.
     */
    override fun shouldHandlePushData(): Boolean = false

    /**
     * Always returns false, whatever the uri.
     */
    override fun handleDirectLink(uri: Uri?): Boolean {
        return false
    }

    /**
     * Created in onCreate on the main thread, so it posts to the main looper; it carries the
     * timeout runnable.
     */
    lateinit var mHandler: Handler
    /**
     * Bound to the looper of the "ToastThread" started in onCreate; it carries the splash
     * runnable, and onDestroy quits its looper.
     */
    lateinit var mHandlerBg: Handler
    /**
     * Both runnables are kept so onDestroy can remove them if they are still pending.
     */
    private var splashRunnable: TaskDispatcher? = null
    @JvmField var timeoutRunnable: DelayedRunnable? = null

    /**
     * The callback ignores the grant result, so startup continues whether the user allows or
     * denies notifications.
     */
    private val permissionRequester: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            prepareAccount()
        }

    companion object {
        const val UNSET_FLAG = 0
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_splash)

        // テスト環境の表示
        val txtDebugLabel = findViewById<View>(R.id.txtDebugLabel)
        ActivityViewUtils.setupDebugLabel(this, txtDebugLabel)
        mHandler = Handler()
        val toastThread = HandlerThread("ToastThread")
        toastThread.start()
        mHandlerBg = Handler(toastThread.looper)

        // 初回起動日時を取得
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        // -1 marks "never stored", so the time is written only on the first launch and never
        // overwritten.
        if (pref.getLong("firstLaunchTime", -1) == -1L) {
            pref.edit {
                this.putLong("firstLaunchTime", System.currentTimeMillis())
            }
        }

        // バージョンコードの変化を検出
        var currentVer = -1
        // If the lookup fails, currentVer stays -1; with a stored -1 that compares equal and no
        // reset happens.
        try {
            currentVer = packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        val prevVer = pref.getInt("appVersionCode", -1)

        // Any difference triggers the reset, including a downgrade or a first install (stored -1,
        // current e.g. 12).
        if (currentVer != prevVer) {
            getSharedPreferences("designData", MODE_PRIVATE).edit { this.remove("templateCategoryUpdated") }
            DesignDataLoader.resetTemplateUpdated(this)
            getSharedPreferences("designData", MODE_PRIVATE).edit { this.remove("stampUpdated") }
            // appVersionCodeを更新
            pref.edit { this.putInt("appVersionCode", currentVer) }
        }

        // Android 13 and later: prepareAccount runs at once if the permission is granted or a
        // rationale should be shown, otherwise from the permission callback; the return keeps it
        // from also running below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED
                || shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
            ) {
                prepareAccount()
            } else {
                permissionRequester.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
            return
        }
        prepareAccount()
    }

    /**
     * 起動準備を行います.
     */
    private fun prepareAccount() {
        // Read synchronously before the coroutine starts; the coroutine only sees the captured
        // accountEntity.
        val helper = MainDatabaseHelper.getInstance(this@SplashActivity)
        val db = helper.readableDatabase
        val crypt = EntityDao.createEncryptionKeys(this@SplashActivity)
        val accountDao = AccountDao(crypt)
        val accountEntity = accountDao.queryAccount(db)
        // One count each for taskLoad, checkServiceStatus and checkApplicationVersion.
        val latch = CountDownLatch(3)

        scope.launch {
            val api = ApiClient(this@SplashActivity)
            // The coroutine builds its own keys and a writable database, shadowing the outer
            // values.
            val crypt = EntityDao.createEncryptionKeys(this@SplashActivity)
            val helper = MainDatabaseHelper.getInstance(this@SplashActivity)
            val db = helper.writableDatabase
            var session: Session
            // Taken before release so it can be handed to taskLoad.
            session = api.session
            // No stored account: a new device id is created and saved as the account.
            if (accountEntity == null) {
                val deviceId = api.createDeviceId()
                val entity = AccountEntity()
                entity.deviceId = deviceId
                entity.save(db, crypt)
            } else {
                val w = api.getAccount()
                if (w != null) {
                    // A logged-in account is logged out on every start: the cart row is deleted
                    // and the auto-login cookies and session cookies are removed.
                    if (w.loggedIn) {
                        api.callApi(APIPath.LOGOUT)
                        val entity = EntityTable(0).findCart(db)
                        entity?.delete(db)

                        CookieSyncManager.createInstance(this@SplashActivity)
                        val manager = CookieManager.getInstance()
                        for (url in LoginConstants.AUTHN_URLS) {
                            for (value in LoginConstants.AUTO_LOGIN_COOKIES) {
                                removeWebViewCookie(manager, url, value)
                            }
                        }
                        for (host in LoginConstants.LOGIN_HOSTS) {
                            // Only the first name in JSESSION_COOKIE is removed for each host.
                            removeWebViewCookie(manager, host, LoginConstants.JSESSION_COOKIE[0])
                        }
                    }
                }
            }
            api.release()

            // The two checks become separate jobs in scope, so they run alongside taskLoad, which
            // continues in this coroutine.
            withContext(Dispatchers.Main) {
                scope.launch {
                    checkServiceStatus(this@SplashActivity, latch)
                }
                scope.launch {
                    checkApplicationVersion(this@SplashActivity, latch)
                }
            }
            taskLoad(this@SplashActivity, api, db, session, latch)
        }
        val splash = TaskDispatcher(14, latch, this)
        splashRunnable = splash
        // Delay is 3000 ms, or 1 ms when the intent carries a qsTemplateId extra other than -1.
        mHandlerBg.postDelayed(
            splash,
            (
                if (intent == null || intent.getLongExtra(
                        "qsTemplateId",
                        -1,
                    ) == -1L
                ) {
                    3 * 1000L
                } else {
                    1
                }
            ),
        )
        val timeout = DelayedRunnable(this, 0)
        timeoutRunnable = timeout
        // Posted on the main handler, 5000 ms after this point, as the splash runnable blocks the
        // background one until the latch opens.
        mHandler.postDelayed(timeout, 5 * 1000L)
    }

    private fun taskLoad(
        context: Context,
        api: ApiClient,
        db: SQLiteDatabase,
        session: Session,
        latch: CountDownLatch,
    ) {
        (application as HDKApplication).loadStartTime = System.currentTimeMillis()
        // デザインデータを一括ロード
        DesignDataLoader(context, api).syncDesignData(session)

        // When the stored version differs from 4 (e.g. -1 on first run), every stamp_history row
        // is deleted and 4 is stored, so this runs once per change of that number.
        val shared = PreferenceManager.getDefaultSharedPreferences(context)
        val taskReset = shared.getInt("designResourceVersion", -1)
        if (taskReset != 4) {
            // stamp_historyの中身を削除する
            db.delete("stamp_history", null, null)
            // designResourceVersionを更新
            val editor = shared.edit()
            editor.putInt("designResourceVersion", 4)
            editor.apply()
        }

        try {
            // startService can throw IllegalStateException when the app is not allowed to start a
            // background service; the error is logged and startup continues.
            startService(Intent(this, NewsSyncService::class.java))
        } catch (e: IllegalStateException) {
            Logger2.error("SplashActivity", e.message, e)
        }
        // Counted only after the design data sync and service start have returned.
        latch.countDown()
    }

    private fun checkServiceStatus(
        context: Context,
        latch: CountDownLatch,
    ) {
        val api = ApiClient(context)
        val jsonObject = api.fetch(APIPath.SERVICECHECK)
        // A missing service_status reads as 1, the same default used for the stored value.
        val serviceStatus = jsonObject.optInt("service_status", 1)
        val message = jsonObject.optString("message")
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        // Status and message are written only when the status changes; a new message with an
        // unchanged status is not stored.
        if (pref.getInt("serviceStatus", 1) != serviceStatus) {
            pref.edit {
                putInt("serviceStatus", serviceStatus)
                putString("maintenanceMessage", message)
            }
        }
        latch.countDown()
    }

    private fun checkApplicationVersion(
        context: Context,
        latch: CountDownLatch,
    ) {
        val api = ApiClient(context)
        val checker = api.appVersionChecker
        val manager = packageManager
        val packageInfo: PackageInfo
        try {
            // If the package cannot be found, the error is reported and the method returns here.
            packageInfo = manager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            ErrorReporter.report(e)
            return
        }

        val needAppVersionUp =
            checker.isUpdateRequired(packageInfo)
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        // The flag and its message are written only when the flag changes.
        if (pref.getBoolean("needAppVersionUp", false) != needAppVersionUp) {
            pref.edit {
                putBoolean("needAppVersionUp", needAppVersionUp)
                putString("needAppVersionUpMessage", checker.updateMessage)
            }
        }
        latch.countDown()
    }

    /**
     * Pending runnables are removed so they cannot run after the activity is gone, and quitting
     * the looper ends the background thread.
     */
    override fun onDestroy() {
        super.onDestroy()
        val k = splashRunnable
        if (k != null) {
            mHandlerBg.removeCallbacks(k)
        }
        val t = timeoutRunnable
        if (t != null) {
            mHandler.removeCallbacks(t)
        }
        mHandlerBg.looper.quit()
    }

    /**
     * Whatever selection the dialog sends, the splash screen closes.
     */
    @Subscribe
    fun onEnterNetworkErrorDialogAction(selection: NetworkErrorDialog.Selection) {
        finish()
    }

    @Subscribe
    fun onEnterWebAPIErrorDialogAction(selection: WebAPIErrorDialog.Selection) {
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Registered only while resumed, so dialog events are received only when the screen is in
        // the foreground.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }
}
