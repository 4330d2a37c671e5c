/*
 * Keeps the folder entries for one FolderType in step with scan events from MainService, and
 * reports each edit through the batched change queue of ListChangeViewModel. The listener
 * registered in the constructor and removed in onCleared ignores events for other types. For the
 * matching type, inserts are wrapped in a FolderItem and placed with insertSorted, while changes
 * and removals are found by reference to the wrapped data object. Edits to items run under a lock
 * on the list, and after inserts, moves and removals updatePositions rewrites the position field
 * so each entry matches its index.
 */
package app.folders;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.service.MainService;

import app.util.ThumbnailFileUtils;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.EventFolder;
import album.model.FolderType;
import album.model.GenericFolder;
import album.model.Label;
import album.model.LocationFolder;
import album.model.MediaItem;
import album.model.PersonFolder;

public class FolderListViewModel extends ListChangeViewModel {
    public final List<FolderItem> items = new ArrayList<>();
    public FolderType folderType;
    /**
     * Null for every type except events and plain folders, which makes insertSorted fall back to
     * the size order of FolderItem.compareTo.
     */
    public Comparator<? super FolderItem> comparator = null;

    public FolderListViewModel() {
        super();
        // Paired with removeListener in onCleared so the service stops calling this model once it
        // is cleared.
        AppUtils.getMainService().addListener(listener);
    }

    @Override
    public void onCleared() {
        AppUtils.getMainService().removeListener(listener);
    }

    /**
     * An index of -1 is treated as the front. The insert, its INSERT notice and the renumbering
     * from that index onward happen under one lock, so each entry after the new one shifts its
     * position by one.
     */
    public void insertItem(int index, FolderItem item) {
        if (index == -1) {
            index = 0;
        }
        synchronized (items) {
            items.add(index, item);
            notifyInserted(index, 1);
            updatePositions(index);
        }
    }

    public void insertSorted(FolderItem item, Comparator<? super FolderItem> comparator) {
        // binarySearch assumes items is already sorted by the same comparator; with a null
        // comparator it uses FolderItem's natural order, larger size first.
        int index = Collections.binarySearch(items, item, comparator);
        // A miss returns minus the insertion point minus one, so for example -3 becomes insertion
        // point 2.
        if (index < 0) {
            index = -index-1;
        }
        // A new event that would land at the front of a non-empty list goes to index 1 instead,
        // unless its name passes isFavoriteAlbumName; only such an event can take the first slot
        // from the current first entry.
        if (item.type == FolderType.FOLDER_EVENT) {
            if (index == 0 && items.size() > 0 && !AppUtils.isFavoriteAlbumName(((EventFolder) item.data).name))
                ++index;
        } else if (item.type == FolderType.FOLDER_COUNTRY) {
            // A country with a positive folderId that would be appended goes in front of the last
            // entry instead, so the entry already at the end stays last.
            if (items.size() > 0 && index == items.size() && ((CountryFolder) item.data).folderId > 0)
                index = items.size() - 1;
        }
        insertItem(index, item);
    }

    /**
     * Picks the comparator for the type, newest first by timestamp for events and folders and null
     * otherwise. It then empties the list and posts a change starting at -1, which handleMessage
     * publishes as a full reload, discarding the changes still queued with it.
     */
    public void setFolderType(FolderType type) {
        folderType = type;
        switch (type) {
            case FOLDER_EVENT:
            case FOLDER_FOLDER:
                comparator = new FolderItem.ItemTimeComparator(true);
                break;
            default:
                comparator = null;
                break;
        }
        items.clear();
        notifyChanged(-1, 0);
    }

