/*
 * Immutable pair of a value and the integer index it carries.
 */
package unnamed;

public final class IndexedEntry {
   public final Object value;
   public final int index;

   public IndexedEntry(Object value, int index) {
      this.value = value;
      this.index = index;
   }
}
