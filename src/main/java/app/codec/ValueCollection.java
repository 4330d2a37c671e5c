/*
 * Collection that also exposes its elements through elementSet as a Set.
 */
package app.codec;

import java.util.Collection;
import java.util.Set;

public interface ValueCollection extends Collection {
    Set elementSet();
}
