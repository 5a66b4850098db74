/*
 * Fragment strict-mode helpers: checkFragmentReuse builds a reuse violation, logs it, and resolves
 * a policy by walking the fragment's parents.
 */
package unnamed;

import android.util.Log;

import androidx.fragment.app.Fragment;

public abstract class FragmentStrictMode {
    public static final SingletonHolder DEFAULT_POLICY = SingletonHolder.INSTANCE;

    /**
     * Walks from the fragment up through getParentFragment until null and fetches the parent
     * manager for added fragments. DEFAULT_POLICY is returned in every case, including a null
     * fragment.
     */
    public static SingletonHolder getPolicy(Fragment fragment) {
        while (fragment != null) {
            if (fragment.isAdded()) {
                fragment.getParentFragmentManager().getClass();
            }
            fragment = fragment.getParentFragment();
        }
        return DEFAULT_POLICY;
    }

    public static void logViolation(StrictModeViolation violation) {
        // Logs only when o.H(3) returns true; the violation is passed as the throwable so its
        // stack trace is logged too.
        if (androidx.fragment.app.o.H(3)) {
            Log.d("FragmentManager", "StrictMode violation in ".concat(violation.fragment.getClass().getName()), violation);
        }
    }

    public static final void checkFragmentReuse(final Fragment fragment, final String oldContainerId) {
        // getClass() on each argument throws NullPointerException for a null fragment or ID before
        // anything is logged.
        fragment.getClass();
        oldContainerId.getClass();
        logViolation(new FragmentIdentifier(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + oldContainerId));
        getPolicy(fragment).getClass();
    }
}
