/*
 * Delivers a launcher result back to the Fragment that asked for it. requestType picks the kind: 0
 * for a permission map, 1 for an activity result, anything else for an intent-sender result. Each
 * case takes a pending NamedCounter from fragmentManager.C, passes its who to fragmentManager.c.c
 * and, if that yields a Fragment, calls its callback with the stored request code. A missing entry
 * or missing Fragment only logs a warning.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Map;

public final class FragmentResultCallback
        implements ResultCallback2 {
    /**
     * 0 means permissions, 1 means activity results, any other value means intent-sender results.
     */
    public final int requestType;
    public final androidx.fragment.app.o fragmentManager;

    @Override
    public final void onResult(Object result) {
        switch (requestType) {

            case 0: {
                Map<String, Boolean> map = (Map<String, Boolean>) result;
                // Names come from the map's keys and grants from its values; true becomes
                // PERMISSION_GRANTED (0) and false becomes PERMISSION_DENIED (-1).
                String[] permissions = map.keySet().toArray(new String[0]);
                ArrayList<Boolean> resultValues = new ArrayList<>(map.values());
                int[] grantResults = new int[resultValues.size()];
                for (int i = 0; i < resultValues.size(); i++) {
                    grantResults[i] = resultValues.get(i)
                            ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                // Permission results take the entry at the front of C.
                NamedCounter namedCounter = (NamedCounter)
                        fragmentManager.C.pollFirst();
                if (namedCounter == null) {
                    // An empty C means nothing was pending, so the result is dropped.
                    Log.w("FragmentManager",
                            "No permissions were requested for " + this);
                } else {
                    String who = namedCounter.who;
                    int requestCode = namedCounter.requestCode;
                    // The stored who string is used to find the target Fragment; if none is found,
                    // only a warning is logged.
                    Fragment f = fragmentManager.c.c(who);
                    if (f == null) {
                        Log.w("FragmentManager",
                                "Permission request result delivered for unknown Fragment " +
                                        who);
                    } else {
                        f.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
                return;
            }

            case 1: {
                ActivityResult activityResult = (ActivityResult) result;
                // Activity results take the entry at the back of C, unlike the other two cases.
                NamedCounter requestCode = (NamedCounter) fragmentManager.C.pollLast();
                if (requestCode == null) {
                    Log.w("FragmentManager",
                            "No Activities were started for result for " + this);
                } else {
                    String who = requestCode.who;
                    int requestCode1 = requestCode.requestCode;
                    Fragment
                            fragment = fragmentManager.c.c(who);
                    if (fragment == null) {
                        Log.w("FragmentManager",
                                "Activity result delivered for unknown Fragment " + who);
                    } else {
                        // The ActivityResult's b and h values are passed on unchanged with the
                        // stored request code.
                        fragment.onActivityResult(requestCode1, activityResult.b,
                                activityResult.h);
                    }
                }

                return;
            }


            // Covers every requestType other than 0 and 1.
            default: {
                ActivityResult activityResult = (ActivityResult) result;
                // Intent-sender results take the entry at the front of C, as permissions do.
                NamedCounter requestCode = (NamedCounter) fragmentManager.C.pollFirst();
                if (requestCode == null) {
                    Log.w("FragmentManager",
                            "No IntentSenders were started for " + this);
                } else {
                    String who = requestCode.who;
                    int requestCode1 = requestCode.requestCode;
                    Fragment fragment = fragmentManager.c.c(who);
                    if (fragment == null) {
                        Log.w("FragmentManager",
                                "Intent Sender result delivered for unknown Fragment " + who);
                    } else {
                        fragment.onActivityResult(requestCode1, activityResult.b, activityResult.h);
                    }
                }

            }
        }
    }
    public FragmentResultCallback(androidx.fragment.app.o fragmentManager, int requestType) {
        this.requestType = requestType;
        this.fragmentManager = fragmentManager;
    }
}
