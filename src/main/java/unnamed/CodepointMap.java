/*
 * Reads one table from a vector stored under the root of `table`, picked by tableOffset, in a
 * binary buffer where fields are found through a vtable and references are relative int offsets.
 * getTable resolves that entry into an Accessor. getCodepoint reads the int vector in field slot
 * 16, and toString prints field slot 4 in hex followed by every codepoint.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class CodepointMap {

    public final FormValidator table;

    public final int tableOffset;

    public volatile int lastOffset;
    /**
     * One Accessor per thread, shared by every CodepointMap on that thread; each getTable call
     * overwrites it, so a returned accessor must be read before the next call.
     */
    public static final ThreadLocal cache;

    public CodepointMap(FormValidator formAccessor, int offset) {
        this.lastOffset = 0;
        this.table = formAccessor;
        this.tableOffset = offset;
    }

    static {
        cache = new ThreadLocal();
    }

    public final int getCodepoint(int index) {
        Table metadata = this.getTable();
        // Vector data starts 4 bytes after the vector's position, past its length, and each entry
        // takes 4 bytes. Example: a vector at 100 puts entry 2 at 100 + 4 + 8 = 112. An absent
        // field reads as 0.
        int offset = metadata.offset(16);
        if (offset != 0) {
            ByteBuffer buffer = (ByteBuffer) metadata.buffer;
            int position = offset + metadata.pos;
            return buffer.getInt(index * 4 + (buffer.getInt(position) + position + 4));
        } else {
            return 0;
        }
    }

    public final Accessor getTable() {
        ThreadLocal threadLocal = cache;
        Accessor accessor = (Accessor) threadLocal.get();
        if (accessor == null) {
            accessor = new Accessor();
            threadLocal.set(accessor);
        }
        Table root = (TableRoot) this.table.root;
        // The entry position is the vector data start plus tableOffset * 4. The int there is added
        // to reach the table, and the signed int at the table is subtracted to find its vtable,
        // whose first short is its length.
        int offset = root.offset(6);
        if (offset != 0) {
            int position = offset + root.pos;
            int vectorStart = ((ByteBuffer) root.buffer).getInt(position) + position + 4;
            int entryPosition = this.tableOffset * 4 + vectorStart;
            int tablePosition = ((ByteBuffer) root.buffer).getInt(entryPosition) + entryPosition;
            ByteBuffer buffer = (ByteBuffer) root.buffer;
            accessor.buffer = buffer;
            if (buffer != null) {
                accessor.pos = tablePosition;
                int vtablePosition = accessor.vtablePos = tablePosition - buffer.getInt(tablePosition);
                accessor.vtableLength = ((ByteBuffer) accessor.buffer).getShort(vtablePosition);
                return accessor;
            }
            accessor.pos = 0;
            accessor.vtablePos = 0;
            accessor.vtableLength = 0;
        }
        return accessor;
    }

    @Override
    public final String toString() {
        StringBuilder joiner = new StringBuilder();
        joiner.append(super.toString());
        joiner.append(", id:");
        Table idTable = this.getTable();
        int idOffset = idTable.offset(4);
        int index = 0;
        joiner.append(Integer.toHexString(idOffset != 0 ? ((ByteBuffer) idTable.buffer).getInt(idOffset + idTable.pos) : 0));
        joiner.append(", codepoints:");
        Table codepointTable = this.getTable();
        int codepointOffset = codepointTable.offset(16);
        int length;
        if (codepointOffset != 0) {
            int position = codepointOffset + codepointTable.pos;
            int vectorPosition = ((ByteBuffer) codepointTable.buffer).getInt(position) + position;
            length = ((ByteBuffer) codepointTable.buffer).getInt(vectorPosition);
        } else {
            length = 0;
        }
        for (; index < length; index++) {
            int codepoint = this.getCodepoint(index);
            String codepointHex = Integer.toHexString(codepoint);
            joiner.append(codepointHex);
            joiner.append(" ");
        }
        return joiner.toString();
    }
}
