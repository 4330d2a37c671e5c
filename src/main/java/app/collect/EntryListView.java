/*
 * Read-only list of the entries in an EntryArray, building a new immutable key/value entry on each
 * get from the parent's flat array.
 */
package app.collect;

import com.google.common.base.Preconditions;
import java.util.AbstractMap;
import java.util.Objects;

public final class EntryListView extends ImmutableCollection {
   public final EntryArray parent;

   @Override
   public final Object get(int index) {
      // Valid indexes are 0 to size-1; anything else throws IndexOutOfBoundsException.
      Preconditions.checkElementIndex(index, this.parent.size, "index");
      EntryArray entryArray = this.parent;
      // Index 2 reads the key at slot 4 and the value at slot 5.
      int keyIndex = index + index;
      Object key = entryArray.entries[keyIndex];
      // A null key or value in the array throws NullPointerException instead of being returned
      // inside an entry.
      Objects.requireNonNull(key);
      Object value = entryArray.entries[keyIndex + 1];
      Objects.requireNonNull(value);
      return new AbstractMap.SimpleImmutableEntry(key, value);
   }

   @Override
   public final int size() {
      return this.parent.size;
   }

   public EntryListView(EntryArray parent) {
      super();
      this.parent = parent;
   }
}