    /**
     * Returns null for any position outside 0 to size minus one instead of throwing.
     */
    public FolderItem getItem(int pos) {
        if (pos < 0 || pos > items.size() - 1)
            return null;
        return items.get(pos);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Rewrites position for every entry from start to the end of the list; each caller here
     * already holds the items lock.
     */
    public final void updatePositions(int start) {
        for (int i = start; i < items.size(); i++)
            items.get(i).position = i;
    }

    /**
     * Only onEvent does work; the scan, media and story callbacks are empty.
     */
    public final MainService.ScanListener listener = new MainService.ScanListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onStateChanged() {
        }

        @Override
        public void onScanFinished() {
        }

        @Override
        public void onImageAdded(MediaItem item) {
        }

        @Override
        public void onImageRemoved(MediaItem item) {
        }

        @Override
        public void onImageChanged(MediaItem item) {
        }

        @Override
        public void onStoryAdded(MediaItem item) {
        }

        @Override
        public void onStoryRemoved(MediaItem item, Label label) {
        }

        @Override
        public void onStoryChanged(MediaItem item, Label label) {
        }

        @Override
        public void onImageFavorited(MediaItem item) {
        }

        @Override
        public void onEvent(FolderType type, Object item, DataChange.ChangeType change) {
            // Events for any folder type other than the one set with setFolderType are ignored.
            if (type != folderType)
                return;
            switch (change) {
                case CHANGE: {
                    synchronized (items) {
                        for (int i = 0; i < items.size(); i++) {
                            final FolderItem item2 = items.get(i);
                            // Entries are matched by reference to the wrapped model object, not by
                            // equals.
                            if (item2.data == item) {
                                // Folder and event entries move to the front with their cover
                                // cleared. Other types stay in place and are reported as changed.
                                if (type == FolderType.FOLDER_FOLDER || type == FolderType.FOLDER_EVENT) {
                                    item2.subtitle = null; // force refresh cover
                                    items.remove(i);
                                    items.add(0, item2);
                                    // Posted as MOVE from i to 0, which handleMessage publishes at
                                    // once rather than merging, after first publishing any run of
                                    // another kind gathered before it.
                                    postChange(DataChange.ChangeType.MOVE, i, 0);
                                } else {
                                    notifyChanged(i, 1);
                                }
                                break;
                            }
                        }
                        // Runs even when no entry matched, renumbering the whole list.
                        updatePositions(0);
                    }
                    break;
                }
                // At most the first matching entry is removed, and positions are renumbered from
                // its old index only when one was found.
                case REMOVE: {
                    int position = -1;
                    synchronized (items) {
                        for (int i = 0; i < items.size(); i++) {
                            final FolderItem item2 = items.get(i);
                            if (item2.data == item) {
                                items.remove(i);
                                notifyRemoved(i, 1);
                                position = i;
                                break;
                            }
                        }
                        if (position != -1)
                            updatePositions(position);
                    }
                    break;
                }
                case INSERT: {
                    // check if item has been added
                    synchronized (items) {
                        // An object already wrapped in the list is not added a second time.
                        for (FolderItem item1 : items) {
                            if (item1.data == item) {
                                return;
                            }
                        }
                    }
                    FolderItem item2;
                    // Each type's model object goes through its matching FolderItem constructor;
                    // any other type returns without adding an entry.
                    switch (type) {
                        case FOLDER_PERSON:
                            item2 = new FolderItem((PersonFolder) item);
                            break;
                        case FOLDER_FOLDER:
                            item2 = new FolderItem((GenericFolder) item);
                            break;
                        case FOLDER_EVENT:
                            item2 = new FolderItem((EventFolder) item);
                            break;
                        case FOLDER_COUNTRY:
                            item2 = new FolderItem((CountryFolder) item);
                            break;
                        case FOLDER_CITY:
                            item2 = new FolderItem((CityFolder) item);
                            break;
                        case FOLDER_DISTRICT:
                            // The constructor maps area level 3 to FOLDER_DISTRICT and any other
                            // level to FOLDER_SPOT, so 4 here gives a spot.
                            item2 = new FolderItem(3, (LocationFolder) item);
                            break;
                        case FOLDER_SPOT:
                            item2 = new FolderItem(4, (LocationFolder) item);
                            break;
                        default:
                            return;
                    }
                    // For events and folders this keeps newest-first order; for the other types
                    // the null comparator gives largest size first.
                    insertSorted(item2, comparator);
                    break;
                }
            }
        }
    };

    /**
     * One row of the folder list, holding the wrapped model object in data, its item count, its
     * title, the cover path in subtitle and a timestamp. Natural order puts the largest size
     * first, and equality follows the wrapped object.
     */
    public static class FolderItem implements Comparable {
        public FolderType type;
        public int folderId;
        public int size;
        public int position = -1;  // position in fragment list
        public Drawable icon;
        public String title;
        public String subtitle;
        public long timestamp;
        public Object data;
        public boolean flag; // selected

        public FolderItem(PersonFolder person) {
            final FolderType type = FolderType.FOLDER_PERSON;
            this.type = type;
            this.folderId = person.folderId;
            this.data = person;
            this.flag = person.selected;
            this.size = person.items.size();
            this.title = person.name;
            // Person covers are looked up with 0L as the third argument, where folder and event
            // covers pass lastModified.
            this.subtitle = ThumbnailFileUtils.findValidCover(type, person.folderId, 0L);
            this.timestamp = person.lastModified;
        }

