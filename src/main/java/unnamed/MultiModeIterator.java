/*
 * Every method switches on mode and casts source to match, so the constructor's source must have
 * the type that mode expects. position is the shared cursor. It is a read index for modes 0, 1 and
 * the ViewGroup mode, but in mode 2 it counts items still to skip. Only the ViewGroup mode
 * supports remove; the read-only modes throw UnsupportedOperationException.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Mode 0 walks an indexed source, mode 1 an array, mode 2 an iterator after skipping
// the first items, and any other mode the children of a ViewGroup.
public class MultiModeIterator implements Iterator, ListObserver{
    public final int mode;
    public final Object source;
    /**
     * Starts at 0 except in mode 2, where it holds the number of items to skip.
     */
    public int position;

    public MultiModeIterator(LimitedIterable limited) {
        mode = 2;
        source = limited.source.iterator();
        // Example: count 2 over [a, b, c, d]. The first hasNext or next skips a and b, taking
        // position from 2 to 0, so next returns c.
        position = limited.count;
    }

    @Override
    public final boolean hasNext() {
        boolean canHaveNext = false;
        switch(mode){
            case 0:{
                canHaveNext = (position < ((IndexedSource)source).getSize());
            }break;
            case 1:{
                canHaveNext = (position < ((Object[])source).length);
            }break;
            case 2:{
                Iterator<?> it = (Iterator<?>)source;
                // Skipping happens lazily on the first call. If the source holds no more items
                // than count, the loop stops early and hasNext returns false.
                while(position > 0 && it.hasNext()){
                    it.next();
                    --position;
                }
                canHaveNext = it.hasNext();
            }break;
            default:{
                canHaveNext = (position < ((ViewGroup)source).getChildCount());
            }
        }
        return canHaveNext;
    }

    @Override
    public final Object next() {
        Object ans = null;

        switch(mode){
            case 0:{
                if (hasNext()) {
                    ans = ((IndexedSource)source).get(position++);
                }else{
                    ThrowHelper.throwNoSuchElement();
                }
            }break;
            case 1:{
                try{
                    // Relies on the array's bounds check. position is restored so a failed next
                    // leaves the cursor unchanged, and the error is rethrown as
                    // NoSuchElementException.
                    ans = ((Object[])source)[position++];
                }catch(ArrayIndexOutOfBoundsException e){
                    --position;
                    throw new NoSuchElementException(e.getMessage());
                }
            }break;
            case 2:{
                Iterator<?> it = (Iterator<?>)source;
                // Repeats the skip so next works even without a prior hasNext. At the end,
                // it.next() throws on its own.
                while(position > 0 && it.hasNext()){
                    it.next();
                    --position;
                }
                ans = it.next();
            }break;
            default:{
                ViewGroup vg = (ViewGroup)source;
                ans = vg.getChildAt(position++);
                // getChildAt gives null for an index out of range, which is reported here as
                // IndexOutOfBoundsException.
                if(ans == null){
                    throw new IndexOutOfBoundsException();
                }
            }
        }
        return ans;
    }

    @Override
    public final void remove() {
        switch(mode){
            case 0:{
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            case 1:{
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            case 2:{
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            default:{
                ViewGroup vg = (ViewGroup)source;
                // Removes the child just returned and steps back, because later children shift
                // down. After next returns child 2 (position 3), remove deletes index 2, position
                // becomes 2, and the next call returns the former child 3.
                vg.removeViewAt(--position);
            }
        }
    }

    public MultiModeIterator(Object[] src){
        mode = 1;
        source = src;
    }

    public MultiModeIterator(Object source, int mode) {
        this.mode = mode;
        this.source = source;
    }
}
