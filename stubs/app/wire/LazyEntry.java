package app.wire;

import com.google.protobuf.LazyField;
import com.google.protobuf.MessageLite;
import java.util.Map;

/**
 * Stands for protobuf-lite's LazyField.LazyEntry (private in protobuf-javalite): a map entry whose LazyField value
 * is read and set as the message it holds.
 */
public final class LazyEntry implements Map.Entry {
    private final Map.Entry entry;

    public LazyEntry(Map.Entry entry) {
        this.entry = entry;
    }

    @Override
    public Object getKey() {
        return entry.getKey();
    }

    @Override
    public Object getValue() {
        LazyField field = (LazyField) entry.getValue();
        return field == null ? null : field.getValue();
    }

    @Override
    public Object setValue(Object value) {
        if (!(value instanceof MessageLite)) {
            throw new IllegalArgumentException("LazyField now only used for MessageSet, "
                    + "and the value of MessageSet must be an instance of MessageLite");
        }
        return ((LazyField) entry.getValue()).setValue((MessageLite) value);
    }
}
