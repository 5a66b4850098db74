/*
 * Callback for a failure exception or an InstallationState, each answering a boolean.
 */
package unnamed;

public interface ResultListener {
    boolean onFailure(Exception e);

    boolean onSuccess(InstallationState state);
}
