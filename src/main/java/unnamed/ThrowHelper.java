/*
 * Static helpers that build a message from their parts and throw, plus an instance whose kind
 * picks the branch in applySpec and resolve. None of the static methods returns normally. Messages
 * are plain concatenation with no added separators.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzacp;
import com.google.android.gms.internal.gtm.zzacq;
import com.google.android.gms.internal.measurement.zzaeg;
import com.google.android.gms.internal.measurement.zzaeh;
import com.google.firebase.datatransport.TransportRegistrar;

import java.util.NoSuchElementException;

public final class ThrowHelper implements SpecStyleProvider, Resolver {
    public final int kind;

    public ThrowHelper(int kind) {
        this.kind = kind;
    }
    public static void throwNoSuchElement() {

        throw new NoSuchElementException();
    }
    public static void throwIllegalState(int capacity, Object first, int second) {
        // capacity only presizes the builder; first "index " and second 3 give "index 3".
        String message = new StringBuilder(capacity).append(first).append(second).toString();
        throw new IllegalStateException(message);
    }
    public static void throwIllegalArgument(int capacity, Object first, int second, Object third, int fourth) {
        String message = new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
        throw new IllegalArgumentException(message);
    }
    public static void throwParameterCount(Object prefix, int size1, int size2, Object middle) {
        // Message order differs from parameter order: prefix, middle, size1, then " parameters
        // found ", then size2. Example: "Expected ", "", 2, 3 gives "Expected 2 parameters found
        // 3".
        String message = "" + prefix + middle + size1 + " parameters found " + size2;
        throw new IllegalArgumentException(message);
    }
    public static void throwThreadAssertion(Object first, Object second, Object third) {
        String message = (String) ("Thread " + first + second + third);
        throw new AssertionError(message);
    }
    public static void throwIllegalStateWithMessage(Object msg, String expTypeName) {

        // expTypeName comes before msg in the message.
        String message = (String) (expTypeName + msg);
        throw new IllegalStateException(message);
    }
    public static void throwInvalidProtocol(String message) throws zzaeh {
        throw new zzaeh(message);
    }
    public static void throwIllegalArgumentWithMessage(String prefix, Object first, Object second, Object third) {
        throw new IllegalArgumentException(prefix + first + second + third);
    }
    public static void throwAppendedIllegalArgument(StringBuilder builder, Object first, Object second) {
        // The caller's builder is appended to before the throw, so it keeps the added text.
        builder.append(first);
        builder.append(second);
        String message = builder.toString();
        throw new IllegalArgumentException(message);
    }

    /**
     * Same message as throwInvalidWireTypeDefault, but a different exception type.
     */
    public static void throwInvalidWireType() throws zzaeg {
        throw new zzaeg("Protocol message tag had invalid wire type.");
    }
    public static void throwInvalidMessage(String message) throws zzacq {
        throw new zzacq(message);
    }
    public static void throwInvalidWireTypeDefault() throws zzacp {
        throw new zzacp("Protocol message tag had invalid wire type.");
    }
    @Override
    public void applySpec(SpecKey specKey, SpecContext specContext) {
        // Kind 0 applies the spec and 1 clears it; any other kind, including those used by
        // resolve, resets it.
        switch (this.kind) {
            case 0:
                specKey.apply(specContext);
                return;
            case 1:
                specKey.clear();
                return;
            default:
                specKey.reset();
                return;
        }
    }

    @Override
    public Object resolve(EventBus container) {
        // Kinds 4 and 5 select c and b; every other kind goes to a.
        switch (this.kind) {
            case 4:
                return TransportRegistrar.c(container);
            case 5:
                return TransportRegistrar.b(container);
            default:
                return TransportRegistrar.a(container);
        }
    }
}
