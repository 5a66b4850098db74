/*
 * Callbacks that receive a StateOwner when it starts and when it finishes.
 */
package unnamed;

public interface StateListener {
    void onStarted(StateOwner owner);
    void onFinished(StateOwner owner);
}
