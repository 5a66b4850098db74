/*
 * Shows the splash screen while startup work runs, then opens HomeActivity. onCreate records the
 * first-launch time and clears API caches when the installed version code changes. It then starts
 * loadInitialData, which on a background thread syncs or clears cart data, refreshes the session,
 * starts fetchServiceStatus and updateAppVersionInfo, updates caches and imports design data.
 * These three tasks share one CountDownLatch of 3, and each counts it down only on success. A
 * worker HandlerThread waits on the latch before posting goToHome to the main thread, while a
 * failure shows an error dialog whose actions finish the activity instead.
 */
package jp.dradetro.designkit.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.CountDownLatch;

import jp.dradetro.designkit.HDKApplication;
import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.NetworkErrorDialog;
import jp.dradetro.designkit.app.dialog.WebAPIErrorDialog;
import jp.dradetro.designkit.service.ErrorReportService;
import jp.dradetro.designkit.service.NewsSyncService;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.ApiCache;
import jp.veltevo.nengacore.webapi.ApiSession;
import jp.veltevo.nengacore.webapi.WebAPIException;

import q5.DesignDataImporter;

import u5.AppLog;

import w5.AppVersionInfo;
import w5.InitialData;
import w5.ServiceStatus;

import g5.CookieHelper;

import r4.BaseActivity;

import m5.AppDatabaseHelper;

import k4.CartCleaner;

import q5.CartDao;
import q5.CartSync;
import q5.ExistingDataCounter;

import j4.LocalStore;
import j4.LocalStoreProvider;

import t4.ErrorDialogFragment;

public class SplashActivity extends BaseActivity {
    /**
     * Main-thread handler created in onCreate; it carries the delayed toast, the hop to goToHome
     * and the delayed error dialogs.
     */
    private Handler mainHandler;
    private Runnable launchRunnable;
    /**
     * Handler on the ToastThread looper; launchRunnable blocks there, so waiting on the latch
     * never stalls the main thread.
     */
    private Handler workerHandler;
    private Runnable toastRunnable;

    // web server からの version情報 を取得
    private void updateAppVersionInfo(final CountDownLatch latch) {
        new AsyncTask<Void, Integer, Boolean>() {
            private Exception ex = null;

            @Override
            protected Boolean doInBackground(Void... params) {
                final ApiSession session = new ApiSession(SplashActivity.this);
                try {
                    final AppVersionInfo appVersionInfo = session.getAppVersionInfo();
                    final PackageManager pm = getPackageManager();
                    final String pkg = getPackageName();
                    final PackageInfo pi;
                    try {
                        pi = pm.getPackageInfo(pkg, 0);
                    } catch (final PackageManager.NameNotFoundException e) {
                        // A missing own package becomes an ordinary failure: the outer catch logs
                        // it, stores it in ex, and the dialog path follows.
                        throw new RuntimeException(e);
                    }
                    // Both preferences are written only when the required-update result differs
                    // from the saved flag, so a changed message alone is not stored.
                    final boolean needAppVersionUp = appVersionInfo.isUpdateRequired(pi);
                    final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                    final boolean oldNeedAppVersionUp = pref.getBoolean("needAppVersionUp", false);
                    if (oldNeedAppVersionUp != needAppVersionUp) {
                        final SharedPreferences.Editor ed = pref.edit();
                        ed.putBoolean("needAppVersionUp", needAppVersionUp);
                        ed.putString("needAppVersionUpMessage", appVersionInfo.getMessage());
                        ed.apply();
                    }
                } catch (final Exception e) {
                    AppLog.e("SplashActivity", e.getMessage(), e);
                    ex = e;
                }
                return Boolean.FALSE;
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                // Success counts the latch down; failure leaves it short, so launchRunnable keeps
                // waiting and the error dialog decides what happens next.
                if (ex != null) {
                    showErrorDialog(ex);
                } else {
                    latch.countDown();
                }
            }
        }.execute();
    }

    // Web server からインフォメーション（サービス稼動状態）を取得
    private void fetchServiceStatus(final CountDownLatch latch) {
        new AsyncTask<Void, Integer, Boolean>() {
            private Exception ex = null;

            @Override
            protected Boolean doInBackground(Void... params) {
                final ApiSession session = new ApiSession(SplashActivity.this);
                try {
                    final ServiceStatus info = session.getServiceStatus();
                    final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                    // Defaults to 1 when nothing is stored, so a server status of 1 on the first
                    // run writes nothing.
                    final int statusCode = pref.getInt("serviceStatus", 1);
                    if (statusCode != info.getStatus()) {
                        final SharedPreferences.Editor ed = pref.edit();
                        ed.putInt("serviceStatus", info.getStatus());
                        ed.putString("maintenanceMessage", info.getMessage());
                        ed.apply();
                    }
                    return Boolean.TRUE;
                } catch (final Exception e) {
                    ex = e;
                }
                return Boolean.FALSE;
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                if (ex != null) {
                    showErrorDialog(ex);
                } else {
                    latch.countDown();
                }
            }
        }.execute();
    }

