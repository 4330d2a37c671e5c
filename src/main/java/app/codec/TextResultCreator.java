package app.codec;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.mlkit_vision_text_common.zznt;
import com.google.android.gms.internal.mlkit_vision_text_common.zznv;

import java.util.ArrayList;

public final class TextResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = e0.a_2.v(parcel);
        String firstString = null;
        Rect rect = null;
        ArrayList points = null;
        String secondString = null;
        ArrayList elements = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char c = (char) header;
            if (c == 1) {
                firstString = e0.a_2.h(parcel, header);
            } else if (c == 2) {
                rect = e0.a_2.g(parcel, header, Rect.CREATOR);
            } else if (c == 3) {
                points = e0.a_2.l(parcel, header, Point.CREATOR);
            } else if (c == 4) {
                secondString = e0.a_2.h(parcel, header);
            } else if (c != 5) {
                e0.a_2.u(parcel, header);
            } else {
                elements = e0.a_2.l(parcel, header, zznt.CREATOR);
            }
        }
        e0.a_2.m(parcel, end);
        return new zznv(firstString, rect, points, secondString, elements);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zznv[i];
    }
}
