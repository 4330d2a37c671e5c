/*
 * Location folder for one level of the hierarchy, chosen by an integer level code. The constructor
 * maps that code to a FolderType. The folder also holds a parent id, names and a pinyin form.
 */
package album.model;

import androidx.annotation.NonNull;

import app.util.AppUtils;

import com.norvalin.tagalbum.AlbumApplication;

public class LocationFolder extends Folder {
    public int parentId;
    public String name;
    public String shortName;
    public String pinyin;

    public LocationFolder(int type) {
        super(folderTypeOf(type));
    }

    //type: 1 country, 2 city, 3 district, 4 spot; 0 is not allowed
    private static FolderType folderTypeOf(int type) {
        // Level 0 throws NullPointerException before the super constructor runs.
        if (type == 0) {
            throw new NullPointerException();
        }
        // Codes outside 1 to 4, including negative ones, fall through to FOLDER_NONE.
        FolderType folderType = FolderType.FOLDER_NONE;
        switch (type) {
            case 1:
                folderType = FolderType.FOLDER_COUNTRY;
                break;
            case 2:
                folderType = FolderType.FOLDER_CITY;
                break;
            case 3:
                folderType = FolderType.FOLDER_DISTRICT;
                break;
            case 4:
                folderType = FolderType.FOLDER_SPOT;
                break;
        }
        return folderType;
    }

    @NonNull
    @Override
    public String toString() {
        // The name part comes from AppUtils.pickLocalizedText for the application instance and
        // this folder.
        return "id=" + folderId + ",parent=" + parentId + ",name=" + AppUtils.pickLocalizedText(AlbumApplication.instance, this);
    }
}
