/*
 * Defers a call on an HTTP/2 connection until invoke runs, carrying the stream id and an argument
 * whose type depends on the kind.
 */
package unnamed;

import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Http2Connection;

/**
 * Calls one of three {@link Http2Connection} stream handlers, chosen by {@link #kind},
 * with the bound stream id and argument.
 */
public final class Http2ActionThunk implements BackAction {

    public final int kind;
    public final Http2Connection connection;
    public final int streamId;
    public final Object argument;

    public Http2ActionThunk(Http2Connection connection, int streamId, Object argument, int kind) {
        this.kind = kind;
        this.connection = connection;
        this.streamId = streamId;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 cast the argument to ErrorCode and every other kind to List, so a
        // mismatched argument throws ClassCastException.
        switch (kind) {
            case 0:
                return Http2Connection.C(connection, streamId, (ErrorCode) argument);
            case 1:
                return Http2Connection.f(connection, streamId, (ErrorCode) argument);
            default:
                return Http2Connection.a(connection, streamId, (List) argument);
        }
    }
}
