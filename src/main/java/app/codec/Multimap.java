/*
 * Minimal multimap contract: a key set, a map view and single-value put.
 */
package app.codec;

import java.util.Map;
import java.util.Set;

public interface Multimap {
    Set keySet();

    Map asMap();

    boolean put(Object key, Object value);
}
