package app.model2;

import com.google.common.collect.Iterators;
import com.google.common.collect.Multiset;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

/**
 * Stands for Guava's Sets.removeAllImpl as ML Kit's artifacts shade it (Guava keeps it package-private): a set's
 * removeAll through the smaller of the two, handed on to Guava's Iterators.removeAll.
 */
public final class SetSupport {
    private SetSupport() {
    }

    public static boolean removeAllImpl(Set set, Collection collection) {
        Objects.requireNonNull(collection);
        if (collection instanceof Multiset) {
            collection = ((Multiset) collection).elementSet();
        }
        if (collection instanceof Set && collection.size() > set.size()) {
            return Iterators.removeAll(set.iterator(), collection);
        }
        boolean changed = false;
        for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
            changed |= set.remove(iterator.next());
        }
        return changed;
    }
}
