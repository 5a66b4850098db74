package unnamed;

import java.security.MessageDigest;

/**
 * Each holder gets its own ReleaseGuard, created with it, alongside the MessageDigest it wraps.
 */
public final class MessageDigestHolder implements GuardedObject {
    public final MessageDigest digest;
    public final ReleaseGuard digestState = new ReleaseGuard();

    public MessageDigestHolder(MessageDigest digest) {
        this.digest = digest;
    }

    @Override
    public final ReleaseGuard getReleaseGuard() {
        return this.digestState;
    }
}
