/*
 * Supplies a Glide StateVerifier to callers through getScope.
 */
package unnamed;

import com.bumptech.glide.util.pool.StateVerifier;

public interface ScopeProvider {
    StateVerifier getScope();
}
