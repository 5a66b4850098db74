/*
 * Node of a circular doubly linked list holding a key and a list of values.
 */
package unnamed;

import java.util.ArrayList;

public final class ListNode
{
    public final Object key;
    public ArrayList values;
    public ListNode next;
    public ListNode prev;
    
    public ListNode(final vu0 key) {
        // A new node links to itself both ways, forming a one-node ring.
        this.next = this;
        this.prev = this;
        this.key = key;
    }
}
