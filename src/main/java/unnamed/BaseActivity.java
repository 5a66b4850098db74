/*
 * Base activity that applies system bar styling, sets up Firebase Analytics and Tag Manager
 * tracking, and on each resume acts on a push notification or direct link stored in default
 * SharedPreferences. onCreate must run before the logging methods and onResume, because it assigns
 * the Firebase instance they use. On post-resume a stored push of an allowed type is shown as a
 * dialog and wins over a stored direct link, which then waits for a later resume. Subclasses
 * adjust the behaviour through overridable hooks for screen names, allowed push types and
 * keep-alive. A task handle from subscribeWithProgress is cancelled when the activity is
 * destroyed.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import jp.dradetro.designkit.HDKApplication;
import jp.dradetro.designkit.app.activity.CoroutineErrorHandler;
import jp.dradetro.designkit.app.activity.SplashActivity;
import jp.dradetro.designkit.app.activity.account.LoginYubinIdActivity;
import jp.dradetro.designkit.app.dialog.SimpleProgressDialog;
import jp.dradetro.designkit.service.KeepAliveService;
import jp.veltevo.nengacore.retrofit.APIClient;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * アクティビティのresumed状態を保持
     */
    public boolean resumed;
    /**
     * Assigned in onCreate; logEvent and onResume dereference it, so calling them before onCreate
     * throws.
     */
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Replaced on every subscribeWithProgress call, so onDestroy cancels only the most recent
     * handle.
     */
    public TaskHandle disposable;

    /**
     * Google Analytics 画面登録
     */
    @Nullable
    public String getScreenName() {
        return null;
    }


    /**
     * 直リンク処理
     */
    public boolean handleDirectLink(@Nullable Uri directLinkUri) {
        // Returning false makes onPostResume keep the stored link for a later attempt.
        if (directLinkUri == null) return false;

        String link = directLinkUri.toString();
        // The login prefix opens the login screen and any other link shows the unsupported-link
        // dialog; both branches return true, so here every non-null link is consumed.
        if (StringUtils.startsWith(link, "yuubin://app/login", false)) {
            startActivity(new Intent(this, LoginYubinIdActivity.class));
            return true;
        } else {
            new UnsupportedLinkDialog().showDialog(getSupportFragmentManager(), "CantHandleDirectLinkDialog");
            return true;
        }
    }

    public boolean shouldKeepAlive() {
        // Every activity except the splash screen may start the keep-alive service.
        return !(this instanceof SplashActivity);
    }

    public final void logEvent(String event, Bundle bundle) {
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * 作成時に記録する画面名
     */
    public String getInitialScreenName() {
        return null;
    }

    public boolean isPushTypeAllowed(int type) {
        // Types 5, 6 and 8 are rejected and every other type is accepted; subclasses may narrow or
        // widen this.
        return type != 5 && type != 6 && type != 8;
    }

    public final void trackScreen(@NonNull String screenName) {
        // Sent as an "openScreen" Tag Manager event with a single screenName entry.
        final Map<String, Object> params = DataLayer.mapOf("screenName", screenName);
        TagManager.getInstance((HDKApplication) getApplication()).getDataLayer().pushEvent("openScreen", params);
    }

    public final void trackClick(@NonNull String category, @NonNull String target)
    {
        TagManager t = TagManager.getInstance((HDKApplication) getApplication());
        DataLayer l = t.getDataLayer();
        // The action is always the literal "click", and the target becomes the label.
        l.pushEvent("click", DataLayer.mapOf("category", category, "action", "click", "label", target));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The system bar style is applied to the window before super.onCreate runs.
        final DialogWindowParams lightParams = new DialogWindowParams(0, false);
        final DialogWindowParams darkParams = DialogWindowParams.DARK;
        SystemBarStyler.applySystemBarStyle(getWindow(), lightParams, darkParams);
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The initial screen goes to Tag Manager once per creation, while getScreenName is logged
        // to Firebase on every resume.
        final String screenName = getInitialScreenName();
        if (screenName != null) {
            trackScreen(screenName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when subscribeWithProgress was never called.
        if (disposable != null) {
            BitmapUtil.cancel(disposable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // A stored push is checked first; if its type is rejected, the data stays stored and
        // processing falls through to the direct link.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (shouldShowPushNotification()) {
            final String pushStr = sharedPrefs.getString("pushNotificationData", null);

            if (pushStr != null) {
                ParsedMessage messageData = ParsedMessage.parse(pushStr);

                if (isPushTypeAllowed(messageData.type)) {
                    PushNotificationDialog dialog = new PushNotificationDialog();
                    Bundle bundle = new Bundle();
                    // The dialog receives the raw stored string rather than the parsed message.
                    bundle.putString("pushData", pushStr);
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), "PushNotificationDialog");
                    // The key is removed after the dialog is shown, so the same push is not shown
                    // on the next resume.
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.remove("pushNotificationData");
                    editor.apply();
                    return;
                }
            }
        }

        final String directLinkUri = sharedPrefs.getString("directLinkUri", null);

        if (directLinkUri != null) {
            if (handleDirectLink(Uri.parse(directLinkUri)))
            {
                // The link is cleared only when handleDirectLink reports it as handled.
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.remove("directLinkUri");
                editor.apply();
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        if (shouldKeepAlive()) {
            // The service starts only when more than 60000 ms have passed since the application's
            // load start; for example, it starts after 90 s but not after 30 s.
            if (System.currentTimeMillis() - ((HDKApplication) getApplication()).loadStartTime > 60000L) {
                startService(new Intent(this, KeepAliveService.class));
            }
        }

        final String screenName = getScreenName();
        if (screenName != null) {
            // The screen name is used as the event name, with no parameters.
            mFirebaseAnalytics.logEvent(screenName, null);
        }
    }

    public boolean shouldShowPushNotification() {
        return !(this instanceof SplashActivity);
    }

    public final TaskScope subscribeWithProgress(final BaseResource cont) {
        disposable = new TaskHandle();
        // Joins the caller's context with the fresh task handle and an error handler bound to this
        // activity.
        return EventKind.create(CollectionHashes.combine(cont, disposable).plus(new CoroutineErrorHandler(this)));
    }

    public final void dismissProgressDialog() {
        Fragment progressDialog = getSupportFragmentManager().findFragmentByTag("dialogProgress");
        // Only a fragment tagged "dialogProgress" that is a SimpleProgressDialog is dismissed;
        // anything else under that tag is left alone.
        if (progressDialog != null && progressDialog instanceof SimpleProgressDialog) {
            ((SimpleProgressDialog) progressDialog).dismiss();
        }
    }

    public final APIClient getApiClient() {
        return APIClient.Companion.get((HDKApplication) getApplication(), new MultiModeHandler(7));
    }
}
