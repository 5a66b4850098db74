/*
 * Hosts the main screen: one fragment container that switches between the templates, my-design and
 * address-scan fragments, plus a drawer menu. Three things drive switching: Action events from the
 * event bus, deep links, and launch-intent extras that choose the first fragment. Each onResume
 * walks a priority chain and shows at most one of an app-update dialog, a maintenance dialog or
 * the first important news item. If none applies, it may show a one-time my-design help layer and
 * start a news sync, whose completion broadcast can open important news. dialogShown and two
 * confirmation flags are shared across these paths, and the flags survive recreation through the
 * saved-instance bundle.
 */
package jp.dradetro.designkit.app;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import task.NewsSyncTask;

import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.NeedAppVersionUpDialog;
import jp.dradetro.designkit.app.dialog.TemplateDetailDialog;
import jp.dradetro.designkit.app.dialog.UnderMaintenanceDialog;
import jp.dradetro.designkit.app.fragment.MyDesignFragment;
import jp.dradetro.designkit.app.fragment.TemplatesFragment;
import jp.dradetro.designkit.app.scan.ServiceUnavailableActivity;
import jp.veltevo.nengacore.widget.AttentionMaskLayer;

import eventbus.Subscribe;

import data.NewsItem;
import data.NewsRepository;
import data.UnreadNewsCounter;

import util.AppLog;

import database.AppDatabaseHelper;

import bus.EventBus;

import ui.ScanAddresseeFragment;
import ui.ScanAddresseeIntroductionFragment;

public class HomeActivity extends DrawerMenuActivity {
    public enum Action {
        SHOW_TEMPLATES,
        SHOW_MY_DESIGN,
        SHOW_SCAN_ADDRESSEE_INTRODUCTION,
        SHOW_SCAN_ADDRESSEE,
        SHOW_SCAN_ADDRESSEE_AUTO
    }

    /**
     * Non-null only while registered: the last branch of onResume sets it and onPause clears it,
     * so each registration is unregistered once.
     */
    private BroadcastReceiver newsSyncReceiver;
    /**
     * Set by SHOW_SCAN_ADDRESSEE and carried across recreation through onSaveInstanceState.
     */
    private boolean introductionConfirmed = false;
    /**
     * Limits the service-unavailable screen to one launch per activity, including across
     * recreation.
     */
    private boolean unavailableConfirmed = false;
    /**
     * Set once onResume shows a dialog or important news. From then on it blocks deep-link
     * handling and back handling for the rest of this instance, because nothing in this class sets
     * it back to false.
     */
    private boolean dialogShown = false;

    /**
     * Used by SHOW_SCAN_ADDRESSEE_AUTO and by the showScanAddresseeAuto launch extra; both create
     * the fragment reflectively from this class.
     */
    private Class<? extends Fragment> getDefaultFragmentClass() {
        return ScanAddresseeIntroductionFragment.class;
    }

    private void hideHelpLayer() {
        AttentionMaskLayer mydesignLayer = (AttentionMaskLayer)findViewById(R.id.help_layer_mydesign);
        mydesignLayer.hide();
    }

    private void resetHelpState() {
    }

