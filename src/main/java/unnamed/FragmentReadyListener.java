/*
 * Single-method callback that receives a Fragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public interface FragmentReadyListener {
    void onFragmentReady(Fragment fragment);
}
