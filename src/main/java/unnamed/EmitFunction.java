/*
 * A three-argument function object that calls emit on a FlowCollector. invoke casts the first
 * argument to the collector and passes the second as the value and the third as the continuation,
 * returning emit's result; INSTANCE is the shared instance.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmitFunction extends FunctionReferenceImpl implements Function3 {

    public static final EmitFunction INSTANCE;

    static {
        INSTANCE = new EmitFunction(3, FlowCollector.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
    }

    @Override
    public final Object invoke(Object value, Object p1, Object p2) {
        return ((FlowCollector) value).emit(p1, (Continuation) p2);
    }

    public EmitFunction(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }
}
