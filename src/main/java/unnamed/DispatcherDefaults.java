/*
 * Holds EmitFunction.INSTANCE as the shared DEFAULT, after first passing it to checkFunctionArity
 * with 3.
 */
package unnamed;

public abstract class DispatcherDefaults {
    public static final CoroutineDispatcher DEFAULT;

    static {
        EmitFunction function = EmitFunction.INSTANCE;
        AtomicHelper.checkFunctionArity(3, function);
        DEFAULT = function;
    }
}