    private void goToHome() {
        final Intent homeIntent = new Intent(this, HomeActivity.class);
        // -1 marks a missing extra, so an extra whose value really is -1 is not forwarded either.
        long qsTemplateId = -1;
        final Intent intent = getIntent();
        if (intent != null) {
            qsTemplateId = intent.getLongExtra("qsTemplateId", -1);
        }
        if (qsTemplateId != -1) {
            homeIntent.putExtra("qsTemplateId", qsTemplateId);
        }
        startActivity(homeIntent);
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    private int getVersionCode() {
        final PackageManager pm = getPackageManager();
        try {
            final PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            return pi.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            // -1 matches an unset appVersionCode in onCreate, so no caches are cleared in that
            // case.
            return -1;
        }
    }

    private boolean hasQsTemplateId() {
        final Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        final long qsTemplateId = intent.getLongExtra("qsTemplateId", -1);
        return qsTemplateId != -1;
    }

    @Override
    protected boolean shouldCheckServiceStatus() {
        return false;
    }

    @Override
    protected String getPagePath() {
        return "/splash/";
    }

    @Override
    protected String getScreenName() {
        return "splash";
    }

    @Override
    protected boolean handleUri(final Uri url) {
        return false;
    }

    @Override
    protected boolean shouldCheckAppVersion() {
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 初回起動時刻を記録
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 means never recorded; once a time is stored it is never overwritten.
        long firstLaunchTime = pref.getLong("firstLaunchTime", -1);
        if (firstLaunchTime == -1) {
            final SharedPreferences.Editor ed = pref.edit();
            ed.putLong("firstLaunchTime", System.currentTimeMillis());
            ed.apply();
        }

        // バージョン更新時はキャッシュを破棄
        final int versionCode = getVersionCode();
        // For example, stored 41 and installed 42: all three caches are cleared and 42 is stored,
        // so the clearing happens once per version change.
        if (versionCode != pref.getInt("appVersionCode", -1)) {
            ApiCache.clearTemplateCache(this);
            ApiCache.clearImageCache(this);
            ApiCache.clearResponseCache(this);

            final SharedPreferences.Editor ed = pref.edit();
            ed.putInt("appVersionCode", versionCode);
            ed.apply();
        }

        // 初回起動時かどうかを決める
        final SQLiteDatabase db = AppDatabaseHelper.getInstance(this).getReadableDatabase();
        final LocalStore appStore = LocalStoreProvider.get(this);
        // First launch means the counter finds zero rows; loadInitialData uses this to choose
        // between downloading cart data and checking for a required logout.
        final boolean isFirstLaunch = new ExistingDataCounter(appStore).count(db, null, null) == 0;

        // web server から非同期で最新データを取得
        final CountDownLatch latch = new CountDownLatch(3);
        loadInitialData(isFirstLaunch, latch);

        launchRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks the worker thread; onDestroy interrupts it, and the return then skips
                    // launching home.
                    latch.await();
                } catch (InterruptedException e) {
                    AppLog.e("SplashActivity", e.getMessage(), e);
                    return;
                }
                // Once all data is in, the pending toast is cancelled, so it never shows if
                // loading finished within 5 seconds.
                mainHandler.removeCallbacks(toastRunnable);
                // The worker thread cannot start the activity itself, so the launch goes back
                // through mainHandler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        goToHome();
                    }
                });
            }
        };

        mainHandler = new Handler();
        HandlerThread ht = new HandlerThread("ToastThread");
        ht.start();
        workerHandler = new Handler(ht.getLooper());
        // With a qsTemplateId the wait starts after 1 ms; otherwise the splash stays for at least
        // 3 seconds even when data arrives sooner.
        workerHandler.postDelayed(launchRunnable, hasQsTemplateId() ? 1 : 3000);

        toastRunnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SplashActivity.this,  R.string.toast_message_updating_design_data, Toast.LENGTH_LONG).show();
            }
        };
        // Queued on the main looper; launchRunnable removes it once the latch opens.
        mainHandler.postDelayed(toastRunnable, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a launch that has not started yet, then interrupts a launch already blocked on
        // the latch and quits the looper so the thread can end.
        workerHandler.removeCallbacks(launchRunnable);
        mainHandler.removeCallbacks(toastRunnable);
        workerHandler.getLooper().getThread().interrupt();
        workerHandler.getLooper().quit();
    }

    // 非同期でwebのレジストやインフォメーション状態等をロード
    private void loadInitialData(final boolean isFirstLaunch, final CountDownLatch latch) {
        new AsyncTask<Integer, Integer, InitialData>() {
            private Exception ex = null;

            protected InitialData doInBackground(Integer... params) {
                final ApiSession session = new ApiSession(SplashActivity.this);
                final LocalStore cartStore = LocalStoreProvider.get(SplashActivity.this);
                final SQLiteDatabase db = AppDatabaseHelper.getInstance(SplashActivity.this).getWritableDatabase();
                InitialData initialData = null;
                try {
                    // 初期データを取得
                    initialData = session.getInitialData();

                    // A first launch downloads the cart JSON and saves it; later launches check
                    // instead whether the server requires a logout.
                    if (isFirstLaunch) {
                        final String cartJson = session.getCartJson();
                        final CartSync cartSync= new CartSync();
                        cartSync.parse(cartJson);
                        cartSync.save(db, cartStore);
                    } else {
                        // ログアウトが必要な場合はログアウトしてローカルデータとクッキーを削除
                        if (session.getRegisterData().needsLogout()) {
                            session.request(APIConstants.APIPath.LOGOUT);
                            final CartCleaner cartCleaner = new CartDao().find(db);
                            if (cartCleaner != null) {
                                cartCleaner.delete(db);
                            }
                            clearCookies();
                        }
                    }

                    // The two follow-up tasks start only after refresh succeeds; any earlier
                    // exception skips them and leaves the latch above zero.
                    session.refresh();

                    fetchServiceStatus(latch);

                    updateAppVersionInfo(latch);

                    ((HDKApplication) getApplication()).setLastSyncTime(System.currentTimeMillis());

                    new ApiCache(SplashActivity.this, session).update(initialData);

                    final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                    final int fileVersionNo = pref.getInt("designResourceVersion", -1);
                    final int currentVersionNo = 4;
                    // For example, a fresh install has -1 stored: design data is imported and 4 is
                    // stored, so later launches skip the import.
                    if (fileVersionNo != currentVersionNo) {
                        final DesignDataImporter importer = new DesignDataImporter();
                        importer.importData(db);

                        final SharedPreferences.Editor ed = pref.edit();
                        ed.putInt("designResourceVersion", currentVersionNo);
                        ed.apply();
                    }

                    // The services start only when every earlier step in this block has succeeded.
                    startService(new Intent(SplashActivity.this, NewsSyncService.class));
                    startService(new Intent(SplashActivity.this, ErrorReportService.class));

                } catch (Exception e) {
                    AppLog.e("SplashActivity", e.getMessage(), e);
                    ex = e;
                }
                // initialData is returned even after a failure; onPostExecute looks only at ex.
                return initialData;
            }

            protected void onPostExecute(InitialData data) {
                if (ex != null) {
                    showErrorDialog(ex);
                } else {
                    latch.countDown();
                }
            }
        }.execute();
    }

    private void clearCookies() {
        CookieSyncManager.createInstance(SplashActivity.this);
        final CookieManager cm = CookieManager.getInstance();
        // Every domain is paired with every path; for example, 2 domains and 3 paths make 6
        // setCookie calls, and the shared pairs pass "/" as the last argument.
        for (String domain : APIConstants.cookieDomains) {
            for (String path : APIConstants.cookiePaths) {
                CookieHelper.setCookie(cm, domain, path, null, null);
            }
        }
        for (String domain : APIConstants.sharedCookieDomains) {
            for (String path : APIConstants.sharedCookiePaths) {
                CookieHelper.setCookie(cm, domain, path, null, "/");
            }
        }
    }

    // 同期処理でエラーが発生した場合
    private void showErrorDialog(final Exception ex) {
        // The dialog is delayed by one second; if the screen has lost window focus by then, the
        // activity finishes instead of showing it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasWindowFocus()) {
                    final ErrorDialogFragment dialog;
                    final FragmentManager fragmentManager;
                    final String tag;
                    // A WebAPIException gets the API error dialog, and any other exception gets
                    // the network dialog.
                    if (ex instanceof WebAPIException) {
                        dialog = new WebAPIErrorDialog();
                        fragmentManager = getSupportFragmentManager();
                        tag = "WebAPIErrorDialog";
                    } else {
                        dialog = new NetworkErrorDialog();
                        fragmentManager = getSupportFragmentManager();
                        tag = "NetworkErrorDialog";
                    }
                    dialog.show(fragmentManager, tag);
                } else {
                    finish();
                }
            }
        }, 1000);
    }

    @l4.h_2
    public void onEnterNetworkErrorDialogAction(final jp.dradetro.designkit.app.dialog.NetworkErrorDialog.Selection action) {
        finish();
    }

    @l4.h_2
    public void onEnterWebAPIErrorDialogAction(final jp.dradetro.designkit.app.dialog.WebAPIErrorDialog.Selection selection) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        r5.a_2.a().l(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        r5.a_2.a().j(this);
    }
}
