/*
 * Orders map entries by their Integer value, ascending; a null value throws NullPointerException
 * when compared.
 */
package vision.text;

import java.util.Comparator;
import java.util.Map;

public final class EntryValueComparator implements Comparator<Map.Entry<?, Integer>> {

  public static final EntryValueComparator INSTANCE = new EntryValueComparator();

  @Override
  public final int compare(Map.Entry<?, Integer> first, Map.Entry<?, Integer> second) {
    return first.getValue().compareTo(second.getValue());
  }
}
