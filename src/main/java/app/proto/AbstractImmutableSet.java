/*
 * Base for immutable sets that gives them Set equality by size and membership, and hashing through
 * CalendarConverter.hashOf.
 */
package app.proto;

import app.ads.CalendarConverter;
import java.util.Set;

public abstract class AbstractImmutableSet extends OcrOptionClickListener implements Set {

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (other instanceof Set) {
            Set set = (Set) other;
            try {
                // Equal sizes plus containsAll prove equality; a NullPointerException or
                // ClassCastException from the membership check makes the result false.
                result = size() == set.size() && containsAll(set);
            } catch (NullPointerException | ClassCastException unused) {
                return false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return CalendarConverter.hashOf(this);
    }

    public transient SetListView entryView;
}
