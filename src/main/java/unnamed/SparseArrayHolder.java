/*
 * Holds a sparse table from int keys to Counters, along with a count and a key set. getOrCreate
 * returns a key's Counters, inserting a fresh one on first use.
 */
package unnamed;

import android.util.SparseArray;

import java.util.Set;

public final class SparseArrayHolder {
    public SparseArray entries;
    public int count;
    public Set keys;
    
    public final Counters getOrCreate(int key) {
        // entries is never initialized here, so it must be set before this is called.
        SparseArray entries = this.entries;
        Counters counters = (Counters) entries.get(key);
        if (counters == null) {
            counters = new Counters();
            entries.put(key, counters);
        }
        return counters;
    }
}
