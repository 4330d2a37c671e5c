package app.proto;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands for protobuf-lite's FieldSet (package-private in protobuf-javalite), an extendable message's extension
 * values by field: EMPTY is shared and immutable, a clone is a modifiable copy.
 */
public final class UnknownFieldSet {
    public static final UnknownFieldSet EMPTY = new UnknownFieldSet(new HashMap(), true);

    private final Map fields;
    public boolean immutable;

    private UnknownFieldSet(Map fields, boolean immutable) {
        this.fields = fields;
        this.immutable = immutable;
    }

    public Object getField(FieldDescriptor descriptor) {
        return fields.get(descriptor);
    }

    @Override
    public UnknownFieldSet clone() {
        return new UnknownFieldSet(new HashMap(fields), false);
    }
}
