/*
 * Abstract map base that creates its entrySet and values views on first request and keeps them in
 * transient fields for reuse.
 */
package app.codec;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class MapViewsBase extends AbstractMap {

  public transient Set entrySetCache;

  @Override
  public final Set entrySet() {
    Set result = entrySetCache;
    if (result == null) {
      // A subclass must also be an AsMapView, or the first entrySet call throws
      // ClassCastException.
      app.collect.AsMapView backingMap = (app.collect.AsMapView) this;
      return entrySetCache = new app.collect.MapEntrySet(backingMap);
    }
    return result;
  }

  public transient Collection valuesCache;

  @Override
  public final Collection values() {
    Collection result = valuesCache;
    return (result == null) ? valuesCache = new MapValues(this) : result;
  }
}
