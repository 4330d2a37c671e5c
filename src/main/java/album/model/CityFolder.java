/*
 * Holds a city-level folder: its name fields, country and state names, a hidden flag, a parent id,
 * a photo count and a date. The nested comparator orders city folders by that date.
 */
package album.model;

import androidx.annotation.NonNull;

import app.util.AppUtils;

import com.norvalin.tagalbum.AlbumApplication;

import java.util.Comparator;

public class CityFolder extends Folder {
    public String abbreviation;
    public String countryName;
    public String stateName;
    public boolean hidden;
    public long date;

    public CityFolder() {
        super(FolderType.FOLDER_CITY);
    }

    @NonNull
    @Override
    public String toString() {
        // The name part comes from AppUtils.pickLocalizedName for the application instance and
        // this folder.
        return "id=" + folderId + ",name=" + AppUtils.pickLocalizedName(AlbumApplication.instance, this);
    }

    public int parentId;
    public int photoCount;

    public static class DateComparator implements Comparator {
        public boolean ascending = true;

        public DateComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Object o0, Object o1) {
            CityFolder left = (CityFolder) o0;
            CityFolder right = (CityFolder) o1;
            // Long.compare keeps the sign correct for any two dates. With ascending true, the
            // earlier date sorts first, so dates 5 and 9 give -1.
            return ascending ?
                    Long.compare(left.date, right.date) : Long.compare(right.date, left.date);
        }
    }
}
