/*
 * Presents a frozen map's keys as an immutable set. Size, copying and iteration all come from the
 * paired list, while membership asks the map.
 */
package app.proto;

import java.util.Iterator;
import java.util.Objects;

public final class ImmutableMapKeySet extends AbstractImmutableSet {
	public final transient AbstractFrozenMap map;

	public final transient ImmutableList list;

	public ImmutableMapKeySet(AbstractFrozenMap map, ImmutableList list) {
		this.map = map;
		this.list = list;
	}

	@Override
	public final int size() {
		// The size call throws if map is null, before the list is consulted.
		Objects.requireNonNull((OcrOptionClickListener3) map);

		return list.size();
	}

	@Override
	public final int copyIntoArray(Object[] dst, int offset) {
		return list.copyIntoArray(dst, offset);
	}

	@Override
	public final boolean contains(Object obj) {
		// A key that maps to a null value counts as absent.
		return map.get(obj) != null;
	}

	@Override
	public final Iterator iterator() {
		return list.listIterator(0);
	}
}
