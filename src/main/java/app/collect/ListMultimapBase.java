/*
 * List-valued multimap that returns a live list wrapper for each key. Subclasses choose the list
 * type by overriding createCollection.
 */
package app.collect;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

public class ListMultimapBase extends CollectionMultimap implements ListMultimap {
   public ListMultimapBase(Map map) {
      super(map);
   }

   @Override
   public final List get(Object key) {
      Collection collection = (Collection)this.map.get(key);
      if (collection == null) {
         // A missing key still gets an empty collection, so get never returns null; this method
         // does not add the new collection to the map itself.
         collection = this.createCollection();
      }

      return (List)this.wrapCollection(key, collection);
   }

   @Override
   public final Collection wrapCollection(Object key, Collection collection) {
      List list = (List)collection;
      // Lists that implement RandomAccess, such as ArrayList, get the random-access wrapper; all
      // other lists get the plain one.
      return list instanceof RandomAccess ? new RandomAccessWrappedList(this, key, list, null) : new WrappedList(this, key, list, null);
   }

   protected Collection createCollection() {
      // Throws unless a subclass overrides it, so this class cannot be used on its own.
      throw new AbstractMethodError();
   }
}
