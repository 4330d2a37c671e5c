/*
 * Compares two surfaces by the integer rank the sorter assigns, so sorting places lower ranks
 * first.
 */
package androidx.camera.core.internal.compat.workaround;

import androidx.camera.core.impl.DeferrableSurface;

import java.util.Comparator;

/** Orders surfaces by the rank the sorter gives them. */
public final class a_2 implements Comparator {
    public final SurfaceSorter a;

    public a_2(SurfaceSorter sorter) {
        this.a = sorter;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        SurfaceSorter surfaceSorter = this.a;
        DeferrableSurface outputConfig = (DeferrableSurface) obj;
        DeferrableSurface outputConfig2 = (DeferrableSurface) obj2;
        // Ranks 2 and 5 give -3, putting the first surface ahead; equal ranks give 0.
        int rank1 = surfaceSorter.a(outputConfig);
        int rank2 = surfaceSorter.a(outputConfig2);
        return rank1 - rank2;
    }
}
