/*
 * Multimap that keeps its keys in a CollectIndexedMap and each key's values in its own ArrayList.
 */
package app.collect;

import java.util.ArrayList;
import java.util.Collection;

public final class ArrayListMultimap extends ListMultimapBase {
   public ArrayListMultimap() {
      super(new CollectIndexedMap());
   }

   @Override
   public final Collection createCollection() {
      // Each new per-key list starts with room for three values; ArrayList is RandomAccess, so the
      // base class wraps it as a random-access list.
      return new ArrayList(3);
   }
}
