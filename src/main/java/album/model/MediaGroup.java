/*
 * Titled group of media items with an id and a count.
 */
package album.model;

import java.util.ArrayList;
import java.util.List;

public class MediaGroup {
    public int groupId = 0;
    public int count = 0;
    public String title;
    public List<MediaItem> items = new ArrayList<>();
}
