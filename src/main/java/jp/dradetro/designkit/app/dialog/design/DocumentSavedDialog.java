/*
 * Transient, non-cancellable notice: each onResume schedules a DismissRunnable to run 3000 ms
 * later, and each dismissal posts DocumentSavedAction.SAVED on the default EventBus after the base
 * class has handled it. Style and cancelability are set in onCreate, before any dialog exists.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import unnamed.DismissRunnable;
import org.greenrobot.eventbus.EventBus;

public final class DocumentSavedDialog extends BaseDialogFragment {

  public enum DocumentSavedAction {
    SAVED
  }

  @Override public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(1, 2131886950);
    setCancelable(false);
  }

  @Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    inflater.getClass();
    return inflater.inflate(2131492981, container);
  }

  @Override public final void onDismiss(final DialogInterface dialog) {
    dialog.getClass();
    super.onDismiss(dialog);
    // Posting after super.onDismiss means subscribers are told only once the base class has
    // processed the dismissal.
    EventBus.getDefault().post(DocumentSavedAction.SAVED);
  }

  @Override public final void onResume() {
    super.onResume();
    // new Handler() binds to the calling thread's Looper, here the main thread; a resume after a
    // pause schedules another runnable.
    new Handler().postDelayed(new DismissRunnable(this, 7), 3000L);
  }
}
