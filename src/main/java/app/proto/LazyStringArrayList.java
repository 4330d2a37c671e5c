/*
 * List of protobuf strings whose elements are held raw as String, ByteString or byte[] and decoded
 * as UTF-8 on read. Once the bytes prove valid UTF-8, get replaces the raw element with its
 * decoded String, so later reads skip decoding. getRaw and asUnmodifiableList expose the stored
 * objects unchanged. Each mutator first calls the inherited ensureIsMutable, and structural
 * changes bump modCount for iterator checks.
 */
package app.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.Internal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class LazyStringArrayList extends s0.m0_2 implements RandomAccess, RawStringList {
    static {
        // Builds a frozen instance that is not kept anywhere.
        new LazyStringArrayList(10).a_5 = false;
    }

    public LazyStringArrayList() {
        this(10);
    }

    public LazyStringArrayList(int i) {
        this(new ArrayList<Object>(i));
    }

    public LazyStringArrayList(ArrayList list) {
        this.list = list;
    }

    /**
     * Decodes like get but never caches; an element of any other type fails the byte[] cast with
     * ClassCastException.
     */
    public static String asString(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ByteString) {
            ByteString chunk = (ByteString) obj;
            Charset charset = StandardCharsets.UTF_8;
            return chunk.size() == 0 ? "" : chunk.toString(charset);
        }
        byte[] bytes = (byte[]) obj;
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public final void add(int i, Object obj) {
        // Only String values can be inserted; anything else throws ClassCastException before the
        // mutability check runs.
        String str = (String) obj;
        ensureIsMutable();
        this.list.add(i, str);
        modCount++;
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        ensureIsMutable();
        // For another RawStringList, its asUnmodifiableList is added instead; for this class that
        // wraps the raw backing list, so ByteString and byte[] elements are copied without
        // decoding.
        if (collection instanceof RawStringList) {
            collection = ((RawStringList) collection).asUnmodifiableList();
        }
        boolean addAll = this.list.addAll(i, collection);
        modCount++;
        return addAll;
    }

    @Override
    public final boolean addAll(Collection collection) {
        return addAll(size(), collection);
    }

    @Override
    public final List asUnmodifiableList() {
        return Collections.unmodifiableList(this.list);
    }

    @Override
    public final void clear() {
        ensureIsMutable();
        this.list.clear();
        modCount++;
    }

    @Override
    public final String get(int i) {
        Object obj = this.list.get(i);
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ByteString) {
            ByteString chunk = (ByteString) obj;
            Charset charset = StandardCharsets.UTF_8;
            String decoded = chunk.size() == 0 ? "" : chunk.toString(charset);
            // Invalid bytes stay raw, so each later get decodes them again, with malformed
            // sequences turned into replacement characters.
            if (chunk.isValidUtf8()) {
                this.list.set(i, decoded);
            }
            return decoded;
        }
        byte[] bytes = (byte[]) obj;
        String str = new String(bytes, StandardCharsets.UTF_8);
        if (Utf8.utf8Helper.isValidUtf8(bytes, 0, bytes.length)) {
            this.list.set(i, str);
        }
        return str;
    }

    @Override
    public final Object getRaw(int i) {
        return this.list.get(i);
    }

    @Override
    public final Object remove(int i) {
        ensureIsMutable();
        Object remove = this.list.remove(i);
        modCount++;
        // The removed raw element is returned decoded, not as it was stored.
        return asString(remove);
    }

    @Override
    public final Object set(int i, Object obj) {
        String str = (String) obj;
        ensureIsMutable();
        // A set keeps the size, so modCount is left alone; the previous element comes back
        // decoded.
        return asString(this.list.set(i, str));
    }

    @Override
    public final int size() {
        return this.list.size();
    }

    @Override
    public final RawStringList unmodifiableView() {
        // Returns a ReadOnlyStringListView wrapper when the inherited a_5 flag is set, otherwise
        // this list itself.
        return a_5 ? new ReadOnlyStringListView(this) : this;
    }

    @Override
    public final Internal.ProtobufList mutableCopyWithCapacity(int i) {
        // The requested capacity may not be below the current size; raw elements are copied as-is
        // into the new list.
        if (i < size()) {
            throw new IllegalArgumentException();
        }
        ArrayList arrayList = new ArrayList(i);
        arrayList.addAll(this.list);
        return new LazyStringArrayList(arrayList);
    }

    public final List list;
}
