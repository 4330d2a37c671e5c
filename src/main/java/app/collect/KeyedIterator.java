/*
 * Iterates one key's value collection inside a multimap. Before each hasNext and next, it asks the
 * owner to check its collection, then compares the owner's current delegate by identity with the
 * collection captured at construction. A replaced collection raises
 * ConcurrentModificationException. remove deletes through the delegate, lowers the multimap's
 * total size and then calls the owner's removeIfEmpty.
 */
package app.collect;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class KeyedIterator implements Iterator {
  public final WrappedCollection owner;
  public final Collection collection;
  public final Iterator delegate;

  public KeyedIterator(WrappedCollection owner) {
    this.owner = owner;
    this.collection = owner.delegate;
    // List delegates get a listIterator; other collections get a plain iterator.
    this.delegate = collection instanceof List ? ((List) collection).listIterator()
        : collection.iterator();
  }

  public KeyedIterator(
      final WrappedCollection parent, Iterator delegate) {
    this.owner = parent;
    this.collection = parent.delegate;
    this.delegate = delegate;
  }

  // Fails when the owner's backing collection was replaced since this iterator was made.
  final void checkModification() {
    this.owner.checkCollection();
    if (owner.delegate != collection) {
      throw new ConcurrentModificationException();
    }
  }

  @Override
  public final boolean hasNext() {
    checkModification();
    return delegate.hasNext();
  }

  @Override
  public final Object next() {
    checkModification();
    return delegate.next();
  }

  @Override
  public final void remove() {
    // Order matters: the element is removed before the count drops, so removeIfEmpty sees the
    // updated collection.
    delegate.remove();
    CollectionMultimap.decrementSize(owner.multimap);
    owner.removeIfEmpty();
  }
}
