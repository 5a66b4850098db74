/*
 * Posts SimpleProgressDialog.Action.CANCELED on the default EventBus whenever the dialog it
 * listens to is cancelled.
 */
package jp.dradetro.designkit.app.dialog;

import android.content.DialogInterface;

import org.greenrobot.eventbus.EventBus;

public final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public final void onCancel(DialogInterface dialog) {
		EventBus.getDefault().post(SimpleProgressDialog.Action.CANCELED);
	}
}
