/*
 * Country-level folder carrying names, an ISO code, a flag URL, an added date and a sort order.
 */
package album.model;

public class CountryFolder extends Folder {
    public String name;
    public String englishName;
    public String isoCode;
    public String flagUrl;
    public long dateAdded;
    public int sortOrder;

    public CountryFolder() {
        super(FolderType.FOLDER_COUNTRY);
    }
}
