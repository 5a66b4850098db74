/*
 * Callback pair invoked with an EventResult on success or on failure.
 */
package unnamed;

public abstract class EventHandler {
    public abstract void onSuccess(EventResult result);
    public abstract void onFailure(EventResult result);
}
