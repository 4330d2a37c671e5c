/*
 * Base for key-set views that answer membership, emptiness and size straight from the wrapped
 * map's keys, so the view reflects every later change to that map.
 */
package app.collect;

import app.model2.CombinedSet;
import java.util.Map;
import java.util.Objects;

public abstract class KeySetBase extends CombinedSet {
  public final Map map;

  public KeySetBase(Map map) {
    super(1);
    // A null map fails here rather than on the first query.
    Objects.requireNonNull(map);
    this.map = map;
  }

  @Override
  public final boolean contains(Object object) {
    return map.containsKey(object);
  }

  @Override
  public final boolean isEmpty() {
    return map.isEmpty();
  }

  @Override
  public final int size() {
    return map.size();
  }
}
