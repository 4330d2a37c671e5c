/*
 * Turns a rotated box into its four corner points, and reduces a point list to an integer bounding
 * rectangle that can optionally be mapped through a Matrix.
 */
package vision.text;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

import app.wire.RotatedBox;

public final class GeometryUtils {

  public static List<Point> getCornerPoints(RotatedBox rotatedBox) {
    Point[] points = new Point[4];
    double sinA = Math.sin(Math.toRadians(rotatedBox.getAngle()));
    double cosA = Math.cos(Math.toRadians(rotatedBox.getAngle()));

    // use trigonometric forms of rotation
    int cx = rotatedBox.getX();
    int cy = rotatedBox.getY();
    points[0] = new Point(cx, cy);
    // The angle is in degrees, and the corners go from the origin along the width, then along the
    // height; x=10, y=20, width=100, height=50 and angle 0 give (10,20), (110,20), (110,70),
    // (10,70).
    points[1] = new Point((int) (rotatedBox.getWidth() * cosA + rotatedBox.getX()), (int) (rotatedBox.getWidth() * sinA + rotatedBox.getY()));
    points[2] = new Point((int) (points[1].x - rotatedBox.getHeight() * sinA), (int) (rotatedBox.getHeight() * cosA + points[1].y));
    // The fourth corner closes the parallelogram from the other three, so it inherits their
    // truncated int values.
    points[3] = new Point(points[0].x + points[2].x - points[1].x, points[0].y + points[2].y - points[1].y);
    return Arrays.asList(points);
  }

  public static Rect getBoundingRect(List<Point> points, @Nullable Matrix matrix) {
    int left = Integer.MAX_VALUE;
    int top = Integer.MAX_VALUE;
    int right = Integer.MIN_VALUE;
    int bottom = Integer.MIN_VALUE;
    for (Point p : points) {
      left = Math.min(left, p.x);
      right = Math.max(right, p.x);
      top = Math.min(top, p.y);
      bottom = Math.max(bottom, p.y);
    }
    // An empty list leaves the starting extremes in place, giving a rect whose left is greater
    // than its right.
    RectF rect = new RectF(left, top, right, bottom);
    if (matrix != null) {
      matrix.mapRect(rect);
    }
    Rect ret = new Rect();
    rect.round(ret);
    return ret;
  }
}
