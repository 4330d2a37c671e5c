package app.model2;

import java.util.Map;
import java.util.Objects;

/**
 * Stands for shaded Guava's AbstractMapEntry (Guava's own is package-private; not in the tree): an entry equal to any
 * entry with an equal key and value.
 */
public abstract class MapBase implements Map.Entry {
    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Map.Entry)) {
            return false;
        }
        Map.Entry other = (Map.Entry) object;
        return Objects.equals(getKey(), other.getKey()) && Objects.equals(getValue(), other.getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