    private boolean isTemplatesShown() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        return fragment instanceof TemplatesFragment;
    }

    /**
     * If the current fragment already has the requested class, it is returned unchanged and not
     * restarted. Otherwise the class is instantiated through its accessible no-argument
     * constructor, and the container is replaced with a fade transition. If instantiation fails,
     * the error is logged and null is returned. The method reads the class of the existing
     * fragment, so the container must already hold one.
     */
    private Fragment showFragment(Class<? extends Fragment> clazz) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment oldFragment = fm.findFragmentById(R.id.fragment_container);
        if (oldFragment.getClass() == clazz) {
            return oldFragment;
        }

        Fragment newFragment = null;
        try {
            newFragment = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            AppLog.error("HomeActivity", e.getMessage(), e);
            return null;
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
        ft.replace(R.id.fragment_container, newFragment);
        ft.commit();
        return newFragment;
    }

    /**
     * Installs a dismiss listener that records helpHomeMyDesignConfirmed, which stops onResume
     * from offering the layer again. It also installs an animator factory that plays the layer,
     * text and arrow animators together after a 300 ms delay. The layer's own listener is attached
     * to the text animator only, so its callbacks follow that animation rather than the whole set.
     */
    private void showMyDesignHelpLayer() {
        final AttentionMaskLayer mydesignLayer = (AttentionMaskLayer)findViewById(R.id.help_layer_mydesign);
        mydesignLayer.setOnDismissAttentionMaskLayerListener(new AttentionMaskLayer.OnDismissListener() {
            @Override
            public void onDismiss() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("helpHomeMyDesignConfirmed", true);
                editor.apply();
            }
        });
        mydesignLayer.setAnimatorFactory(new AttentionMaskLayer.AnimatorFactory() {
            @Override
            public Animator createAnimator(ViewGroup container, Animator.AnimatorListener listener) {
                Context appContext = HomeActivity.this.getApplicationContext();
                Animator layerAnimator = AnimatorInflater.loadAnimator(appContext, R.animator.help_layer);
                layerAnimator.setTarget(container);
                Animator textAnimator = AnimatorInflater.loadAnimator(appContext, R.animator.help_layer_text);
                textAnimator.setTarget(container.findViewById(R.id.help_layer_mydesign_text));
                Animator arrowAnimator = AnimatorInflater.loadAnimator(appContext, R.animator.help_layer_arrow_down);
                arrowAnimator.setTarget(container.findViewById(R.id.help_layer_mydesign_arrow));

                AnimatorSet set = new AnimatorSet();
                set.playTogether(layerAnimator, textAnimator, arrowAnimator);
                set.setStartDelay(300);
                textAnimator.addListener(listener);
                return set;
            }
        });
        mydesignLayer.show();
    }

    private void showDefaultFragment() {
        Class<? extends Fragment> clazz = getDefaultFragmentClass();
        showFragment(clazz);
    }

    @Override
    protected boolean shouldHandleBack() {
        // Once a dialog has been shown, back is not handled here, whatever the base class decides.
        return !dialogShown && super.shouldHandleBack();
    }

    @Override
    protected boolean handleDeepLink(Uri data) {
        // While dialogShown is set, every link is declined.
        if (dialogShown) {
            return false;
        }
        
        // A link that carries a name parameter is always treated as a template-detail link and
        // reports true, whether or not a dialog opens.
        String templateIDString = data.getQueryParameter("name");
        if (templateIDString != null) {
            String type = data.getQueryParameter("t");
            // Long.parseLong throws for a missing or non-numeric t, which leaves the -1 sentinel
            // so no dialog opens. For example, ?name=x&t=12 opens the dialog for id 12.
            long templateId = -1L;
            try {
                templateId = Long.parseLong(type);
            } catch (NumberFormatException e) {
                AppLog.exception(e.getMessage(), e);
            }

            if (templateId != -1L) {
                TemplateDetailDialog dialog = new TemplateDetailDialog();
                Bundle args = new Bundle();
                args.putLong("templateId", templateId);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "dialog");
            }
            
            return true;
        }
        
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        // Links are passed to the base class unless a templates or my-design fragment is showing.
        if (!(fragment instanceof TemplatesFragment) && !(fragment instanceof MyDesignFragment)) {
            return super.handleDeepLink(data);
        }
        // My-design is first swapped for a fresh TemplatesFragment, so the link always lands in a
        // templates fragment.
        if (fragment instanceof MyDesignFragment) {
            FragmentTransaction ft = fm.beginTransaction();
            fragment = new TemplatesFragment();
            ft.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
            ft.replace(R.id.fragment_container, fragment);
            ft.commit();
        }
        TemplatesFragment templatesFragment = (TemplatesFragment)fragment;
        templatesFragment.handleDeepLink(data);
        
        return true;
    }

    @Override
    protected boolean consumeKey(int keyCode) {
        return true;
    }

    @Override
    protected void goToHome() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
        ft.replace(R.id.fragment_container, new TemplatesFragment());
        ft.commit();
    }

    /**
     * Opens only the first important news item, sliding it up from below. The return value tells
     * whether a screen was opened, which lets onResume record dialogShown. An empty result opens
     * nothing and returns false.
     */
    protected boolean showImportantNewsIfAny() {
        SQLiteDatabase rdb = AppDatabaseHelper.getInstance(this).getReadableDatabase();
        NewsRepository finder = new NewsRepository();
        List<NewsItem> newsItems = finder.findImportant(rdb);
        if (newsItems.size() == 0) {
            return false;
        }
        NewsItem newsItem = newsItems.get(0);

        Intent newsDetailIntent = new Intent(this, ImportantNewsDetailActivity.class);
        newsDetailIntent.putExtra("newsId", newsItem.getId());
        startActivity(newsDetailIntent);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        return true;
    }

    /**
     * The my-design help layer is removed whenever the templates fragment reports a header or
     * footer visibility change.
     */
    @Subscribe
    public void onChangeHeaderFooterVisibility(TemplatesFragment.HeaderFooterVisibilityChangedAction action) {
        resetHelpState();
        hideHelpLayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        addDrawerFragment();
        
        // Passes the launch intent through onNewIntent, the same entry later intents use, before
        // any fragment is chosen.
        onNewIntent(getIntent());

        FragmentManager fm = getSupportFragmentManager();
        // Only an empty container gets an initial fragment; after recreation the fragment manager
        // has already restored the previous one.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            Fragment fragment = null;
            Intent intent = getIntent();
            if (intent != null) {
                // Extras are checked in the order showMyDesign, showScanAddressee,
                // showScanAddresseeAuto, and the first true one wins. If none is set, or
                // reflective creation fails, TemplatesFragment is used.
                if (intent.getBooleanExtra("showMyDesign", false)) {
                    fragment = new MyDesignFragment();
                } else if (intent.getBooleanExtra("showScanAddressee", false)) {
                    fragment = new ScanAddresseeFragment();
                } else if (intent.getBooleanExtra("showScanAddresseeAuto", false)) {
                    Class<? extends Fragment> clazz = getDefaultFragmentClass();
                    try {
                        fragment = clazz.newInstance();
                    } catch (IllegalAccessException | InstantiationException e) {
                        AppLog.warn("HomeActivity", e.getMessage(), e);
                    }
                }
            }
            if (fragment == null) {
                fragment = new TemplatesFragment();
            }
            
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            ft.commit();
        }

        // Missing keys read as false, which matches onSaveInstanceState writing only true values.
        if (savedInstanceState != null) {
            introductionConfirmed = savedInstanceState.getBoolean("saIntroductionConfirmed", false);
            unavailableConfirmed = savedInstanceState.getBoolean("saUnavailableConfirmed", false);
        }
    }

    @Subscribe
    public void onEnterAction(Action action) {
        switch (action) {
        case SHOW_TEMPLATES:
            showFragment(TemplatesFragment.class);
            break;
        case SHOW_MY_DESIGN:
            showFragment(MyDesignFragment.class);
            break;
        case SHOW_SCAN_ADDRESSEE_INTRODUCTION:
            // The scan actions hide the help layer before switching fragments. Of them, only
            // SHOW_SCAN_ADDRESSEE marks the introduction as confirmed.
            resetHelpState();
            hideHelpLayer();
            showFragment(ScanAddresseeIntroductionFragment.class);
            break;
        case SHOW_SCAN_ADDRESSEE:
            resetHelpState();
            hideHelpLayer();
            showFragment(ScanAddresseeFragment.class);
            introductionConfirmed = true;
            break;
        case SHOW_SCAN_ADDRESSEE_AUTO:
            resetHelpState();
            hideHelpLayer();
            showDefaultFragment();
            break;
        }
    }

    @Override
    @Subscribe
    public void onEnterDrawerMenuAction(DrawerMenuAction action) {
        switch (action) {
        case CLOSE_MENU:
            closeDrawerMenu();
            break;
        case OPEN_MENU:
            openDrawerMenu();
            break;
        case GOTO_HOME:
            goToHome();
            break;
        }
    }

    /**
     * A selection in either the version-up or the maintenance dialog closes the home screen.
     */
    @Subscribe
    public void onEnterNeedAppVersionUp(NeedAppVersionUpDialog.NeedAppVersionUpSelection event) {
        finish();
    }

    @Subscribe
    public void onEnterUnderMaintenanceDialog(UnderMaintenanceDialog.UnderMaintenanceSelection event) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

        // The receiver exists only if the last branch of onResume ran, hence the null check.
        // Clearing the field lets the next resume register a fresh receiver.
        if (newsSyncReceiver != null) {
            unregisterReceiver(newsSyncReceiver);
            newsSyncReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        updateNewsBadge();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The checks run in priority order, and at most one of the first three fires. Maintenance
        // counts only when serviceStatus is 0; a missing value defaults to 1, meaning in service.
        if (prefs.getBoolean("needAppVersionUp", false)) {
            NeedAppVersionUpDialog dialog = NeedAppVersionUpDialog.newInstance(prefs.getString("needAppVersionUpMessage", null));
            dialog.show(getSupportFragmentManager(), "NeedAppVersionUpDialog");
            dialogShown = true;
        } else if(prefs.getInt("serviceStatus", 1) == 0) {
            UnderMaintenanceDialog dialog = new UnderMaintenanceDialog();
            Bundle args = new Bundle();
            args.putString("message", prefs.getString("maintenanceMessage", getString(R.string.dialog_message_under_maintenance_default)));
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "UnderMaintenanceDialog");
            dialogShown = true;
        } else if (isTemplatesShown() && showImportantNewsIfAny()) {
            dialogShown = true;
        } else {
            String pushedNewsData = prefs.getString("pushNotificationData", null);
            String uriString = prefs.getString("directLinkUri", null);
            // A pending push payload or direct link skips both the help layer and the news sync on
            // this resume.
            if (pushedNewsData == null && uriString == null) {
                // The help layer appears only until it is dismissed once, and only when unread
                // news exists. For example, 2 unread items with no confirmation flag show it.
                if (!prefs.getBoolean("helpHomeMyDesignConfirmed", false)) {
                    SQLiteDatabase rdb = AppDatabaseHelper.getInstance(this).getReadableDatabase();
                    int unreadNewsCount = new UnreadNewsCounter().count(rdb);
                    if (unreadNewsCount > 0) {
                        showMyDesignHelpLayer();
                    }
                }

                // The receiver is registered before the sync starts, so the sync's completion
                // broadcast can reach it.
                newsSyncReceiver = new NewsSyncedReceiver();
                IntentFilter intentFilter = new IntentFilter("jp.dradetro.designkit.ACTION_NEWS_SYNCED");
                registerReceiver(newsSyncReceiver, intentFilter);

                NewsSyncTask newsSync = new NewsSyncTask(this, getSupportFragmentManager());
                newsSync.execute();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (introductionConfirmed) {
            outState.putBoolean("saIntroductionConfirmed", true);
        }
        if (unavailableConfirmed) {
            outState.putBoolean("saUnavailableConfirmed", true);
        }
    }

    @Subscribe
    public void onShowServiceUnavailableActivityAction(ScanAddresseeIntroductionFragment.ServiceUnavailableEvent e) {
        // Later events are ignored while the flag is set, so the screen opens at most once.
        if (unavailableConfirmed) {
            return;
        }
        unavailableConfirmed = true;
        Intent intent = new Intent(this, ServiceUnavailableActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    /**
     * Handles the news-synced broadcast by opening the first important news item. Unlike onResume,
     * it neither checks which fragment is showing nor sets dialogShown.
     */
    private class NewsSyncedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showImportantNewsIfAny();
        }
    }
}
