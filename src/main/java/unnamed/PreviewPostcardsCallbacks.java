/*
 * Handles two events from the postcard preview screen. Dismissing the help layer records that it
 * was seen. A change either returns to the confirmation screen or opens it.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.dradetro.designkit.app.activity.order.OrderConfirmationActivity;
import jp.dradetro.designkit.app.activity.order.PreviewPostcardsActivity;

public final class PreviewPostcardsCallbacks implements ActionListener, Callback3 {

    public final PreviewPostcardsActivity activity;

    public PreviewPostcardsCallbacks(PreviewPostcardsActivity confirmationActivity) {
        this.activity = confirmationActivity;
    }

    @Override
    public void onHelpLayerDismissed() {
        SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editActor = defaultSharedPreferences.edit();
        // The flag goes into the default preferences; apply writes it asynchronously.
        editActor.putBoolean("helpOrderPreviewPostcardsConfirmed", true);
        editActor.apply();
    }

    @Override
    public void onChanged() {
        // When opened from confirmation, the activity sets result -1 (Activity.RESULT_OK) and
        // finishes, so no second confirmation screen is stacked.
        if (activity.fromConfirmation) {
            activity.setResult(-1);
            activity.finish();
            return;
        }

        Intent newIntent = new Intent(activity, OrderConfirmationActivity.class);
        activity.startActivity(newIntent);
    }

}
