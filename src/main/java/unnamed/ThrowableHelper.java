/*
 * Looks up Throwable.addSuppressed(Throwable) once, when the class loads, and exposes it as a
 * static Method, or null if it is absent.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.lang.reflect.Method;

public abstract class ThrowableHelper {
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        int length = methods.length;
        int i = 0;
        Method method;
        // Find Throwable.addSuppressed(Throwable), null if not present
        while (true) {
            // Reset at the start of each pass, so running off the end leaves null rather than the
            // last method examined.
            method = null;
            Object parameterType = null;
            if (i >= length) {
                break;
            }
            method = methods[i];
            // Overloads are skipped unless they take exactly one parameter whose type is
            // Throwable.
            if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 1) {
                    parameterType = parameterTypes[0];
                }
                if (Intrinsics.areEqual(parameterType, Throwable.class)) {
                    break;
                }
            }
            i++;
        }
        addSuppressedMethod = method;
        for (Method other : methods) {
            if (Intrinsics.areEqual(other.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
