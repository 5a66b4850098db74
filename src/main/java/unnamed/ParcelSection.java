package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

/**
 * Parcel split into sections. Each section starts with its length and its key;
 * the length of a section is written back once the next section is started.
 */
public final class ParcelSection extends SectionedStore {
    /**
     * Map of where we need to write the lengths of the current segments.
     */
    public final SparseIntArray offsets = new SparseIntArray();

    /**
     * Parcel object we are writing to.
     */
    public final Parcel parcel;

    /**
     * Key of the current segment.
     */
    public int currentKey = -1;

    /**
     * Length at which you need to stop reading.
     */
    public final int dataEnd;

    /**
     * Current position.
     */
    public int position;

    /**
     * Key of the section header read last.
     */
    public int headerValue = -1;

    /**
     * Position at which this section starts.
     */
    public final int dataStart;

    public final String prefix;

    /**
     * Section over the parcel from its current position to its data size.
     */
    public ParcelSection(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CacheMap(0), new CacheMap(0), new CacheMap(0));
    }

    public ParcelSection(
            Parcel parcel,
            int dataStart,
            int dataEnd,
            String prefix,
            CacheMap a,
            CacheMap b,
            CacheMap c ) {
        super(a, b, c);

        this.parcel = parcel;
        this.dataStart = dataStart;
        this.position = dataStart;
        this.dataEnd = dataEnd;
        this.prefix = prefix;
    }

    @Override
    public ParcelSection createSubSection() {
        // The sub-section starts at the parcel's current position and ends at this section's end
        // if nothing has been read yet, otherwise at the current read position. It shares all
        // three caches, and each nesting level adds two spaces to the prefix.
        return new ParcelSection(
            parcel,
            parcel.dataPosition(),
            position == dataStart ?
                dataEnd : position,
            prefix + "  ",
            this.readCache, this.writeCache,
            this.typeCache
        );
    }

    /**
     * Moves to the section with the given key and tells whether it was found.
     */
    @Override
    public boolean seekSection(int indexKey) {
        while (position < dataEnd) {
            if (headerValue == indexKey)
            {
                return true;
            }
            // Keys are compared as decimal strings, so the search stops early only if sections
            // were written in string order. For example, a header of 9 ends a seek for 10 because
            // "9" sorts after "10".
            if (String.valueOf(headerValue).compareTo(String.valueOf(indexKey)) > 0)
            {
                return false;
            }
            parcel.setDataPosition(position);
            int len = parcel.readInt();
            headerValue = parcel.readInt();
            // len counts from the length field itself, including the two header ints, so adding it
            // lands on the next header.
            position += len;
        }

        // Reached EOF
        return headerValue == indexKey;
    }

    /**
     * Append the specified index key in the output stream,
     * and jump to the section indicated by it. The currently
     * written segment, if it exists, will automatically be
     * closed when switching
     * @param indexKey Key of the section to start.
     */
    @Override
    public void startSection(int indexKey) {

        // A negative key is never back-patched, so its length stays 0; section keys must be >= 0.
        if (currentKey >= 0) {
            int n = offsets.get(currentKey);
            int offset = parcel.dataPosition();
            parcel.setDataPosition(n);
            // The length is measured from the length field to the current position. For example, a
            // section started at 100 with 12 data bytes ends at 120, so 20 is written.
            parcel.writeInt(offset - n);
            parcel.setDataPosition(offset);
        }

        currentKey = indexKey;
        offsets.put(indexKey, parcel.dataPosition());
        // This 0 is a placeholder that the next startSection overwrites with the real length.
        parcel.writeInt(0);
        parcel.writeInt(indexKey);
    }
}
