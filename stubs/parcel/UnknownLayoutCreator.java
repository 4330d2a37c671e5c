// Stand-in for the CREATOR of an ML Kit parcel whose creator is not in the tree (ML Kit is not served): its read
// layout is not known, so reading one throws.
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.IntFunction;

public final class UnknownLayoutCreator<T> implements Parcelable.Creator<T> {
    private final String name;
    private final IntFunction<T[]> arrays;

    public UnknownLayoutCreator(String name, IntFunction<T[]> arrays) {
        this.name = name;
        this.arrays = arrays;
    }

    @Override
    public T createFromParcel(Parcel parcel) {
        throw new UnsupportedOperationException("not known: the parcel layout of " + name);
    }

    @Override
    public T[] newArray(int size) {
        return arrays.apply(size);
    }
}
