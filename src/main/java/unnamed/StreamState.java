/*
 * Plain mutable state: positions, row and column counts, a Reader and a pending list, starting
 * with cursor and mark at zero and no indices.
 */
package unnamed;

import java.util.ArrayList;

public final class StreamState {
    public boolean wrapped;
    public int[] indices;

    public int end;
    public Reader decoder;
    public int start;
    public int rowCount;
    public int colCount;
    public int cursor;
    public int last;
    public int mark;
    public final ArrayList pending;

    public StreamState() {
        indices = null;
        cursor = 0;
        mark = 0;
        pending = new ArrayList();
    }
}
