/*
 * Untyped folder with a name, plus a comparator on lastModified.
 */
package album.model;

import java.util.Comparator;

public class PlainFolder extends Folder {

    public String name;

    public PlainFolder() {
        super(FolderType.FOLDER_NONE);
    }

    public static class TimestampComparator implements Comparator {
        public boolean ascending = true;

        public TimestampComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Object o0, Object o1) {
            PlainFolder left = (PlainFolder) o0;
            PlainFolder right = (PlainFolder) o1;
            // With ascending true, the more recently modified folder comes first. The long
            // difference is narrowed to int.
            return ascending ?
                    (int) (right.lastModified - left.lastModified) : (int) (left.lastModified - right.lastModified);
        }
    }
}
