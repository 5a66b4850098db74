/*
 * Per-key record of a DiskLruCache: for each of the cache's valueCount indexes it builds a clean
 * file and a temporary dirty file in the cache directory and keeps a length slot. readable and
 * currentEditor are left unset here for other code to manage. With valueCount 0 all three arrays
 * are empty.
 */
package unnamed;

import java.io.File;

/**
 * Entry of a {@link DiskLruCache}: the value lengths and the clean and dirty files of one key.
 */
public final class DiskLruEntry {

    public final DiskLruCache cache;
    public final String key;

    public boolean readable;
    public DiskLruEditor currentEditor;

    /** Lengths of the values, one per index. */
    public final long[] lengths;

    /** Files named "key.index". */
    public final File[] cleanFiles;

    /** Files named "key.index.tmp". */
    public final File[] dirtyFiles;

    public DiskLruEntry(DiskLruCache cache, String key) {
        super();
        this.cache = cache;
        this.key = key;
        final int valueCount = cache.valueCount;
        File directory = this.cache.directory;
        this.lengths = new long[valueCount];
        this.cleanFiles = new File[valueCount];
        this.dirtyFiles = new File[valueCount];
        StringBuilder fileName = new StringBuilder(key);
        fileName.append('.');
        // One builder is reused: the index and ".tmp" are appended, then it is cut back to "key.".
        // For key "k" and index 2 this gives "k.2", then "k.2.tmp", then "k.".
        final int prefixLength = fileName.length();

        for(int index = 0; index < valueCount; ++index) {
            fileName.append(index);
            this.cleanFiles[index] = new File(directory, fileName.toString());
            fileName.append(".tmp");
            this.dirtyFiles[index] = new File(directory, fileName.toString());
            fileName.setLength(prefixLength);
        }

    }

    /**
     * Puts a space before each length, so lengths {3, 10} give " 3 10" and an empty array gives
     * "".
     */
    public final String lengthsString() {
        final StringBuilder builder = new StringBuilder();
        long[] values = this.lengths;

        for (long length : values) {
            builder.append(' ').append(length);
        }

        return builder.toString();
    }
}
