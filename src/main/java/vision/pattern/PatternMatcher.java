/*
 * Shared base for one-dimensional pattern readers. It keeps scratch arrays for subclasses and
 * provides static helpers that match run-length counts against patterns, nudge counts toward a
 * target by one step, and screen a four-run ratio.
 */
package vision.pattern;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

public abstract class PatternMatcher extends OneDReader  {
  public final int[] counts = new int[4];
  public final int[] histogram = new int[8];
  public final float[] distances = new float[4];
  public final float[] scores = new float[4];

  /**
   * Returns the index of the first pattern scoring under 0.2 from OneDReader.patternMatchVariance, not the lowest-scoring
   * one, so pattern order decides ties.
   */
  public static int findBestMatch(int[] counts, int[][] allPatterns) throws NotFoundException {
    // 0.45 caps each single run's variance. If no pattern scores under 0.2, NotFoundException is
    // thrown.
    int max = allPatterns.length;
    for (int idx = 0; idx < max; ++idx) {
      int[] pattern = allPatterns[idx];
      float variance = OneDReader.patternMatchVariance(counts, pattern, 0.45f);
      if (variance < 0.2f) {
        return idx;
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

  public final int[] firstHalf = new int[histogram.length / 2];
  public final int[] secondHalf = new int[histogram.length / 2];

  /**
   * Decrements the count whose score is smallest; the strict comparison keeps the first index on
   * ties.
   */
  public static void decrementLowest(int[] lowestCounts, float[] lowestScores) {
    int lowestIndex = 0;
    float lowestScore = lowestScores[0];
    for (int i = 1; i < lowestCounts.length; i++) {
      if (lowestScores[i] < lowestScore) {
        lowestScore = lowestScores[i];
        lowestIndex = i;
      }
    }
    lowestCounts[lowestIndex]--;
  }

  /**
   * Mirror of decrementLowest: the count with the first highest score goes up by one.
   */
  public static void incrementHighest(int[] highestCounts, float[] highestScores) {
    int highestIndex = 0;
    float highestScore = highestScores[0];
    for (int i = 1; i < highestCounts.length; i++) {
      if (highestScores[i] > highestScore) {
        highestScore = highestScores[i];
        highestIndex = i;
      }
    }
    highestCounts[highestIndex]++;
  }

  /**
   * The first two counts must make up a set share of the total, and the largest count must be
   * under ten times the smallest. For {20, 8, 2, 2} the share is 28/32 = 0.875 and passes, but 20
   * is not under 10 * 2, so the result is false. With nonnegative counts, any zero count gives
   * false.
   */
  public static boolean isValidRatio(int[] counts) {
    int base = counts[0] + counts[1];
    float firstRatio = (float) base / (float) (base + counts[2] + counts[3]);
    if (firstRatio < 0.79166669f || firstRatio > 0.892857143f) {
      return false;
    }
    int minCount = Integer.MAX_VALUE;
    int maxCount = Integer.MIN_VALUE;
    for (int count : counts) {
      if (count > maxCount) {
        maxCount = count;
      }
      if (count < minCount) {
        minCount = count;
      }
    }
    return maxCount < 10 * minCount;
  }
}
