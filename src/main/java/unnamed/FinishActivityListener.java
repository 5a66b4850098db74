package unnamed;

import jp.dradetro.designkit.app.activity.order.SelectFontAndTypeActivity;

/**
 * Finishes the held activity on every change notification; the reference is strong.
 */
public final class FinishActivityListener implements Callback3 {
    public final SelectFontAndTypeActivity activity;

    public FinishActivityListener(SelectFontAndTypeActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onChanged(){
        activity.finish();
    }

}
