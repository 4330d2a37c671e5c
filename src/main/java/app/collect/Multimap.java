/*
 * Multimap contract: put a key-value pair, read its keys, or view it as a map.
 */
package app.collect;

import java.util.Map;
import java.util.Set;

public interface Multimap {
    Map asMap();

    Set keySet();

    boolean put(Object obj, Object obj2);
}