        public FolderItem(GenericFolder folder) {
            final FolderType type = FolderType.FOLDER_FOLDER;
            this.type = type;
            this.folderId = folder.folderId;
            // Folders show their path when set, and fall back to the name when the path is null or
            // empty.
            this.title = !TextUtils.isEmpty(folder.path) ? folder.path : folder.name;
            this.size = folder.items.size();
            this.subtitle = ThumbnailFileUtils.findValidCover(type, folder.folderId, folder.lastModified);
            this.data = folder;
            this.flag = folder.selected;
            this.timestamp = folder.lastModified;
        }

        public FolderItem(EventFolder folder) {
            final FolderType type = FolderType.FOLDER_EVENT;
            this.type = type;
            this.folderId = folder.folderId;
            this.data = folder;
            this.size = folder.items.size();
            this.title = folder.name;
            this.subtitle = ThumbnailFileUtils.findValidCover(type, folder.folderId, folder.lastModified);
            this.flag = folder.selected;
            this.timestamp = folder.lastModified;
        }

        public FolderItem(CountryFolder country) {
            final FolderType type = FolderType.FOLDER_COUNTRY;
            this.type = type;
            this.folderId = country.folderId;
            this.data = country;
            this.flag = country.selected;
            this.icon = null;
            // The flag file path is the national flags directory plus the flag name with a ".flag"
            // suffix. icon stays null unless that name is non-empty and the file exists.
            final String flag = AlbumDatabase.AlbumPaths.nationalFlags
 + country.flagUrl + ".flag";
            if (!TextUtils.isEmpty(country.flagUrl) && ThumbnailFileUtils.isFileExists(flag))
                this.icon = Drawable.createFromPath(flag);
            this.size = country.items.size();
            this.title = AppUtils.pickLocalizedLabel(AlbumApplication.instance, country);
            // The cover lookup passes the first media item's size; when that item is null the
            // subtitle stays null.
            MediaItem item = country.items.get(0);
            if (item != null)
                subtitle = ThumbnailFileUtils.findValidCover(type, country.folderId, item.size);
            this.timestamp = country.lastModified;
        }

        public FolderItem(CityFolder city) {
            final FolderType type = FolderType.FOLDER_CITY;
            this.type = type;
            this.folderId = city.folderId;
            this.size = city.items.size();
            this.title = AppUtils.pickLocalizedName(AlbumApplication.instance, city);
            this.data = city;
            this.flag = city.selected;
            MediaItem item = city.items.get(0);
            if (item != null)
                subtitle = ThumbnailFileUtils.findValidCover(type, city.folderId, item.size);
            this.timestamp = city.lastModified;
        }

        /**
         * areaLevel picks the type: 3 gives FOLDER_DISTRICT and anything else FOLDER_SPOT.
         */
        public FolderItem(int areaLevel, LocationFolder location) {
            this.type = areaLevel == 3 ? FolderType.FOLDER_DISTRICT : FolderType.FOLDER_SPOT;
            this.folderId = location.folderId;
            this.size = location.items.size();
            this.title = AppUtils.pickLocalizedText(AlbumApplication.instance, location);
            this.data = location;
            this.flag = location.selected;
            MediaItem item = location.items.get(0);
            if (item != null)
                subtitle = ThumbnailFileUtils.findValidCover(type, location.folderId, item.size);
            this.timestamp = location.lastModified;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (FolderItem.class != obj.getClass()) {
                return false;
            }
            final FolderItem item = (FolderItem) obj;
            // Two items that both have data are equal when their data objects are equal; if either
            // has no data, only the same instance is equal.
            if (this.data != null && item.data != null) {
                return this.data.equals(item.data);
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Hashes the data object so that items equal by data also hash alike, as equals
            // requires.
            if (this.data != null) {
                return this.data.hashCode();
            }
            return super.hashCode();
        }

        /**
         * Sorts by size descending: an item of size 10 compared with one of size 4 returns -1 and
         * comes first; the cast throws for objects of any other class.
         */
        @Override
        public int compareTo(Object o) {
            final FolderItem v = (FolderItem) o;
            if (this.size < v.size)
                return 1;
            if (this.size > v.size)
                return -1;
            return 0;
        }

        /**
         * With ascending set to true, compare returns Long.compare(v2, v1), so for timestamps 100
         * and 200 the item with 200 sorts first; false gives oldest first.
         */
        public static class ItemTimeComparator implements Comparator {
            public boolean ascending = true;

            public ItemTimeComparator(boolean ascending) {
                super();
                this.ascending = ascending;
            }

            @Override
            public int compare(Object o1, Object o2) {
                FolderItem v1 = (FolderItem) o1;
                FolderItem v2 = (FolderItem) o2;
                if (ascending) {
                    return Long.compare(v2.timestamp, v1.timestamp);
                }
                return Long.compare(v1.timestamp, v2.timestamp);
            }
        }
    }
}
