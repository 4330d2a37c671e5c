/*
 * Finds Data Matrix geometry in a black-and-white image. transitionsBetween counts colour changes
 * along a line between two points, and the comparator ranks such pairs by fewest changes.
 * increment tallies points in a map, and sampleGrid maps four chosen corners onto a module grid.
 */
package datamatrix.detector;

import java.util.Comparator;
import java.util.Map;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.detector.WhiteRectangleDetector;

/**
 * The pieces DataMatrixReader uses to find a Data Matrix symbol: the corner finder over the black
 * image, transition counts along the lines between corners, and the grid sampling.
 */
public final class Detector {

    public final BitMatrix image;
    public final WhiteRectangleDetector rectangleDetector;

    /**
     * The rectangle detector is built here once, so a NotFoundException from its constructor
     * propagates out of this one.
     */
    public Detector(BitMatrix image) throws NotFoundException {
        this.image = image;
        this.rectangleDetector = new WhiteRectangleDetector(image);
    }

    /**
     * The float coordinates are compared directly, so a fractional x or y counts as inside while
     * it is below the width or height.
     */
    public boolean isValid(ResultPoint p) {
        return p.getX() >= 0 && p.getX() < image.getWidth() && p.getY() >= 0 && p.getY() < image.getHeight();
    }

    /**
     * Counts the black/white changes met on the straight line from one point to the other.
     */
    public ResultPointsAndTransitions transitionsBetween(ResultPoint from, ResultPoint to) {
        int fromX = (int) from.getX();
        int fromY = (int) from.getY();
        int toX = (int) to.getX();
        int toY = (int) to.getY();
        // When the line is steeper than 45 degrees, x and y are swapped so the loop runs along the
        // longer axis; every image.get swaps them back.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // Starting the error at minus half of dx makes y step near the line's midpoints; from
        // (0,0) to (4,2) it reads (0,0), (1,0), (2,1), (3,1).
        int error = -dx / 2;
        int xstep = fromX < toX ? 1 : -1;
        int ystep = fromY < toY ? 1 : -1;
        int transitions = 0;
        // The first pixel sets the starting colour, so it never counts as a change.
        boolean inBlack = image.get(steep ? fromY : fromX, steep ? fromX : fromY);
        // x stops before toX, so the end pixel itself is never read.
        for (int x = fromX, y = fromY; x != toX; x += xstep) {
            boolean isBlack = image.get(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                // Stops once y has reached toY, so the walk never passes the end row.
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        return new ResultPointsAndTransitions(from, to, transitions);
    }

    public static void increment(Map<ResultPoint, Integer> table, ResultPoint key) {
        Integer value = table.get(key);
        // A missing key starts at 1.
        table.put(key, value == null ? 1 : value + 1);
    }

    public static int distance(ResultPoint a, ResultPoint b) {
        // Euclidean distance rounded to the nearest int.
        return MathUtils.round(ResultPoint.distance(a, b));
    }

    /**
     * Maps the four corners onto a grid of dimensionX by dimensionY modules, reading each module at
     * its centre.
     */
    public static BitMatrix sampleGrid(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft,
                                       ResultPoint bottomRight, ResultPoint topRight,
                                       int dimensionX, int dimensionY) throws NotFoundException {
        // The grid-unit corners are listed as top-left, top-right, bottom-right, bottom-left,
        // matching the image points after them rather than the parameter order.
        return GridSampler.getInstance().sampleGrid(image, dimensionX, dimensionY,
                0.5f, 0.5f,
                dimensionX - 0.5f, 0.5f,
                dimensionX - 0.5f, dimensionY - 0.5f,
                0.5f, dimensionY - 0.5f,
                topLeft.getX(), topLeft.getY(),
                topRight.getX(), topRight.getY(),
                bottomRight.getX(), bottomRight.getY(),
                bottomLeft.getX(), bottomLeft.getY());
    }

    public static final class ResultPointsAndTransitions {
        public final ResultPoint from;
        public final ResultPoint to;
        public final int transitions;

        public ResultPointsAndTransitions(ResultPoint from, ResultPoint to, int transitions) {
            this.from = from;
            this.to = to;
            this.transitions = transitions;
        }
    }

    /**
     * Fewest transitions first.
     */
    public static final class ResultPointsAndTransitionsComparator implements Comparator<ResultPointsAndTransitions> {
        @Override
        public int compare(ResultPointsAndTransitions o1, ResultPointsAndTransitions o2) {
            return o1.transitions - o2.transitions;
        }
    }
}
