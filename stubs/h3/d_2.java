package h3;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's face detector (not served). Without ML Kit's model no face is found: every
 * image gives an empty list of faces.
 */
public class d_2 extends MobileVisionBase<List<a_2>> {
    public final e options;

    public d_2(e options) {
        this.options = options;
    }

    @Override
    protected List<a_2> detect(Bitmap bitmap, int rotation) {
        return new ArrayList<>();
    }
}
