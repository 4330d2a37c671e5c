/*
 * A float list whose boxed add, set and remove fall back to AbstractList and throw
 * UnsupportedOperationException, unlike protobuf-lite's FloatArrayList, which supports them; here
 * only addFloat, e and setFloat change it.
 */
package s0;

import com.google.protobuf.Internal;
import java.util.Arrays;

/**
 * Stands for protobuf-lite's FloatArrayList (not public in protobuf-javalite): d is the shared
 * immutable empty list, e adds a float.
 */
public final class j1_2 extends m0_2<Float> implements Internal.FloatList {
    public static final j1_2 d = new j1_2(new float[0], 0);

    static {
        d.makeImmutable();
    }

    private float[] array;
    private int size;

    private j1_2(float[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Float get(int index) {
        return getFloat(index);
    }

    @Override
    public float getFloat(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + size);
        }
        return array[index];
    }

    @Override
    public float setFloat(int index, float element) {
        ensureIsMutable();
        float previous = getFloat(index);
        array[index] = element;
        return previous;
    }

    @Override
    public void addFloat(float element) {
        ensureIsMutable();
        if (size == array.length) {
            array = Arrays.copyOf(array, size * 3 / 2 + 1);
        }
        array[size++] = element;
        modCount++;
    }

    public void e(float element) {
        addFloat(element);
    }

    @Override
    public j1_2 mutableCopyWithCapacity(int capacity) {
        if (capacity < size) {
            throw new IllegalArgumentException();
        }
        return new j1_2(Arrays.copyOf(array, capacity), size);
    }
}
