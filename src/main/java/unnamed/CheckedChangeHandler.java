/*
 * Reacts to a compound button being toggled, with the behaviour picked by kind when the handler is
 * built. Kinds 0 and 1 treat target as a ListView and copy the button's checked state onto the row
 * whose position is stored in the button's tag. Any other kind treats target as an
 * AdjustPhotoActivity and either refreshes its bitmap or starts an AdjustPhotoTask.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.ListView;

import jp.dradetro.designkit.app.activity.design.AdjustPhotoActivity;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the branch in onCheckedChanged; target must have the type that branch casts to, or a
     * ClassCastException is thrown on the first toggle.
     */
    public final int kind;
    public final KeyEvent.Callback target;

    public CheckedChangeHandler(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.kind) {
            case 0:
                // The button's tag must be an Integer list position; a null tag throws on
                // unboxing. Both kinds post an event, so the screen recounts the checked rows.
                int position = (Integer) compoundButton.getTag();
                ((ListView) this.target).setItemChecked(position, checked);
                EventBus.getDefault().post(new ItemCheckedChangeEvent());
                break;
            case 1:
                int position2 = (Integer) compoundButton.getTag();
                ((ListView) this.target).setItemChecked(position2, checked);
                EventBus.getDefault().post(new ItemCheckedChangeEvent());
                break;
            default:
                AdjustPhotoActivity adjustPhotoActivity = (AdjustPhotoActivity) this.target;
                // Checking refreshes the bitmap directly; unchecking starts an AdjustPhotoTask
                // built from the activity, its fragment manager and the value 1.
                if (checked) {
                    adjustPhotoActivity.refreshBitmap();
                } else {
                    new AdjustPhotoTask(adjustPhotoActivity, adjustPhotoActivity.getSupportFragmentManager(), 1).execute(new Void[0]);
                }
                break;
        }
    }
}
