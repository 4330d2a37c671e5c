/*
 * Folder backed by a filesystem path, with a name and an alias.
 */
package album.model;

public class GenericFolder extends Folder {
    public String path;
    public String name;
    public String alias;

    public GenericFolder() {
        super(FolderType.FOLDER_FOLDER);
    }
}
