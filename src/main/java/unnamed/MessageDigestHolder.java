/*
 * Poolable wrapper pairing a reusable MessageDigest with the StateVerifier that Glide's
 * FactoryPools uses to track whether the object has been released.
 */
package unnamed;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;
import java.security.MessageDigest;

public final class MessageDigestHolder implements FactoryPools.Poolable {
    public final MessageDigest digest;
    public final StateVerifier digestState = StateVerifier.newInstance();

    public MessageDigestHolder(MessageDigest digest) {
        this.digest = digest;
    }

    @Override
    public final StateVerifier getVerifier() {
        return this.digestState;
    }
}
