/*
 * WrappedList variant that adds only the RandomAccess marker and passes all four arguments
 * unchanged to its parent.
 */
package app.collect;

import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessWrappedList extends WrappedList implements RandomAccess {
  public RandomAccessWrappedList(
      CollectionMultimap multimap,
      Object k, List list, WrappedCollection ancestor) {
    super(multimap, k, list, ancestor);
  }
}
