/*
 * One photo or video record. It holds file metadata, location ids, faces, labels, person and tag
 * ids, and status flags. The add helpers create each list on first use, and all of them except
 * addPersonId skip values already present. Selection is exposed to observers through a LiveData.
 * The comparator sorts newest first, which is the order Folder.addSorted keeps.
 */
package album.model;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.norvalin.tagalbum.AlbumApplication;

import app.util.ThumbnailFileUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MediaItem {
    public int mediaId;
    public String path;
    public String mimeType;
    public String displayName;
    public int orientation;
    public int width;
    public int videoWidth, videoHeight;
    public int duration;
    public long size;
    public int rotation;
    public int districtId, spotId;
    public List<PersonFace> faces;
    public int faceCount;
    public List<Label> labels;
    public List<Integer> personIds;
    public int cityId;
    public List<Integer> tagIds;
    public int countryId;
    public int sortIndex;
    public long createTime;
    public long modifiedTime;
    public long addedTime;
    public String nameFormat;
    public int faceState;
    public int loadState;
    public long dateTaken;
    public String location;
    public String address;
    public float latitude, longitude;
    public int status;
    public int flag;
    public boolean hidden, locked, deleted, favorite, uploaded;
    public boolean selected;
    /** The app has rewritten the file (a rotation); MainService then takes it as the same image without comparing checksums. */
    public boolean edited;
    /**
     * This is separate from the plain selected field, which setSelected does not change.
     */
    public final MutableLiveData<Boolean> selectedState;

    public MediaItem() {
        selectedState = new MutableLiveData<>(false);
    }

    /**
     * This is a shallow copy: tagIds, personIds, faces and labels point to the same lists as the
     * source, so adding to them changes both items. sortIndex and selected are not copied, and the
     * copy gets its own LiveData starting at false.
     */
    public MediaItem(MediaItem copy) {
        mediaId = copy.mediaId;
        createTime = copy.createTime;
        path = copy.path;
        width = copy.width;
        mimeType = copy.mimeType;
        videoWidth = copy.videoWidth;
        videoHeight = copy.videoHeight;
        displayName = copy.displayName;
        orientation = copy.orientation;
        duration = copy.duration;
        size = copy.size;
        rotation = copy.rotation;
        modifiedTime = copy.modifiedTime;
        faceCount = copy.faceCount;
        nameFormat = copy.nameFormat;
        addedTime = copy.addedTime;
        latitude = copy.latitude;
        longitude = copy.longitude;
        address = copy.address;
        countryId = copy.countryId;
        cityId = copy.cityId;
        districtId = copy.districtId;
        spotId = copy.spotId;
        status = copy.status;
        location = copy.location;
        tagIds = copy.tagIds;
        personIds = copy.personIds;
        faces = copy.faces;
        labels = copy.labels;
        faceState = copy.faceState;
        loadState = copy.loadState;
        favorite = copy.favorite;
        flag = copy.flag;
        dateTaken = copy.dateTaken;
        hidden = copy.hidden;
        locked = copy.locked;
        deleted = copy.deleted;
        uploaded = copy.uploaded;
        edited = copy.edited;

        selectedState = new MutableLiveData<>(false);
    }

    /**
     * Returns false for a duplicate id. Integer values are compared by equals, so boxing does not
     * create duplicates.
     */
    public boolean addTagId(int tagId) {
        if (tagIds == null) {
            tagIds = new ArrayList<>();
        }
        if (tagIds.contains(tagId)) {
            return false;
        }
        tagIds.add(tagId);
        return true;
    }

    public void addFace(PersonFace face) {
        if (faces == null) {
            faces = new ArrayList<>();
        }
        // Duplicates are found through PersonFace.equals, which compares the face index and the
        // person name.
        if (!faces.contains(face)) {
            faces.add(face);
        }
    }

    public void addLabel(Label label) {
        if (labels == null) {
            labels = new ArrayList<>();
        }
        if (!labels.contains(label)) {
            labels.add(label);
        }
    }

    public void addPersonId(int id) {
        if (personIds == null) {
            personIds = new ArrayList<>();
        }
        // There is no duplicate check here, so the same id can appear more than once.
        personIds.add(id);
    }

    public void prefetchThumbnails() {
        for (int strategy = 1; strategy < 5; strategy++) {
            // Fills nameFormat with the values 1 to 4 and deletes each resulting file. nameFormat
            // must hold one integer placeholder.
            ThumbnailFileUtils.deleteFile(String.format(nameFormat, strategy));
        }
    }

    public String formatName() {
        // Returns null when nameFormat is null or empty. Otherwise it fills nameFormat with the
        // current column count from AlbumApplication.
        if (!TextUtils.isEmpty(nameFormat)) {
            int currentColumn = AlbumApplication.currentColumn;
            return String.format(nameFormat, currentColumn);
        }
        return null;
    }

    public boolean isFromCamera() {
        // This is a case-sensitive substring test on path, and path must not be null.
        return this.path.contains("/DCIM/Camera");
    }

    public void setSelected(boolean selected) {
        // postValue can be called from any thread, and observers receive the value later on the
        // main thread.
        this.selectedState.postValue(selected);
    }

    public static class DateTakenComparator implements Comparator {
        public boolean ascending = true;

        public DateTakenComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Object o0, Object o1) {
            MediaItem left = (MediaItem) o0;
            MediaItem right = (MediaItem) o1;
            // With ascending true, the larger dateTaken comes first. For example, 9 against 5
            // returns -1.
            return ascending ?
                    Long.compare(right.dateTaken, left.dateTaken) :
                    Long.compare(left.dateTaken, right.dateTaken);
        }
    }
}
