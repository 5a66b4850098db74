/*
 * Listener with two modes chosen by constructor. Kind 0 is built with a target; on exit it resets
 * the target and unregisters itself. Kind 1 is built without arguments. It starts its
 * DispatchTarget on enter if the target is not running. On exit it decrements the pending count,
 * and when that count reaches zero it marks the target stopped and calls finish.
 */
package unnamed;

public final class DispatchListener extends BaseListener {
  public final int kind;
  public SpecContext target;

  public DispatchListener(SpecContext target) {
    super();
    this.kind = 0;
    this.target = target;
  }

  @Override
  public void onEnter(SpecContext spec) {
    switch (this.kind) {
      case 1: {
        DispatchTarget target = (DispatchTarget) this.target;
        // The isRunning flag makes start run once until finish clears it.
        if (!target.isRunning) {
          target.start();
          target.isRunning = true;
        }
        return;
      }
      default:
        return;
    }
  }

  @Override
  public final void onExit(SpecContext spec) {
    switch (this.kind) {
      case 0: {
        this.target.reset();
        spec.removeListener(this);
        return;
      }
      default: {
        DispatchTarget target = (DispatchTarget) this.target;
        // finish runs only when this decrement brings the count to exactly zero.
        --target.pendingCount;
        if (target.pendingCount == 0) {
          target.isRunning = false;
          target.finish();
        }
        spec.removeListener(this);
        return;
      }
    }
  }

  public DispatchListener() {
    super();
    this.kind = 1;
  }
}
