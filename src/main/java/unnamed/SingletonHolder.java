/*
 * Provides one shared instance, created once when the class is initialized; it holds no fields.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class SingletonHolder {

    /** (Singleton) instance */
    public static final SingletonHolder INSTANCE;

    static {
        SingletonHolder holder = new SingletonHolder();
        new LinkedHashMap<>();
        INSTANCE = holder;
    }

}
