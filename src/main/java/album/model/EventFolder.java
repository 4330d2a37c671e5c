/*
 * Event folder with a single display name.
 */
package album.model;

public class EventFolder extends Folder {

    public String name;

    public EventFolder() {
        super(FolderType.FOLDER_EVENT);
    }
}
