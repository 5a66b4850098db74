/*
 * Transition listener that ignores start, pause, resume and cancel, and runs the given
 * TaskDispatcher each time a transition ends. It keeps no state of its own beyond that action.
 */
package unnamed;

public final class RunnableTransitionListener implements SpecKey {
    public final TaskDispatcher endAction;

    @Override
    public final void onTransitionResume() {

    }

    @Override
    public final void onTransitionPause() {
    }

    @Override
    public final void onTransitionCancel(SpecContext transition) {

    }

    @Override
    public final void onTransitionStart(SpecContext transition) {

    }

    @Override
    public final void onTransitionEnd(SpecContext transition) {
        this.endAction.run();
    }

    public RunnableTransitionListener(TaskDispatcher endAction) {
        this.endAction = endAction;
    }
}
