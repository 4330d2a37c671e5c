package app.collect;

import java.util.List;

/**
 * Stands for shaded Guava's ListMultimap (not in the tree under this package's name): a multimap whose values of a
 * key are a list.
 */
public interface ListMultimap extends Multimap {
    List get(Object key);
}
