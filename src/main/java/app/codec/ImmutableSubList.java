/*
 * Read-only view over a contiguous window of a parent ImmutableCollection that shares the parent's
 * backing array. Index checks use the view's own length. Positions are then shifted by offset and
 * handed to the parent, so nested views resolve against the parent directly.
 */
package app.codec;

import app.collect.ImmutableCollection;
import com.google.common.base.Preconditions;

public final class ImmutableSubList extends ImmutableCollection {

  public final transient int length;
  public final ImmutableCollection parentList;
  public final transient int offset;

  public ImmutableSubList(ImmutableCollection parentList, int offset, int length) {
    this.parentList = parentList;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public final int arrayEnd() {
    return parentList.arrayStart() + offset + length;
  }

  @Override
  public final int arrayStart() {
    return parentList.arrayStart() + offset;
  }

  @Override
  public final Object[] backingArray() {
    return parentList.backingArray();
  }

  @Override
  public final ImmutableCollection subList(int fromIndex, int toIndex) {
    Preconditions.checkPositionIndexes(fromIndex, toIndex, length);
    // Example: with offset 2 and length 3, subList(1, 3) maps to parent.subList(3, 5); toIndex may
    // equal length, and fromIndex may not exceed toIndex.
    return parentList.subList(
        offset + fromIndex,
        offset + toIndex);
  }

  @Override
  public final Object get(int index) {
    Preconditions.checkElementIndex(index, length, "index");
    // Example: with offset 2, get(1) reads parent element 3; index must be below length, not below
    // the parent's size.
    return parentList.get(index + offset);
  }

  @Override
  public final int size() {
    return length;
  }
}
