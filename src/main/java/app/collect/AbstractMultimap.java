/*
 * Builds the key-set and map views of a collection-backed multimap lazily and caches them, so
 * repeated calls return the same view object. Equality, hashing and printing all go through the
 * cached map view, which wraps the subclass's backing map. Both view getters cast this to
 * CollectionMultimap, so any subclass must extend it or the first call fails with
 * ClassCastException.
 */
package app.collect;

import java.util.Map;
import java.util.Set;

public abstract class AbstractMultimap implements Multimap {
   /**
    * Cached key-set view, null until keySet() first runs; transient, so it is rebuilt after
    * deserialization.
    */
   public transient Set keySet;
   /**
    * Cached map view, null until asMap() first runs; equals, hashCode and toString all read it.
    */
   public transient Map asMap;

   @Override
   public final Set keySet() {
      Set keySet = this.keySet;
      if (keySet == null) {
         CollectionMultimap multimap = (CollectionMultimap)this;
         // The view wraps the live backing map rather than a snapshot, so later changes to the
         // multimap show through it.
         return this.keySet = new MapKeySetView(multimap, multimap.map);
      } else {
         return keySet;
      }
   }

   @Override
   public final Map asMap() {
      Map asMap = this.asMap;
      if (asMap == null) {
         CollectionMultimap multimap = (CollectionMultimap)this;
         return this.asMap = new AsMapView(multimap, multimap.map);
      } else {
         return asMap;
      }
   }

   @Override
   public final boolean equals(Object object) {
      if (object == this) {
         return true;
      } else {
         if (object instanceof Multimap) {
            Multimap other = (Multimap)object;
            // Two multimaps are equal when their map views are equal, so the concrete multimap
            // class does not matter.
            return this.asMap().equals(other.asMap());
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      return this.asMap().hashCode();
   }

   @Override
   public final String toString() {
      // Prints the backing map held by the view directly, so the output matches that map's own
      // toString.
      return ((AsMapView)this.asMap()).map.toString();
   }
}
