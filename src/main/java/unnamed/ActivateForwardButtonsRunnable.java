/*
 * When run, posts the ACTIVATE forward-buttons action to the default EventBus, reaching any
 * subscriber registered for that event type.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import jp.dradetro.designkit.app.activity.design.EditDesignActivity;

public final class ActivateForwardButtonsRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        EventBus.getDefault().post(EditDesignActivity.ActivateForwardButtonsAction.ACTIVATE);
    }
}
