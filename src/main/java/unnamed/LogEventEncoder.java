/*
 * Shared encoder that writes a ConfigHolder as four named fields. Its source, entries, options and
 * name go out under "window", "logSourceMetrics", "globalMetrics" and "appNamespace". Each
 * descriptor carries a TimeEvent property built from a ValueFunction numbered 1 to 4. All
 * descriptors are built in the static block, so they exist before any encode call.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class LogEventEncoder implements LifecycleCallback {
    /**
     * Has no per-call state, so one instance serves all callers.
     */
    public static final LogEventEncoder INSTANCE = new LogEventEncoder();

    public static final FieldDescriptor
            WINDOW_DESCRIPTOR;

    public static final FieldDescriptor
            LOG_SOURCE_METRICS_DESCRIPTOR;

    public static final FieldDescriptor
            GLOBAL_METRICS_DESCRIPTOR;

    public static final FieldDescriptor
            APP_NAMESPACE_DESCRIPTOR;

    @Override
    public final void encode(Object value, Object writer) throws IOException {
        ConfigHolder holder = (ConfigHolder) value;
        ValueWriter2 valueWriter = (ValueWriter2) writer;
        // Fields are written in a fixed order, one holder value per descriptor.
        valueWriter.writeObject(WINDOW_DESCRIPTOR, holder.source);
        valueWriter.writeObject(LOG_SOURCE_METRICS_DESCRIPTOR, holder.entries);
        valueWriter.writeObject(GLOBAL_METRICS_DESCRIPTOR, holder.options);
        valueWriter.writeObject(APP_NAMESPACE_DESCRIPTOR, holder.name);
    }

    static {
        // Each descriptor gets its own property map; the ValueFunction argument follows the write
        // order, 1 through 4.
        HashMap properties = Encoding.newPropertyMap(TimeEvent.class, new ValueFunction(1));
        WINDOW_DESCRIPTOR = new FieldDescriptor("window", Encoding.toPropertyMap(properties));
        properties = Encoding.newPropertyMap(TimeEvent.class, new ValueFunction(2));
        LOG_SOURCE_METRICS_DESCRIPTOR = new FieldDescriptor("logSourceMetrics", Encoding.toPropertyMap(properties));
        properties = Encoding.newPropertyMap(TimeEvent.class, new ValueFunction(3));
        GLOBAL_METRICS_DESCRIPTOR = new FieldDescriptor("globalMetrics", Encoding.toPropertyMap(properties));
        properties = Encoding.newPropertyMap(TimeEvent.class, new ValueFunction(4));
        APP_NAMESPACE_DESCRIPTOR = new FieldDescriptor("appNamespace", Encoding.toPropertyMap(properties));
    }
}
