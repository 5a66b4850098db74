/*
 * A Runnable whose type picks one small task, using target and setter as its inputs. Types 3, 4
 * and all unlisted types reveal a hidden design view and start its ScaleAnimation. Type 9 adjusts
 * a bitmap natively and then releases a semaphore. Type 11 resumes a coroutine with a failure.
 * Type 16 shows the maintenance dialog. Any throwable leaving run is rethrown as it is.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;
import jp.dradetro.designkit.app.dialog.UnderMaintenanceDialog;

public final class TaskRunnable implements Runnable {
  public final int type;
  
  /**
   * The second input: a ScaleAnimation, a Bitmap, a Continuation or a message String, depending on
   * type.
   */
  public Object setter;
  
  /**
   * The first input: the view, Semaphore, Throwable or VersionCheckTask that the chosen branch
   * acts on.
   */
  public final Object target;
  
  
  public TaskRunnable(int type, Object setter, Object target) {
    this.type = type;
    this.setter = setter;
    this.target = target;
  }
  
  /**
   * The argument order differs from the other constructor; the boolean is ignored.
   */
  public TaskRunnable(Object target, Object setter, int type, boolean unused) {
    this.type = type;
    this.target = target;
    this.setter = setter;
  }
  
  
  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is erased, so the cast is unchecked and the original throwable is thrown without being
    // wrapped.
    throw (T) thrown;
  }
  
  
  @Override
  public final void run() {
    try {
      switch (this.type) {
        // Shows a design element added hidden (hand print 3, stamp 4, text area by default): view
        // and model become visible before the pop animation starts.
        case 3: {
          HandPrintView view = (HandPrintView)this.target;
          // 0 is View.VISIBLE; the model is also marked visible before the animation starts.
          view.setVisibility(0);
          view.embedHandPrint.setVisible(true);
          view.startAnimation((ScaleAnimation)this.setter);
          return;
        }
        case 4: {
          EmbedStampView view = (EmbedStampView)this.target;
          view.setVisibility(0);
          view.embedStamp.setVisible(true);
          view.startAnimation((ScaleAnimation)this.setter);
          return;
        }
        case 9:
          // The semaphore is released only after adjustBitmap returns, so whoever acquires it sees
          // the finished bitmap.
          GPUImageNativeLibrary.adjustBitmap((Bitmap)this.setter);
          ((Semaphore)this.target).release();
          return;
        case 11:
          // Resuming the intercepted continuation with a failure result makes the suspended
          // coroutine throw target when it resumes.
          IntrinsicsKt.intercepted((Continuation)this.setter).resumeWith(ResultKt.createFailure((Throwable)this.target));
          return;
        case 16: {
          VersionCheckTask runner = (VersionCheckTask)this.target;
          // If the activity lacks window focus, the message is dropped and no dialog is shown.
          if (runner.activity2.hasWindowFocus()) {
            String message = (String)this.setter;
            UnderMaintenanceDialog dialog = new UnderMaintenanceDialog();
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            dialog.setArguments(bundle);
            // The message reaches the dialog through its arguments Bundle under the key "message".
            dialog.show(runner.fragmentManager, "UnderMaintenanceDialog");
          } 
          return;
        }
        // Every unlisted type is treated as a TextAreaSelectionView.
        default: {
          TextAreaSelectionView view = (TextAreaSelectionView)this.target;
          view.setVisibility(0);
          view.textArea.setVisible(true);
          view.startAnimation((ScaleAnimation)this.setter);
          return;
        }
      } 
    } catch (Throwable undeclared) {
      // rethrow never returns; the throw here only satisfies the compiler's flow check.
      throw rethrow(undeclared);
    } 
  }
  
  /**
   * Every type here uses Object's toString (the library types' forms are in TaskRunnable.2.java).
   */
  @Override
  public String toString() {
    String state = "IDLE";
    Object target = this.target;
    switch (this.type) {
      default:
        return super.toString();
    } 
  }
}
