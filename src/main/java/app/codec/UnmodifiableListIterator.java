/*
 * Base for read-only list iterators. The three mutating operations are final and always throw
 * UnsupportedOperationException, so subclasses only supply navigation.
 */
package app.codec;

import java.util.Iterator;
import java.util.ListIterator;

public abstract class UnmodifiableListIterator implements ListIterator, Iterator {

  /** @deprecated Unsupported operation. */
  @Deprecated
  @Override
  public final void add(Object element) {
    throw new UnsupportedOperationException();
  }

  /** @deprecated Unsupported operation. */
  @Deprecated
  @Override
  public final void set(Object element) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
