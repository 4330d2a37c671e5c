/*
 * Base for all folders. Each folder holds its type, id, modification time and a list of media
 * items kept newest first by dateTaken. addSorted keeps that order on insert, and subclasses pass
 * their FolderType to the constructor. refresh asks ThumbnailFileUtils to clear the stale cover
 * for this type and id.
 */
package album.model;

import app.util.AppUtils;
import app.util.ThumbnailFileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Folder {
    public int folderId;
    public FolderType type;
    public long lastModified;
    public boolean selected;
    public final ArrayList<MediaItem> items;

    public void refresh() {
        ThumbnailFileUtils.clearStaleCover(type, folderId);
    }

    /**
     * Inserts item while keeping items in descending dateTaken order, and returns false if the
     * same item is already there. The whole step runs while holding the items lock. touch stamps
     * lastModified.
     */
    public boolean addSorted(MediaItem item, boolean touch) {
        synchronized (items) {
            // MediaItem does not override equals, so this only catches the same instance.
            if (items.contains(item)) {
                return false;
            }

            ArrayList<MediaItem> folderItems = items;

            if (folderItems.size() == 0) {//0 item
                folderItems.add(item);
            } else if (item.dateTaken >= folderItems.get(0).dateTaken) { //>=first item
                folderItems.add(0, item);
            } else if (item.dateTaken <= folderItems.get(folderItems.size() - 1).dateTaken) {//<=last item
                folderItems.add(item);
            } else {//inside range
                // The comparator with true sorts larger dateTaken first, which matches the list
                // order that binarySearch requires. For [30, 20, 10], inserting 15 returns -3, so
                // it goes in at index 2.
                int index = Collections.binarySearch(folderItems, item, new MediaItem.DateTakenComparator(true));
                if (index < 0) {
                    index = -index - 1;
                }
                folderItems.add(index, item);
            }

            if (touch) {
                lastModified = AppUtils.currentTimeSeconds();
            }
            return true;
        }
    }

    public Folder(FolderType type) {
        this.items = new ArrayList<>();
        this.type = type;
    }

    public static class SizeComparator implements Comparator {
        public boolean ascending = true;

        public SizeComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Object o0, Object o1) {
            Folder left = (Folder) o0;
            Folder right = (Folder) o1;
            // With ascending true, folders with more items sort first. For example, 5 items
            // against 3 returns -2.
            return ascending ?
                    right.items.size() - left.items.size() : left.items.size() - right.items.size();
        }
    }
}
