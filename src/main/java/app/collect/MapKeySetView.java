/*
 * Key-set view of a multimap's key-to-collection map whose removals keep the multimap's total
 * count in step. remove empties the key's value collection and subtracts its size. clear removes
 * through the iterator one key at a time. Equality, hashing and containsAll defer to the map's own
 * key set.
 */
package app.collect;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MapKeySetView extends KeySetBase {
  public final CollectionMultimap owner;

  public MapKeySetView(CollectionMultimap multimap, Map map) {
    super(map);
    this.owner = multimap;
  }

  @Override
  public final void clear() {
    Iterator it = iterator();
    while (it.hasNext()) {
      it.next();
      it.remove();
    }
  }

  @Override
  public final boolean containsAll(Collection collection) {
    return map.keySet().containsAll(collection);
  }

  @Override
  public final boolean equals(Object object) {
    return object == this || map.keySet().equals(object);
  }

  @Override
  public final int hashCode() {
    return map.keySet().hashCode();
  }

  @Override
  public final Iterator iterator() {
    Iterator entryIterator = map.entrySet().iterator();
    // The iterator walks map entries, so its removals go through the entry set.
    return new KeySetIterator(this, entryIterator);
  }

  @Override
  public final boolean remove(Object object) {
    int count = 0;
    Collection values = (Collection) map.remove(object);
    if (values != null) {
      count = values.size();
      values.clear();
      CollectionMultimap.subtractSize(owner, count);
    }
    // An absent key returns false, and so does a key mapped to an empty collection, even though
    // that mapping was just removed.
    return count > 0;
  }
}
