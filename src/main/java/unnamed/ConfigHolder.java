/*
 * Immutable holder grouping a source, a list of entries, options and a name, all set once in the
 * constructor with no checks; the entries list is stored as given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConfigHolder {
    public static final int DEFAULT = 0;
    public final Method2 source;
    public final List entries;
    public final Converter options;
    public final String name;

    public ConfigHolder(Method2 source, List entries, Converter options, String name) {
        this.source = source;
        this.entries = entries;
        this.options = options;
        this.name = name;
    }

    static {
        Collections.unmodifiableList(new ArrayList<>());
    }
}
