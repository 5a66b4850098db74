/*
 * Pairs an activity-result contract with the callback for its result.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

public final class ComponentPair {
    public final ActivityResultCallback first;
    public final ActivityResultContract second;

    /**
     * The contract comes first here but is stored in second.
     */
    public ComponentPair(ActivityResultContract contract, ActivityResultCallback callback) {
        first = callback;
        second = contract;
    }
}
