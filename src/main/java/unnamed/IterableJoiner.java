/*
 * Joins iterator elements into a StringBuilder with the separator between them, and also acts as a
 * span filter that flags any span whose text equals the separator.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;

public final class IterableJoiner implements SpanFilter {
    public final String separator;

    /**
     * Appends nothing for an empty iterator; for elements a, b, c with separator ", " it appends
     * a, b, c. A null element throws NullPointerException from getClass after the elements before
     * it were already appended.
     */
    public void appendTo(StringBuilder paramStringBuilder, Iterator paramIterator) {
        try {
            if (paramIterator.hasNext()) {
                Object element = paramIterator.next();
                element.getClass();
                ((Appendable) paramStringBuilder).append(element instanceof CharSequence?(CharSequence)element
                        :element.toString());
                while (paramIterator.hasNext()) {
                    ((Appendable) paramStringBuilder).append((CharSequence) separator);
                    element = paramIterator.next();
                    element.getClass();
                    ((Appendable) paramStringBuilder).append(element instanceof CharSequence?(CharSequence)element
                            :element.toString());
                }
            }
        } catch (IOException localIOException) {
            Logger3.reportIo(localIOException);
        }
    }
    public final int type;

    public IterableJoiner(String separator, int type) {
        this.type = type;
        this.separator = separator;}

    @Override
    public String toString() {
        // Only type 2 prints the separator in angle brackets, so separator | gives <|>; type 1 and
        // all other types use Object's default text.
        switch (type) {
            case 1:
            default:
                return super.toString();
            case 2:
                }
        return "<" + separator + ">";
    }
    @Override
    public Object asSelf() {
        return this;
    }

   @Override
   public boolean filterSpan(CharSequence paramCharSequence, int start, int end, CodepointMap cursor) {
        // On a match, keeps the low two bits of lastOffset, sets bit 4, clears every other bit and
        // returns false; for example 11 becomes 4 | 3 = 7. Any other span returns true and leaves
        // the cursor untouched.
        if (TextUtils.equals(paramCharSequence.subSequence(start, end), separator)) {
            cursor.lastOffset = (0x4 | cursor.lastOffset &
                    0x3);
            return false;
        }
       return true;
   }
}
