/*
 * Static size computation and merging for map fields, which work on FieldMap values passed as
 * Object.
 */
package app.wire;

import com.google.protobuf.CodedOutputStream;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class MapSchema
{
    public static final int computeMapSize(
        final int n,
        final Object o,
        final Object o2) {
        final FieldMap fieldMap = (FieldMap) o;
        final PairHolder pairHolder = (PairHolder) o2;
        int n2 = 0;
        if (!fieldMap.isEmpty()) {
            for (final Map.Entry entry : (Set<Map.Entry>) fieldMap.entrySet()) {
                final Object key = entry.getKey();
                final Object value = entry.getValue();
                Objects.requireNonNull(pairHolder);
                final int tagSize = CodedOutputStream.computeTagSize(n);
                final int computeSize = PairHolder.computeSize(pairHolder.pairEntry, key, value);
                // Each entry costs its tag, a varint length prefix and the entry body. For field n
                // = 1 and a 5-byte entry that is 1 + 1 + 5 = 7 bytes. An empty map gives 0 and
                // never touches pairHolder.
                n2 += CodedOutputStream.computeUInt32SizeNoTag(computeSize) + computeSize + tagSize;
            }
        }
        return n2;
    }

    public static final Object mergeFrom(final Object o, final Object o2) {
        FieldMap newMapField = (FieldMap) o;
        final FieldMap other = (FieldMap) o2;
        if (!other.isEmpty()) {
            // Callers must use the returned map: when o is not mutable, the entries go into a new
            // or copied FieldMap and o itself is left unchanged. When other is empty, o is
            // returned as is.
            if (!newMapField.mutable) {
                if (newMapField.isEmpty()) {
                    newMapField = new FieldMap();
                } else {
                    newMapField = new FieldMap(newMapField);
                }
            }
            newMapField.checkMutable();
            if (!other.isEmpty()) {
                newMapField.putAll(other);
            }
        }
        return newMapField;
    }
}
