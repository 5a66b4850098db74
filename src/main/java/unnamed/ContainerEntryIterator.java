/*
 * Iterates a container by index and doubles as the Map.Entry it hands out. Each next() advances
 * the index and returns this same object, so key, value and setValue read or write the container
 * at the current index. The entry methods work only between a next() and the following remove().
 * At any other time they call Logger3.reportUnsupported and, if that returns, yield null, 0 or
 * false. remove() deletes through the container and moves both counters back one.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ContainerEntryIterator implements Iterator, Map.Entry{
    public final IndexedMap container;
    public boolean valid;
    public int lastIndex;
    /**
     * Starts at -1 so the first next() lands on 0.
     */
    public int index;

    public ContainerEntryIterator(IndexedMap container){
        this.container = container;
        // The end is fixed from the size at construction, and only this iterator's own remove()
        // moves it. For example, size 3 gives lastIndex 2: hasNext() holds at index -1, 0 and 1,
        // so next() visits 0, 1 and 2.
        lastIndex = container.size-1;
        index = -1;
    }

    @Override
    public final boolean hasNext(){
        return index < lastIndex;
    }

    @Override
    public final Object next(){
        Object item = null;
        if(hasNext()){
            ++index;
            valid = true;
            // The iterator itself is the entry, so an entry kept from an earlier next() call
            // follows the newer index.
            item = this;
        }else{
            ThrowHelper.throwNoSuchElement();
        }
        return item;
    }

    @Override
    public final void remove(){
        if(valid){
            container.removeAt(index);
            // Both counters step back so the next next() returns to the same slot number, and the
            // end moves in by one. With lastIndex 2, removing at index 1 leaves index 0 and
            // lastIndex 1.
            --index;
            --lastIndex;
            // Cleared so that a second remove() without a next() throws IllegalStateException, and
            // the entry methods report unsupported.
            valid = false;
        }else{
            throw new IllegalStateException();
        }
    }

    @Override
    public final boolean equals(Object value){
        boolean ans = false;
        if(valid == true){
            if(value instanceof Map.Entry){
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>)value;
                ans = (Logger2.areEqual(entry.getKey(), container.keyAt(index)) && Logger2.areEqual(entry.getValue(), container.valueAt(index)));
            }
        }else{
            Logger3.reportUnsupported("This container does not support retaining Map.Entry objects");
        }
        return ans;
    }

    @Override
    public final int hashCode(){
        int ans = 0;
        if(valid == true){
            final Object key = container.keyAt(index);
            final Object value = container.valueAt(index);
            // Follows the Map.Entry hash rule: the key hash XOR the value hash, with null counting
            // as 0.
            ans = ((key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode()));
        }else{
            Logger3.reportUnsupported("This container does not support retaining Map.Entry objects");
        }
        return ans;
    }

    @Override
    public final Object getKey(){
        Object ans = null;
        if(valid == true){
            ans = container.keyAt(index);
        }else{
            Logger3.reportUnsupported("This container does not support retaining Map.Entry objects");
        }
        return ans;
    }

    @Override
    public final Object getValue(){
        Object ans = null;
        if(valid == true){
            ans = container.valueAt(index);
        }else{
            Logger3.reportUnsupported("This container does not support retaining Map.Entry objects");
        }
        return ans;
    }

    @Override
    public final Object setValue(Object value){
        Object ans = null;
        if(valid == true){
            ans = container.setValueAt(index, value);
        }else{
            Logger3.reportUnsupported("This container does not support retaining Map.Entry objects");
        }
        return ans;
    }


    @Override
    public final String toString(){
        // Builds "key=value". Prepending "" lets a null key or value print as "null" instead of
        // throwing.
        return "" + getKey() + "=" + getValue();
    }
}
