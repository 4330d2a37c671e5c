/*
 * Fixed-size immutable list that reads its elements from the front of an array. Only the first
 * size slots count, so the array may be longer than the list.
 */
package app.collect;

import com.google.common.base.Preconditions;
import java.util.Objects;

public final class ImmutableArrayList extends ImmutableCollection {
   /**
    * Shared empty instance backed by a zero-length array.
    */
   public static final ImmutableCollection EMPTY = new ImmutableArrayList(new Object[0], 0);
   public final transient Object[] elements;
   public final transient int size;

   public ImmutableArrayList(Object[] elements, int size) {
      this.elements = elements;
      this.size = size;
   }

   @Override
   public final int copyIntoArray(Object[] destination, int offset) {
      // Copies only the live part; offset 3 with size 4 fills slots 3 to 6 and returns 7, the next
      // free slot.
      System.arraycopy(this.elements, 0, destination, offset, this.size);
      return offset + this.size;
   }

   @Override
   public final int arrayEnd() {
      return this.size;
   }

   @Override
   public final int arrayStart() {
      return 0;
   }

   @Override
   public final Object[] backingArray() {
      return this.elements;
   }

   @Override
   public final Object get(int index) {
      Preconditions.checkElementIndex(index, this.size, "index");
      Object element = this.elements[index];
      // A null slot inside the range throws NullPointerException instead of being returned.
      Objects.requireNonNull(element);
      return element;
   }

   @Override
   public final int size() {
      return this.size;
   }
}
