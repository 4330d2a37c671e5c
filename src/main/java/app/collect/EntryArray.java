/*
 * Immutable entry set backed by one flat array in which each entry's key and value sit side by
 * side. Lookups in contains go through the owning map, while iteration and array copying go
 * through a list view that is created on first use and cached in the inherited asList field.
 */
package app.collect;

import java.util.Iterator;
import java.util.Map;

public final class EntryArray extends ImmutableSetBase {
   /**
    * Owning map; contains checks entries against it rather than scanning the array.
    */
   public final transient ImmutableMapBase map;
   /**
    * Flat key/value pairs: entry i has its key at slot 2*i and its value at slot 2*i+1.
    */
   public final transient Object[] entries;
   /**
    * Number of entries, which is half the number of slots used in the array.
    */
   public final transient int size;

   @Override
   public final int copyIntoArray(Object[] destination, int offset) {
      ImmutableCollection list = this.asList;
      if (list == null) {
         // The list view is made once and reused by both copyIntoArray and iterator.
         list = new EntryListView(this);
         this.asList = list;
      }

      return list.copyIntoArray(destination, offset);
   }

   @Override
   public final Iterator iterator() {
      ImmutableCollection list = this.asList;
      if (list == null) {
         list = new EntryListView(this);
         this.asList = list;
      }

      return list.listIterator(0);
   }

   public EntryArray(ImmutableMapBase map, Object[] entries, int size) {
      this.map = map;
      this.entries = entries;
      this.size = size;
   }

   @Override
   public final boolean contains(Object object) {
      if (object instanceof Map.Entry) {
         Map.Entry entry = (Map.Entry)object;
         Object key = entry.getKey();
         Object value = entry.getValue();
         // A null value is never reported as contained; the entry matches only when the map
         // returns an equal value for that key.
         if (value != null && value.equals(this.map.get(key))) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final int size() {
      return this.size;
   }
}
