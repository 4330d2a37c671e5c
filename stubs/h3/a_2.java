package h3;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's Face (not served): a_5 is the bounding box, f/g/h the head's Euler angles
 * about X, Y and Z, a() the contours.
 */
public class a_2 {
    public Rect a_5 = new Rect();
    public float f, g, h;
    public final List<b_2> contours = new ArrayList<>();

    public List<b_2> a() {
        return contours;
    }
}
