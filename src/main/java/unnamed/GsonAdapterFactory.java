/*
 * Creates body converters backed by the Gson adapter for the requested type.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonAdapterFactory extends _GsonFactory {

    public final Gson gson;

    @Override
    public final BodyConverter createAdapter(Type type) {
        TypeToken token = TypeToken.get(type);
        Gson gson1 = gson;
        TypeAdapter adapter = gson1.getAdapter(token);
        return new GsonBodyWriter(gson1, adapter);
    }

    @Override
    public final BodyConverter createAnnotatedAdapter(Type type, Annotation aannotation[], ConverterContext context) {
        // Resolves the adapter as createAdapter does and returns a ConverterTable instead; the
        // annotations and context are not consulted.
        TypeToken token = TypeToken.get(type);
        Gson gson1 = gson;
        TypeAdapter adapter = gson1.getAdapter(token);
        return new ConverterTable(0, gson1, adapter);
    }

    public GsonAdapterFactory(Gson gson1) {
        gson = gson1;
    }
}
