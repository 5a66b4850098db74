/*
 * Converts a Retrofit Call into another object and reports the response Type it handles.
 */
package unnamed;

import retrofit2.Call;
import java.lang.reflect.Type;

public interface ResponseAdapter {
    Object adapt(Call httpRequest);
    Type responseType();
}
