package unnamed;

import java.io.Serializable;

public abstract class ResultFailures implements Serializable {
    public static final Throwable exceptionOf(Object obj) {
        // Only a ThrowableHolder yields an exception. Any other object, including null, gives
        // null.
        return obj instanceof ThrowableHolder ? ((ThrowableHolder) obj).exception : null;
    }
}
