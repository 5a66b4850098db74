/*
 * EntityDao that binds a collection by passing each element to elementWriter. Kind 0 reads the
 * value as an Iterable. Any other kind reads it through java.lang.reflect.Array, so primitive
 * arrays also work. A null value binds nothing.
 */
package unnamed;

import java.lang.reflect.Array;

public final class IterableOrArrayWriter extends EntityDao {
   public final int kind;
   public final EntityDao elementWriter;

   public IterableOrArrayWriter(EntityDao elementWriter, int kind) {
      this.kind = kind;
      this.elementWriter = elementWriter;
   }

   @Override
   public void bindValues(SqlStatement statement, Object value) {
      int kind = this.kind;
      EntityDao elementWriter = this.elementWriter;
      switch(kind) {
      case 0:
         Iterable iterable = (Iterable)value;
         if (iterable != null) {
            for (Object element : iterable) {
               elementWriter.bindValues(statement, element);
            }
         }

         return;
      default:
         if (value != null) {
            // Array.getLength throws IllegalArgumentException when the value is not an array.
            // Array.get boxes primitive elements.
            int length = Array.getLength(value);

            for(int i = 0; i < length; ++i) {
               elementWriter.bindValues(statement, Array.get(value, i));
            }
         }

         return;
      }
   }
}
