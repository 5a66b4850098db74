package jp.dradetro.designkit.utils;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;

import unnamed.MarginOffsets;

/**
 * Moves a screen's views clear of the system bars: the window is drawn edge to edge
 * (applyScreenSettings), so each bar, header or footer adds the bars' insets to its own margins.
 * Headers and tool bars take the top inset, footers and bottom panels the bottom one, containers
 * all of them.
 */
public final class ActivityViewUtils {
    private ActivityViewUtils() {
    }

    /** Adds the insets of every side to the view's margins. */
    public static void applyInsets(Activity activity, View view) {
        apply(view, MarginTarget.ALL);
    }

    /** Adds the top inset (status bar) to the view's top margin. */
    public static void applyTopInsets(Activity activity, View view) {
        apply(view, MarginTarget.TOP);
    }

    /** Adds the bottom inset (navigation bar) to the view's bottom margin. */
    public static void applyBottomInsets(Activity activity, View view) {
        apply(view, MarginTarget.BOTTOM);
    }

    public static void setupHeader(Activity activity, View header) {
        applyTopInsets(activity, header);
    }

    public static void setupHeaderOverlay(Activity activity, View header) {
        applyTopInsets(activity, header);
    }

    public static void setupToolbar(Activity activity, View toolbar) {
        applyTopInsets(activity, toolbar);
    }

    public static void setupModalToolbar(Activity activity, View toolbar) {
        applyTopInsets(activity, toolbar);
    }

    public static void setupBackButton(Activity activity, View button) {
        applyTopInsets(activity, button);
    }

    public static void adjustActionBar(Activity activity, View actionBar) {
        applyTopInsets(activity, actionBar);
    }

    public static void adjustDrawerActionBar(Activity activity, View actionBar) {
        applyTopInsets(activity, actionBar);
    }

    public static void setupBottomView(Activity activity, View footer) {
        applyBottomInsets(activity, footer);
    }

    public static void setupRootView(Activity activity, View panel) {
        applyBottomInsets(activity, panel);
    }

    public static void setupDebugLabel(Activity activity, View label) {
        applyBottomInsets(activity, label);
    }

    public static void adjustBottomBar(Activity activity, View bottomBar) {
        applyBottomInsets(activity, bottomBar);
    }

    public static void adjustContent(Activity activity, View content) {
        applyBottomInsets(activity, content);
    }

    public static void adjustContentView(Activity activity, View content) {
        applyBottomInsets(activity, content);
    }

    private static void apply(View view, MarginTarget target) {
        MarginApplier applier = new MarginApplier(target, MarginOffsets.of(view));
        ViewCompat.setOnApplyWindowInsetsListener(view, applier::invoke);
        ViewCompat.requestApplyInsets(view);
    }
}
