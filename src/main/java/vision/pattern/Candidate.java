package vision.pattern;

import q3.n_2;

public final class Candidate {
  public final int key;
  public final int[] indices;
  public final n_2[] pairs;

  public Candidate(int key, int[] indices, int startIdx, int endIdx, int rowIdx) {
    this.key = key;
    this.indices = indices;
    pairs = new n_2[2];
    pairs[0] = new n_2(startIdx, rowIdx);
    pairs[1] = new n_2(endIdx, rowIdx);
  }

  /**
   * Equality and hash use only key, so candidates differing just in indices or pairs collapse in
   * sets.
   */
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
