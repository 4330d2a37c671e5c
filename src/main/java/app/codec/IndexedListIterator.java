/*
 * Bidirectional read-only cursor over an ImmutableCollection by index. position sits between
 * elements and ranges from 0 to size. next reads at position and then advances, while previous
 * steps back and then reads, so alternating calls return the same element.
 */
package app.codec;

import app.ads.AdProvider;

import java.util.NoSuchElementException;

public final class IndexedListIterator extends UnmodifiableListIterator {

  public final app.collect.ImmutableCollection list;
  public int position;
  /**
   * Fixed at construction and used as the upper bound for hasNext and the constructor's range
   * check.
   */
  public final int size;

  public IndexedListIterator(app.collect.ImmutableCollection list, int position) {
    int size = list.size();
    // A position equal to size is allowed and places the cursor after the last element; for size
    // 3, previous() then returns get(2).
    if (position < 0 || position > size) {
      throw new IndexOutOfBoundsException(AdProvider.formatIndexMessage(position, size, "index"));
    }
    this.size = size;
    this.position = position;
    this.list = list;
  }

  @Override
  public final boolean hasNext() {
    return position < size;
  }

  @Override
  public final boolean hasPrevious() {
    return position > 0;
  }

  @Override
  public final Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return list.get(position++);
  }

  @Override
  public final int nextIndex() {
    return position;
  }

  @Override
  public final Object previous() {
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }
    return list.get(--position);
  }

  @Override
  public final int previousIndex() {
    return position - 1;
  }
}
