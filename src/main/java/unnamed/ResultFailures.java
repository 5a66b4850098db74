package unnamed;

import kotlin.Result;
import java.io.Serializable;

public abstract class ResultFailures implements Serializable {
    public static final Throwable exceptionOf(Object obj) {
        // Only a Result.Failure yields an exception. Any other object, including null, gives
        // null.
        return obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null;
    }
}
