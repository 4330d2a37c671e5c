/*
 * Holds a found pattern: its key, its indices, and its start and end x positions on one row stored
 * as two points. Equality and hash use only the key, so candidates with equal keys collapse in
 * sets and maps.
 */
package vision.pattern;

import com.google.zxing.ResultPoint;

public final class Candidate {
  public final int key;
  public final int[] indices;
  public final ResultPoint[] pairs;

  public Candidate(int key, int[] indices, int startIdx, int endIdx, int rowIdx) {
    this.key = key;
    this.indices = indices;
    // For key 5, start 10, end 40 and row 3, the points are (10,3) and (40,3).
    pairs = new ResultPoint[2];
    pairs[0] = new ResultPoint(startIdx, rowIdx);
    pairs[1] = new ResultPoint(endIdx, rowIdx);
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof Candidate)) {
      return false;
    }
    return key == ((Candidate) other).key;
  }

  @Override
  public int hashCode() {
    return key;
  }
}
