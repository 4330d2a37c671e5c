/*
 * List-valued multimap over a backing map. get looks up the key's collection, creates an empty one
 * when the key is absent, and returns it wrapped as a list view.
 */
package app.codec;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

public class MultimapCollections extends MapBackedMultimap implements ListValuedMultimap {
  public MultimapCollections(Map map) {
    super(map);
  }

  @Override
  public final Collection wrapCollection(Object key, Collection collection) {
    List<Object> list = (List) collection;
    // RandomAccess lists get RandomAccessWrappedList, all others ShowListener. The collection must
    // be a List, or the cast fails.
    return (list instanceof RandomAccess) ? new RandomAccessWrappedList(this, key, list, null) : new ShowListener(this, key, list, null);
  }

  /**
   * {@inheritDoc}
   *
   * <p>The {@link #get} method returns a {@link List}.
   */
  @Override
  public final List get(Object key) {
    Collection<Object> collection = (Collection) map.get(key);
    if (collection == null) {
      collection = createCollection();
    }
    return (List) wrapCollection(key, collection);
  }

  protected Collection createCollection() {
      // Subclasses must override this, as ListMultimap does, or get on an absent key throws
      // AbstractMethodError.
      throw new AbstractMethodError();
  }
}
