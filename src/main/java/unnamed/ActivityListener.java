package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.dradetro.designkit.app.activity.design.HandPrintAdjustmentActivity;

/**
 * The hand-print adjustment screen's listener: the confirm button follows the erase strokes, and
 * dismissing the erase help records that it was seen.
 */
public final class ActivityListener implements OnBackStackChangeListener, ActionListener {
    public final HandPrintAdjustmentActivity activity;

    public ActivityListener(HandPrintAdjustmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChange(boolean hasBackStack, boolean hasForwardStack) {
        activity.mConfirmButton.setEnabled(hasBackStack);
    }

    @Override
    public void onHelpLayerDismissed() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean("helpHandprintEraseConfirmed", true);
        editor.apply();
    }
}
