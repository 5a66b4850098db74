package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public final class DetailedException extends Exception {

    /**
     * Creates exception with required detail message.
     *
     * @param detailMessage cause description; must be non-empty string.
     */
    public DetailedException(String detailMessage) {
        super(detailMessage);

        // A null or empty message throws here. The no-argument constructor below has no such
        // check.
        Preconditions.checkNotEmpty(detailMessage, "Detail message must not be empty");
    }
	
	public DetailedException() {
        super();
    }
}
