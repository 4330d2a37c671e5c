/*
 * Provides the shared behaviour of a multimap through its map form: keySet and asMap each build a
 * view over the subclass's backing map on first call and cache it, and equals, hashCode and
 * toString all go through asMap. Both views cast this to MapBasedMultimap, so a subclass of any
 * other kind fails with ClassCastException on first use.
 */
package app.codec;

import java.util.Map;
import java.util.Set;

public abstract class AbstractMultimap implements Multimap {

    public transient Set keySetCache;

    public transient Map asMapCache;

    @Override
    public final Set keySet() {
        Set set = keySetCache;
        return set != null ? set : (keySetCache = new MultimapKeySet((MapBasedMultimap) this, ((MapBasedMultimap) this).map));
    }

    @Override
    public final Map asMap() {
        Map map = asMapCache;
        return map != null ? map : (asMapCache = new MultimapAsMap((MapBasedMultimap) this, ((MapBasedMultimap) this).map));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof Multimap)) {
            return false;
        } else {
            Multimap gradientTesselator = (Multimap) obj;
            return asMap().equals(gradientTesselator.asMap());
        }
    }

    @Override
    public final int hashCode() {
        return asMap().hashCode();
    }

    @Override
    public final String toString() {
        return ((MultimapAsMap) asMap()).backingMap.toString();
    }
}
