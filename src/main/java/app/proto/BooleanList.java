/*
 * A growable list of primitive booleans for the protobuf lite runtime: elements holds the values
 * and count says how many leading slots are live, the rest being spare capacity. Boxed Boolean
 * values pass through the List methods, while append takes a primitive, and every mutator first
 * calls the inherited ensureIsMutable. Index checks go through ensureIndexInRange, and
 * mutableCopyWithCapacity returns a separate list over a copied array.
 */
package app.proto;

import app.ads.AppUtils;
import com.google.protobuf.Internal;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

public final class BooleanList extends s0.m0_2 implements RandomAccess, wc {

    /**
     * Backing array; only indices below count hold list values, and its length is the current
     * capacity.
     */
    public boolean[] elements;
    public int count;

    static {
        // Builds an empty list over a zero-length array and clears its inherited a_5 flag.
        new BooleanList(new boolean[0], 0).a_5 = false;
    }

    public BooleanList() {
        this(new boolean[10], 0);
    }

    public final void append(boolean value) {
        // When the array is full, it is replaced by a larger one whose length
        // AppUtils.scaleAndOffset computes from the old size.
        ensureIsMutable();
        int size = count;
        if (size == elements.length) {
            boolean[] newArray = new boolean[AppUtils.scaleAndOffset(size, 3, 2, 1)];
            System.arraycopy(elements, 0, newArray, 0, size);
            elements = newArray;
        }
        elements[count++] = value;
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureIsMutable();
        Charset utf8 = java.nio.charset.StandardCharsets.UTF_8;
        Objects.requireNonNull(collection);
        // Lists of other types are added by the superclass; only a BooleanList gets the bulk array
        // copy below.
        if (!(collection instanceof BooleanList)) {
            return super.addAll(collection);
        }
        BooleanList other = (BooleanList) collection;
        int otherCount = other.count;
        if (otherCount == 0) {
            return false;
        }
        int currentCount = count;
        // Checked before summing so the int cannot wrap: with count at Integer.MAX_VALUE - 5 and
        // 10 incoming, the subtraction gives 5, which is below 10, so it throws.
        if (Integer.MAX_VALUE - currentCount < otherCount) {
            throw new OutOfMemoryError();
        }
        int newCount = currentCount + otherCount;
        // Grows to exactly the combined size, leaving no spare room.
        if (newCount > elements.length) {
            elements = Arrays.copyOf(elements, newCount);
        }
        // Adding a list to itself works: other.elements already points at the grown array, and the
        // source range 0..count does not overlap the target range count..2*count.
        System.arraycopy(other.elements, 0, elements, count, other.count);
        count = newCount;
        modCount++;
        return true;
    }

    /**
     * Uses the given array as-is, without copying, so size must not exceed array.length.
     */
    public BooleanList(boolean[] array, int size) {
        elements = array;
        count = size;
    }

    @Override
    public final void add(int index, Object boolValue) {
        boolean value = (Boolean) boolValue;
        ensureIsMutable();
        if (index < 0 || index > count) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        int currentCount = count;
        boolean[] existing = elements;
        // With spare room the tail shifts right in place: count 3 and index 1 move slots 1..2 to
        // 2..3, freeing slot 1.
        if (currentCount < existing.length) {
            System.arraycopy(existing, index, existing, index + 1, currentCount - index);
        } else {
            // When full, the prefix and the tail are copied into a larger array with a one-slot
            // gap left at index.
            boolean[] expanded = new boolean[AppUtils.scaleAndOffset(currentCount, 3, 2, 1)];
            System.arraycopy(existing, 0, expanded, 0, index);
            System.arraycopy(elements, index, expanded, index + 1, count - index);
            elements = expanded;
        }
        elements[index] = value;
        count++;
        modCount++;
    }

    @Override
    public final boolean add(Object obj) {
        append(((Boolean) obj).booleanValue());
        return true;
    }

    @Override
    public final Internal.ProtobufList mutableCopyWithCapacity(int capacity) {
        // A capacity below count would drop elements; any extra slots in the copy are false and
        // lie beyond count.
        if (capacity < count) {
            throw new IllegalArgumentException();
        }
        return new BooleanList(Arrays.copyOf(this.elements, capacity), this.count);
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    public final String outOfBoundsMessage(int index) {
        return AppUtils.joinValues(35, "Index:", index, ", Size:", count);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BooleanList)) {
            return super.equals(obj);
        }
        BooleanList booleanList = (BooleanList) obj;
        // Only the live slots are compared, so spare capacity never affects equality.
        if (count != booleanList.count) {
            return false;
        }
        boolean[] otherElements = booleanList.elements;
        for (int i = 0; i < count; i++) {
            if (elements[i] != otherElements[i]) {
                return false;
            }
        }
        return true;
    }

    public final void ensureIndexInRange(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

    @Override
    public final Object get(int index) {
        ensureIndexInRange(index);
        return Boolean.valueOf(elements[index]);
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        for (int i = 0; i < count; i++) {
            hash = (hash * 31) + Internal.hashBoolean(elements[i]);
        }
        return hash;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Boolean)) {
            return -1;
        }
        boolean booleanValue = ((Boolean) obj).booleanValue();
        int count = this.count;
        for (int i = 0; i < count; i++) {
            if (elements[i] == booleanValue) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Object remove(int index) {
        ensureIsMutable();
        ensureIndexInRange(index);
        boolean[] items = elements;
        boolean removed = items[index];
        int currentCount = count;
        // Elements after index shift left by one; removing the last element just shrinks count,
        // leaving the old value in the array beyond count.
        if (index < currentCount - 1) {
            System.arraycopy(items, index + 1, items, index, (currentCount - index) - 1);
        }
        count--;
        modCount++;
        return removed;
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        ensureIsMutable();
        // Only the order of the bounds is checked here; for count 5, removeRange(1, 3) moves slots
        // 3..4 to 1..2 and count becomes 3.
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        boolean[] items = elements;
        System.arraycopy(items, toIndex, items, fromIndex, count - toIndex);
        count -= toIndex - fromIndex;
        modCount++;
    }

    @Override
    public final Object set(int index, Object objectValue) {
        boolean newValue = ((Boolean) objectValue).booleanValue();
        ensureIsMutable();
        ensureIndexInRange(index);
        boolean[] values = elements;
        boolean oldValue = values[index];
        values[index] = newValue;
        return Boolean.valueOf(oldValue);
    }

    @Override
    public final int size() {
        return count;
    }
}
