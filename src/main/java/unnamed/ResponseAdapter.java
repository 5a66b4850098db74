package unnamed;

import java.lang.reflect.Type;

/**
 * Turns an HttpRequest into a result of the type responseType reports.
 */
public interface ResponseAdapter {
    Object adapt(HttpRequest httpRequest);
    Type responseType();
}
