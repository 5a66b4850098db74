// Library bodies that R8 merged into TaskRunnable: Guava futures callbacks and sequential-executor
// workers, the AppCompat overflow-menu opener, a font callback holder, GPUImage renderer and filter
// runnables, Glide's executor thread body, the kotlinx limited-dispatcher worker, a consumer call,
// Material's swipe-dismiss settle runnable, and their toString forms. They reach members the
// served libraries keep private or libraries that are not served, and no caller builds these
// types, so they stay out of the build; the app's types are in TaskRunnable.java.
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

/**
 * Runs one job chosen by type, with target and setter holding that type's two operands. For the
 * sequential-executor types, setter also holds the task being run, which toString reports.
 */
public final class TaskRunnable implements Runnable {
  public final int type;
  public Object target;
  public Object setter;
  /**
   * Only type 17 reads this: it decides whether the listener is told of a dismissal when settling
   * ends.
   */
  public boolean dismiss;
  /**
   * Type 17 keeps settling a swipe-dismiss drag, reposting itself on the view; when it settles
   * into the dismissed position the behavior's listener is told.
   */
  public TaskRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
    this.type = 17;
    this.target = behavior;
    this.setter = view;
    this.dismiss = dismiss;
  }

  /**
   * Stores the executor as target; setter starts empty and is filled task by task while a queue
   * drains.
   */
  public TaskRunnable(Executor executor, int type) {
    this.type = type;
    this.target = executor;
  }

  /**
   * Drains the executor's queue on the calling thread. The first pass claims the executor by
   * setting state 4 (RUNNING) and bumping runCount, or returns at once if state is already 4. Each
   * pass polls one task, and on an empty queue sets state 1 (IDLE) and stops.
   */
  public void drainQueue() {
    boolean interrupted = false;
    boolean started = false;
    switch (this.type) {
      case 14: {
        SequentialExecutor sequentialExecutor = (SequentialExecutor)this.target;
        try {
          while (true) {
            // Claiming and polling happen under the queue's lock, while each task runs outside it,
            // so other threads can keep adding work meanwhile.
            synchronized (sequentialExecutor.queue) {
              if (!started) {
                if (sequentialExecutor.state == 4) {
                  return;
                }
                sequentialExecutor.runCount += 1L;
                sequentialExecutor.state = 4;
                started = true;
              } 
              this.setter = (Runnable)sequentialExecutor.queue.poll();
              if (this.setter == null) {
                sequentialExecutor.state = 1;
                return;
              } 
            } 
            // Thread.interrupted clears the flag before each task and the results are gathered, so
            // a task does not inherit an earlier interrupt. The outer finally restores the flag
            // for the caller.
            interrupted |= Thread.interrupted();
            try {
              ((Runnable)this.setter).run();
            } catch (RuntimeException runtimeException) {
              // A RuntimeException from one task is logged and the loop goes on with the next.
              // Setter is cleared afterwards, so toString stops showing that task as running.
              SequentialExecutor.logger.log(Level.SEVERE, "Exception while executing runnable " + (Runnable)this.setter, runtimeException);
            } finally {
              this.setter = null;
            } 
          } 
        } finally {
          if (interrupted)
            Thread.currentThread().interrupt(); 
        } 
      }
      // The same claim, poll and run loop, for the second executor type.
      default: {
        SequentialExecutor2 sequentialExecutor2 = (SequentialExecutor2)this.target;
        try {
          while (true) {
            synchronized (sequentialExecutor2.queue) {
              if (!started) {
                if (sequentialExecutor2.state == 4) {
                  return;
                }
                sequentialExecutor2.runCount += 1L;
                sequentialExecutor2.state = 4;
                started = true;
              } 
              this.setter = (Runnable)sequentialExecutor2.queue.poll();
              if (this.setter == null) {
                sequentialExecutor2.state = 1;
                return;
              } 
            } 
            interrupted |= Thread.interrupted();
            try {
              ((Runnable)this.setter).run();
            } catch (RuntimeException runtimeException) {
              Logger logger = SequentialExecutor2.logger;
              Level level = Level.SEVERE;
              String task = String.valueOf((Runnable)this.setter);
              // 35 is the length of the prefix text, so the builder fits exactly: a 20-character
              // task string gives a capacity of 55.
              int capacity = task.length() + 35;
              logger.log(level, new StringBuilder(capacity).append("Exception while executing runnable ").append(task).toString(), runtimeException);
            } finally {
              this.setter = null;
            } 
          } 
        } finally {
          if (interrupted)
            Thread.currentThread().interrupt(); 
        } 
      }
    } 
  }

  @Override
  public final void run() {
    try {
      switch (this.type) {
        case 0: {
          ResultCallback callback = (ResultCallback)this.target;
          ListenableFuture future = (ListenableFuture)this.setter;
          // A future that gives direct access to its failure reports it here, without going
          // through getDone.
          if (future instanceof FailureAccessFuture) {
            Throwable failure = ((FailureAccessFuture)future).tryInternalFastPathGetFailure();
            if (failure != null) {
              callback.onFailure(failure);
              return;
            } 
          } 
          Object result;
          try {
            if (false) {
              throw (ExecutionException)null;
            }
            // The future is already done, so getDone does not block. An ExecutionException is
            // unwrapped to its cause, while a RuntimeException or Error goes to onFailure as it
            // is.
            result = FutureUtil.getDone(future);
          } catch (ExecutionException executionException) {
            callback.onFailure(executionException.getCause());
            return;
          } catch (RuntimeException | Error error) {
            callback.onFailure(error);
            return;
          } 
          // Reached only when no failure path returned first.
          callback.onSuccess(result);
          return;
        }
        case 1: {
          OverflowPopup popup = (OverflowPopup)this.setter;
          MenuPresenter presenter = (MenuPresenter)this.target;
          // The menu's callback hears of the mode change before anything is shown.
          MenuBuilder menu = presenter.menu;
          if (menu != null) {
            MenuCallback menuCallback = menu.callback;
            if (menuCallback != null) {
              menuCallback.onMenuModeChange(menu);
            }
          } 
          View menuView = presenter.menuView;
          // The popup is shown only while the menu view is attached to a window. A popup that is
          // already showing is just recorded on the presenter.
          if (menuView != null && menuView.getWindowToken() != null) {
            if (!popup.isShowing()) {
              // A popup with no anchor view is neither shown nor recorded.
              if (popup.anchorView != null) {
                popup.showPopup(0, 0, false, false);
                presenter.overflowPopup = popup;
              } 
            } else {
              presenter.overflowPopup = popup;
            } 
          } 
          // Cleared on every path, so the presenter no longer holds this runnable as its posted
          // opener.
          presenter.postedOpenRunnable = null;
          return;
        }
        case 2: {
          CallbackHolder holder = (CallbackHolder)this.setter;
          Typeface typeface = (Typeface)this.target;
          ResourcesCompat.FontCallback fontCallback = (ResourcesCompat.FontCallback)holder.callback;
          // Nothing happens when the holder has no callback.
          if (fontCallback != null) {
            fontCallback.onFontRetrieved(typeface);
          }
          return;
        }
        case 5: {
          Camera camera = (Camera)this.setter;
          // Creates one GL texture name and wraps it in a SurfaceTexture kept by the renderer, so
          // camera preview frames land in that texture.
          int[] textures = new int[1];
          GLES20.glGenTextures(1, textures, 0);
          ImageRenderer renderer = (ImageRenderer)this.target;
          SurfaceTexture surfaceTexture = renderer.surfaceTexture = new SurfaceTexture(textures[0]);
          // If setPreviewTexture throws, the stack trace is printed and both the preview callback
          // and the preview start are skipped.
          try {
            camera.setPreviewTexture(surfaceTexture);
            camera.setPreviewCallback(renderer);
            camera.startPreview();
          } catch (IOException ioException) {
            ioException.printStackTrace();
          } 
          return;
        }
        case 6: {
          ImageRenderer renderer = (ImageRenderer)this.target;
          ImageFilter oldFilter = renderer.filter;
          // The new filter is put in place before the old one is destroyed. It is then
          // initialized, made the current program and sized to the renderer's output.
          renderer.filter = (ImageFilter)this.setter;
          if (oldFilter != null) {
            oldFilter.destroy();
          }
          renderer.filter.init();
          GLES20.glUseProgram(renderer.filter.programId);
          renderer.filter.onOutputSizeChanged(renderer.outputWidth, renderer.outputHeight);
          return;
        }
        case 7: {
          ImageRenderer renderer = (ImageRenderer)this.target;
          Bitmap source = (Bitmap)this.setter;
          Bitmap padded = null;
          // Pad odd widths by one pixel before uploading the texture.
          if (source.getWidth() % 2 == 1) {
            // Example: a bitmap 101 pixels wide is drawn into a 102-pixel bitmap cleared to
            // transparent, leaving the extra right-hand column empty.
            padded = Bitmap.createBitmap(source.getWidth() + 1, source.getHeight(), Bitmap.Config.ARGB_8888);
            padded.setDensity(source.getDensity());
            Canvas canvas = new Canvas(padded);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawBitmap(source, 0.0F, 0.0F, null);
          } 
          // The texture is uploaded from the padded copy when there is one, and that copy is
          // recycled right after the upload.
          renderer.textureId = CommonUtils.loadTexture(padded != null ? padded : source, renderer.textureId);
          if (padded != null) {
            padded.recycle();
          }
          // The recorded size is the source's, not the padded copy's, so scaling uses the real
          // width (101 in the example above).
          renderer.imageWidth = source.getWidth();
          renderer.imageHeight = source.getHeight();
          renderer.adjustImageScaling();
          return;
        }
        case 8: {
          Bitmap bitmap = (Bitmap)this.setter;
          TwoInputFilter filter = (TwoInputFilter)this.target;
          // A secondTextureId of -1 marks the second texture as not loaded, so it is loaded once.
          // A null or recycled bitmap leaves it unloaded.
          if (filter.secondTextureId == -1 && bitmap != null && !bitmap.isRecycled()) {
            GLES20.glActiveTexture(33987);
            filter.secondTextureId = CommonUtils.loadTexture(bitmap, -1);
          } 
          return;
        }
        case 10:
          // With strictNetwork set, any network access on this thread is detected and kills the
          // process through penaltyDeath.
          if (((WorkerThreadFactory)this.target).strictNetwork) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
          }
          try {
            ((Runnable)this.setter).run();
          } catch (Throwable throwable) {
            // Any throwable from the task is swallowed. It is logged only when the GlideExecutor
            // tag allows level 6, which is Log.ERROR.
            if (Log.isLoggable("GlideExecutor", 6)) {
              Log.e("GlideExecutor", "Request threw uncaught throwable", throwable);
            }
          } 
          return;
        case 12: {
          // This worker runs tasks from the limited dispatcher one after another, counting them so
          // that it can yield.
          int count = 0;
          try {
            while (true) {
              try {
                ((Runnable)this.setter).run();
              } catch (Throwable throwable) {
                // A failing task is handed to handleException and the worker keeps going.
                CommonUtils.handleException(EmptyContext.INSTANCE, throwable);
              } 
              Runnable next = ((LimitedDispatcher)this.target).obtainTask();
              // When the dispatcher has no more queued tasks, the worker ends.
              if (next == null) {
                return;
              }
              this.setter = next;
              // The count never resets. After the first 15 tasks the loop goes on without asking;
              // from the 16th on, every step asks the underlying dispatcher whether it wants to
              // dispatch.
              if (++count < 16) {
                continue;
              }
              // After a batch of tasks, yield to the underlying dispatcher if it wants to dispatch.
              LimitedDispatcher limitedDispatcher = (LimitedDispatcher)this.target;
              Dispatcher dispatcher = limitedDispatcher.dispatcher;
              boolean needed;
              try {
                needed = dispatcher.isDispatchNeeded(limitedDispatcher);
              } catch (Throwable throwable) {
                // A throwing isDispatchNeeded is wrapped, together with both dispatchers, in a
                // DispatchException.
                throw new DispatchException(throwable, dispatcher, limitedDispatcher);
              } 
              if (!needed) {
                continue;
              }
              LimitedDispatcher current = (LimitedDispatcher)this.target;
              // The runnable redispatches itself with the next task still in setter, and the
              // current run returns.
              CoroutineUtil.safeDispatch(current.dispatcher, current, this);
              return;
            } 
          } catch (Throwable throwable) {
            LimitedDispatcher limitedDispatcher = (LimitedDispatcher)this.target;
            // Any throwable escaping the loop first lowers the running-worker count under the
            // allocation lock, then is rethrown.
            synchronized (limitedDispatcher.workerAllocationLock) {
              LimitedDispatcher.RUNNING_WORKERS.decrementAndGet(limitedDispatcher);
            } 
            throw throwable;
          } 
        }
        // Passes target to the acceptor held in setter.
        case 13:
          ((Acceptor)this.setter).accept(this.target);
          return;
        case 14:
          try {
            // drainQueue catches each task's RuntimeException itself, so only an Error reaches
            // here. State is reset to 1 (IDLE) under the queue lock before rethrowing; a later
            // drain returns at once only while state is 4, so it can claim the executor.
            drainQueue();
            return;
          } catch (Error error) {
            synchronized (((SequentialExecutor)this.target).queue) {
              ((SequentialExecutor)this.target).state = 1;
            } 
            throw error;
          } 
        case 15:
          try {
            // The same reset on Error, for the second executor type.
            drainQueue();
            return;
          } catch (Error error) {
            synchronized (((SequentialExecutor2)this.target).queue) {
              ((SequentialExecutor2)this.target).state = 1;
            } 
            throw error;
          } 
        // Reposts each animation frame while the drag helper still settles, then reports a
        // dismissal to the listener.
        case 17: {
          DragHelper dragHelper = ((SwipeDismissBehavior)this.target).a;
          // When a is null or continueSettling returns false, settling is treated as over.
          if (dragHelper != null && dragHelper.continueSettling()) {
            ((View)this.setter).postOnAnimation(this);
          } else if (this.dismiss && ((SwipeDismissBehavior)this.target).listener != null) {
            ((SwipeDismissBehavior)this.target).listener.onDismiss((View)this.setter);
          }
          return;
        }
      }
    } catch (Throwable undeclared) {
      // Every throwable leaving a case goes through rethrow, and what rethrow returns is thrown.
      throw rethrow(undeclared);
    }
  }

  @Override
  public String toString() {
    // IDLE is the default label, so state 1 keeps it. States 2, 3 and 4 map to QUEUING, QUEUED and
    // RUNNING, and any other value prints null.
    String state = "IDLE";
    Object target = this.target;
    switch (this.type) {
      case 0: {
        // Builds a helper named after this class, holding one value, the callback, linked at the
        // tail of its list.
        ToStringHelper helper = new ToStringHelper(TaskRunnable.class.getSimpleName());
        ResultCallback callback = (ResultCallback)target;
        ValueHolder holder = new ValueHolder(5, false);
        ((ValueHolder)helper.holderTail).next = holder;
        helper.holderTail = holder;
        holder.value = callback;
        return helper.toString();
      }
      case 14: {
        Runnable running = (Runnable)this.setter;
        String result;
        // A task that is being run is shown instead of the state.
        if (running != null) {
          result = "SequentialExecutorWorker{running=" + running + "}";
        } else {
          StringBuilder builder = new StringBuilder("SequentialExecutorWorker{state=");
          int current = ((SequentialExecutor)target).state;
          if (current != 1) {
            if (current != 2) {
              if (current != 3) {
                if (current != 4) {
                  state = "null";
                } else {
                  state = "RUNNING";
                } 
              } else {
                state = "QUEUED";
              } 
            } else {
              state = "QUEUING";
            } 
          } 
          result = builder.append(state).append("}").toString();
        } 
        return result;
      }
      case 15: {
        Runnable running = (Runnable)this.setter;
        String result;
        if (running != null) {
          String task = String.valueOf(running);
          // 34 covers the fixed text, the 33-character prefix plus the closing brace, to which the
          // task string's length is added.
          int capacity = task.length() + 34;
          result = new StringBuilder(capacity).append("SequentialExecutorWorker{running=").append(task).append("}").toString();
        } else {
          int current = ((SequentialExecutor2)target).state;
          if (current != 1) {
            if (current != 2) {
              if (current != 3) {
                if (current != 4) {
                  state = "null";
                } else {
                  state = "RUNNING";
                } 
              } else {
                state = "QUEUED";
              } 
            } else {
              state = "QUEUING";
            } 
          } 
          // 32 covers the 31-character prefix plus the closing brace, to which the label's length
          // is added, so RUNNING (7 characters) gives 39.
          int capacity = state.length() + 32;
          result = new StringBuilder(capacity).append("SequentialExecutorWorker{state=").append(state).append("}").toString();
        } 
        return result;
      }
    }
    // Any other type falls back to Object's default form.
    return super.toString();
  }
}
