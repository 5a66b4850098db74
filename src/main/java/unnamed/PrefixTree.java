/*
 * A trie keyed by codepoints. insert walks down one child per position of a CodepointMap, creating
 * nodes as needed, and stores the map itself at the node for its last position.
 */
package unnamed;

import android.util.SparseArray;

public final class PrefixTree {

    public CodepointMap value;
    public final SparseArray children;

    public PrefixTree(int initialCapacity) {
        this.children = new SparseArray(initialCapacity);
    }

    public final void insert(CodepointMap chars, int offset, int end) {
        int codepoint = chars.getCodepoint(offset);
        SparseArray children = this.children;
        PrefixTree node = (PrefixTree) children.get(codepoint);
        if (node == null) {
            node = new PrefixTree(1);
            // The codepoint is read again for the key. It is the same value looked up above.
            children.put(chars.getCodepoint(offset), node);
        }

        // end is inclusive. With offset 0 and end 2, nodes are created for positions 0, 1 and 2,
        // and chars is stored on the third. Inserting the same path again replaces the stored
        // value.
        if (end > offset) {
            node.insert(chars, offset + 1, end);
        } else {
            node.value = chars;
        }
    }
}
