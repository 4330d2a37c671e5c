package app.proto;

import java.util.Map;

/**
 * Stands for protobuf-lite's SmallSortedMap.Entry (private in protobuf-javalite): one entry of the tree's
 * SmallSortedMap's sorted array, its value changed only while its map may change.
 */
public final class SmallEntry implements Map.Entry, Comparable<SmallEntry> {
    public final SmallSortedMap owner;
    public final Comparable key;
    /**
     * Public here, so writing to it directly skips the checkMutable call that setValue makes;
     * protobuf-lite's entry keeps its value private and changes it only through setValue.
     */
    public Object value;

    public SmallEntry(SmallSortedMap owner, Comparable key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(Object newValue) {
        owner.checkMutable();
        Object oldValue = value;
        value = newValue;
        return oldValue;
    }

    @Override
    public int compareTo(SmallEntry other) {
        return key.compareTo(other.key);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry other = (Map.Entry) obj;
        return equal(key, other.getKey()) && equal(value, other.getValue());
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
