package h3;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for ML Kit's FaceContour (not served): b is its points. */
public class b_2 {
    public List<PointF> b = new ArrayList<>();
}
