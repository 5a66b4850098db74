/*
 * Keeps a list of registry records and answers type lookups against it by assignability, with both
 * lookups holding this object's lock.
 */
package unnamed;

import java.util.ArrayList;

public final class ClassRegistry {
    public final ArrayList entries;

    public ClassRegistry(int mode) {
        switch (mode) {
            case 1:
                this.entries = new ArrayList();
                return;
            case 2:
                this.entries = new ArrayList();
                return;
            case 3:
                this.entries = new ArrayList();
                return;
            default:
                this.entries = new ArrayList();
                return;
        }
    }

    /**
     * Returns the factory of the first record whose type is cls or a supertype of it, so list
     * order decides between overlapping records; null when none matches.
     */
    public Factory find(Class cls) {
        synchronized (this) {
            int count = this.entries.size();
            for (int i = 0; i < count; i++) {
                RegistryEntry entry = (RegistryEntry) this.entries.get(i);
                if (entry.type.isAssignableFrom(cls)) {
                    return entry.factory;
                }
            }
            return null;
        }
    }

    /**
     * If type already fits base, the result is just base. Otherwise it collects, once each and in
     * list order, every pair's subtype whose supertype covers type and which itself fits base.
     */
    public synchronized ArrayList findAll(Class type, Class base) {
        ArrayList result = new ArrayList();
        if (base.isAssignableFrom(type)) {
            result.add(base);
        } else {
            ArrayList pairs = this.entries;
            int count = pairs.size();
            int i = 0;
            while (i < count) {
                Object item = pairs.get(i);
                i++;
                RegistryPair pair = (RegistryPair) item;
                if (pair.supertype.isAssignableFrom(type) && base.isAssignableFrom(pair.subtype) && !result.contains(pair.subtype)) {
                    result.add(pair.subtype);
                }
            }
        }
        return result;
    }
}
