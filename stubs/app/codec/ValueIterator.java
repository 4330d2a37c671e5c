package app.codec;

import java.util.Iterator;
import java.util.Map;

/**
 * Stands for Guava's Maps.valueIterator as ML Kit shades it (Guava keeps it package-private): a map's entry
 * iterator seen through each entry's value; remove removes the entry.
 */
public final class ValueIterator implements Iterator {
    private final Iterator entries;

    public ValueIterator(Iterator entries) {
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        return ((Map.Entry) entries.next()).getValue();
    }

    @Override
    public void remove() {
        entries.remove();
    }
}
