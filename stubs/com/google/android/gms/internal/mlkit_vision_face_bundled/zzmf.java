package com.google.android.gms.internal.mlkit_vision_face_bundled;

import java.util.List;

/** Stands for an ML Kit face parcel (not served): the values PointListParcelCreator reads, a number and points. */
public final class zzmf {
    public final int number;
    public final List points;

    public zzmf(int number, List points) {
        this.number = number;
        this.points = points;
    }
}
