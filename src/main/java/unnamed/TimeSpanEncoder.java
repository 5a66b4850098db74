/*
 * Encodes a Method2 value as two long fields, startMs and endMs, through a ValueWriter2. The two
 * field descriptors are built once in the static initializer, each from an annotation on TimeEvent
 * with its own ValueFunction value, and callers share INSTANCE.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class TimeSpanEncoder implements LifecycleCallback {
    public static final TimeSpanEncoder INSTANCE = new TimeSpanEncoder();
    public static final FieldDescriptor startMsField;
    public static final FieldDescriptor endMsField;

    static {
        // The two annotations differ only in the value given to ValueFunction, which keeps the two
        // descriptors apart.
        HashMap startAnnotations = Encoding.annotateField(TimeEvent.class, new ValueFunction(1));
        startMsField = new FieldDescriptor("startMs", Encoding.fromAnnotations(startAnnotations));
        HashMap endAnnotations = Encoding.annotateField(TimeEvent.class, new ValueFunction(2));
        endMsField = new FieldDescriptor("endMs", Encoding.fromAnnotations(endAnnotations));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        Method2 method2 = (Method2) obj;
        ValueWriter2 valueWriter2 = (ValueWriter2) obj2;
        // startMs is written before endMs, in the order the descriptors are declared.
        valueWriter2.writeLong(startMsField, method2.startMs);
        valueWriter2.writeLong(endMsField, method2.endMs);
    }
}
