/*
 * Singleton encoder that writes a log request as one field: it casts the request to LogRequestData
 * and writes its logEvents list under the logRequest key.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class LogRequestEncoder implements LifecycleCallback {

    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();

    public static final FieldDescriptor LOG_REQUEST_KEY = FieldDescriptor.of("logRequest");

    @Override
    public final void encode(Object request, Object dataEncoderContext) throws IOException {

        // These casts throw ClassCastException if the arguments are not of these types.
        LogRequest logRequest = (LogRequest) request;
        ValueWriter2 encoderContext2 = (ValueWriter2) dataEncoderContext;

        LogRequestData requestData = (LogRequestData) logRequest;

        ArrayList logEvents = requestData.logEvents;

        encoderContext2.writeObject(LOG_REQUEST_KEY, logEvents);
    }

}
