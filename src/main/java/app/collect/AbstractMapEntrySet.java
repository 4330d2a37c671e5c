/*
 * Supplies the bulk operations shared by entry-set views over a multimap. Subclasses supply
 * contains, while clear, isEmpty and size forward to the backing object, reached by casting this
 * to MapEntrySet, so any subclass that is not a MapEntrySet fails with ClassCastException.
 * retainAll and removeAll first try a collection-based path and fall back only when it throws
 * UnsupportedOperationException.
 */
package app.collect;

import app.ads.BuilderArgument;
import app.model2.CombinedSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractMapEntrySet extends CombinedSet {
  public AbstractMapEntrySet() {
    super(1);
  }

  @Override
  public abstract boolean contains(Object object);

  @Override
  public final void clear() {
    ((MapEntrySet) this).backing.clear();
  }

  @Override
  public final boolean isEmpty() {
    return ((MapEntrySet) this).backing.isEmpty();
  }

  @Override
  public final boolean retainAll(Collection collection) {
    // A null collection fails here, before either path is attempted.
    Objects.requireNonNull(collection);
    try {
      return super.retainAll(collection);
    } catch (UnsupportedOperationException e) {
      int i = collection.size();
      // Sizes the key set from the collection size: below 3 it is checked non-negative and raised
      // by one; below 2^30 it is divided by 0.75 and raised by one (12 gives 17); larger sizes are
      // capped at Integer.MAX_VALUE.
      if (i < 3) {
        EncodingConfig.checkNonNegative(i, "expectedSize");
        i++;
      } else if (i < 1073741824) {
        i = (int) ((float) i / 0.75f + 1.0f);
      } else {
        i = Integer.MAX_VALUE;
      }
      HashSet set = new HashSet(i);
      for (Object object : collection) {
        // Only entries this set contains add anything, and each adds only its key, so the fallback
        // retains by key rather than by entry.
        if (contains(object) && (object instanceof Map.Entry)) {
          set.add(((Map.Entry) object).getKey());
        }
      }
      return ((MapEntrySet) this).backing.multimap.keySet().retainAll(set);
    }
  }

  @Override
  public final boolean removeAll(Collection c) {
    Objects.requireNonNull(c);
    try {
      // When the collection-based removal throws UnsupportedOperationException, removal is retried
      // by walking c's iterator.
      return BuilderArgument.removeAllFromCollection(this, c);
    } catch (UnsupportedOperationException unused) {
      return BuilderArgument.removeAllFromIterator(this, c.iterator());
    }
  }

  @Override
  public final int size() {
    return ((MapEntrySet) this).backing.size();
  }
}
