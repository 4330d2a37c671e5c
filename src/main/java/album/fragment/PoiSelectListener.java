/*
 * Applies a place name the user picked from a list to one media item. onClick reads the name and
 * address at the same index from two parallel lists. It stops if the name already equals the
 * item's address or the matching field of its current spot. Otherwise it moves the item from its
 * old spot to one resolved for the new name, saves the address and refreshes the top fragment.
 * When batch modification is on, it also keeps a revise entry keyed by the item's packed
 * coordinates, in both MainService.locationRevises and t_location_revise, and posts a
 * ReviseImageAddressTask for the item.
 */
package album.fragment;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;

import album.model.CityFolder;
import album.model.FloatPoint;
import album.model.FolderType;
import album.model.MediaItem;
import album.model.LocationFolder;
import app.ads.AdUtils;
import app.ads.LogUtils;
import app.database.AlbumDatabaseHelper;
import app.util.AppUtils;
import app.util.ThumbnailFileUtils;
import event.EventBus;
import task.ReviseImageAddressTask;

import java.util.Iterator;
import java.util.List;

public final class PoiSelectListener implements DialogInterface.OnClickListener {
    public final ImageViewTopFragment topFragment;
    /**
     * Parallel to poiAddresses: one index gives one place's name and address, so both lists need
     * at least which+1 entries.
     */
    public final List poiNames;
    public final List poiAddresses;
    public final MediaItem image;
    public final MainService service;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        FloatPoint point;
        ImageViewTopFragment imageViewTopFragment = this.topFragment;
        List names = this.poiNames;
        List addresses = this.poiAddresses;
        MediaItem mediaItem = this.image;
        MainService mainService = this.service;
        FolderType folderType = FolderType.FOLDER_SPOT;
        String poiName = (String) names.get(which);
        String address = (String) addresses.get(which);
        // Picking a name equal to the current address changes nothing.
        if (!AppUtils.isSameText(poiName, mediaItem.address)) {
            Log.d("ImageViewTopFragment", "select poi:" + poiName + ", address:" + address);
            // getTextType sorts the name into 0, 1 or 2. That class decides which spot field is
            // compared (name, pinyin or shortName) and which resolveLocation argument receives the
            // name. Any other value leaves text null.
            int classifyText = AppUtils.getTextType(poiName);
            // spotId holds the current spot id, and 0 or below means the item has none.
            LocationFolder locationById = mediaItem.spotId > 0 ? mainService.getLocationById(mediaItem.spotId, 4) : null;
            String text = null;
            if (locationById != null) {
                if (classifyText == 0) {
                    text = locationById.name;
                } else if (classifyText == 1) {
                    text = locationById.pinyin;
                } else if (classifyText == 2) {
                    text = locationById.shortName;
                }
            }
            // If the current spot already holds poiName in the matching field, the item keeps both
            // its spot and its address.
            if (text == null || text.compareTo(poiName) != 0) {
                // A null address, or one equal to the item's, leaves the address untouched while
                // the spot still changes.
                if (address != null && !AppUtils.isSameText(address, mediaItem.address)) {
                    CityFolder cityById = mainService.getCityById(mediaItem.cityId);
                    String pickLocalizedName = cityById != null ? AppUtils.pickLocalizedName(imageViewTopFragment.requireContext(), cityById) : null;
                    // The city's localized name is joined in front with concat2 unless the address
                    // already contains it, so the city is never added twice.
                    if (pickLocalizedName != null && !address.contains(pickLocalizedName)) {
                        address = LogUtils.concat2(pickLocalizedName, address);
                    }
                    mediaItem.address = address;
                }
                // The item leaves its old spot. An emptied spot is removed from the list, the
                // sparse array, t_loc_spot and the cover cache. Otherwise only the old spot's
                // cover is cleared, since spotId still holds the old id until it is reassigned
                // below.
                if (locationById != null) {
                    // Removing the item also stamps the old spot's lastModified with the current
                    // seconds.
                    locationById.items.remove(mediaItem);
                    locationById.lastModified = AppUtils.currentTimeSeconds();
                    if (locationById.items.isEmpty()) {
                        List<LocationFolder> spotList = mainService.spots;
                        SparseArray<LocationFolder> sparseArray = mainService.spotsById;
                        synchronized (spotList) {
                            // binary search, spots are sorted by descending folder id
                            int high = spotList.size() - 1;
                            int low = 0;
                            while (low <= high) {
                                // (high - low) / 2 + low gives the midpoint without adding high
                                // and low together, so the sum cannot overflow.
                                int mid = (high - low) / 2 + low;
                                int midId = spotList.get(mid).folderId;
                                int targetId = locationById.folderId;
                                if (midId == targetId) {
                                    spotList.remove(mid);
                                    break;
                                }
                                // Larger ids come first, so a mid id smaller than the target sends
                                // the search left. With ids [9, 7, 4, 2] and target 4, mid=1 holds
                                // 7, so low=2; then mid=2 holds 4 and is removed. An id that is
                                // not found removes nothing.
                                if (midId < targetId) {
                                    high = mid - 1;
                                } else {
                                    low = mid + 1;
                                }
                            }
                        }
                        // The sparse array has its own lock, taken only after the list lock has
                        // been released.
                        synchronized (mainService.spotsById) {
                            sparseArray.remove(locationById.folderId);
                        }
                        mainService.database.getWritableDatabase().delete("t_loc_spot", AdUtils.newBuilder("id=").append(locationById.folderId).toString(), null);
                        ThumbnailFileUtils.clearStaleCover(folderType, locationById.folderId);
                    } else {
                        ThumbnailFileUtils.clearStaleCover(folderType, mediaItem.spotId);
                    }
                }
                // The new spot id replaces spotId, and the new spot's cover is cleared so it
                // is rebuilt.
                mediaItem.spotId = mainService.resolveLocation(4, classifyText == 0 ? poiName : null, classifyText == 1 ? poiName : null, classifyText == 2 ? poiName : null, mediaItem.districtId, mediaItem);
                mediaItem.uploaded = true;
                ThumbnailFileUtils.clearStaleCover(folderType, mediaItem.spotId);
                // The item is written through updateLocationAddress, and the last tag time is then
                // set to the current seconds.
                AlbumDatabaseHelper.getInstance().updateLocationAddress(mediaItem);
                AppSettings.getInstance().setLastTagTime(AppUtils.currentTimeSeconds());
                MediaItem mediaItem2 = imageViewTopFragment.item;
                // The fragment may be showing another item by now, so its location row is
                // refreshed only when the mediaIds match.
                if (mediaItem2 != null && mediaItem.mediaId == mediaItem2.mediaId) {
                    imageViewTopFragment.showLocation(mediaItem, true);
                }
                // batchModifyAddress defaults to true. Until showBatchModifyAddress has been
                // cleared, the user is asked once and the answer is stored as batchModifyAddress;
                // later picks use the stored answer without asking.
                boolean batchModify = AppSettings.getInstance().preferences.getBoolean("batchModifyAddress", true);
                if (AppSettings.getInstance().preferences.getBoolean("showBatchModifyAddress", true)) {
                    batchModify = AppUtils.showMessageDialog(imageViewTopFragment.getContext(), R.string.batch_modify_address_hint);
                    AppSettings appSettings = AppSettings.getInstance();
                    appSettings.editor.putBoolean("showBatchModifyAddress", false);
                    appSettings.editor.commit();
                    AppSettings batchSettings = AppSettings.getInstance();
                    batchSettings.editor.putBoolean("batchModifyAddress", batchModify);
                    batchSettings.editor.commit();
                }
                if (batchModify) {
                    float latitude = mediaItem.latitude;
                    // Longitude bits go in the high 32 bits. The latitude int is sign-extended
                    // before the add, so this key must be built by exactly the same expression
                    // wherever it is compared or stored in the location column.
                    long packedLocation = ((long) Float.floatToIntBits(mediaItem.longitude) << 32) + Float.floatToIntBits(latitude);
                    // The in-memory revise list is searched for an entry with the same packed
                    // coordinates, and point stays null when none matches.
                    synchronized (mainService.locationRevises) {
                        Iterator<FloatPoint> it = mainService.locationRevises.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                point = null;
                                break;
                            } else {
                                point = it.next();
                                if (point.packed == packedLocation) {
                                    break;
                                }
                            }
                        }
                    }
                    // With no cached entry, a new FloatPoint is built, and t_location_revise is
                    // checked under the same key before anything is cached.
                    if (point == null) {
                        SQLiteOpenHelper dbHelper = mainService.database;
                        FloatPoint floatPoint = new FloatPoint(mediaItem.latitude, mediaItem.longitude);
                        floatPoint.quality = mediaItem.spotId;
                        floatPoint.tag = mediaItem.address;
                        long location = ((long) Float.floatToIntBits(mediaItem.longitude) << 32) + Float.floatToIntBits(mediaItem.latitude);
                        try {
                            Cursor query = dbHelper.getReadableDatabase().query("t_location_revise", new String[]{"id, spot_id"}, "location=?", new String[]{Long.toString(location)}, (String) null, (String) null, (String) null);
                            try {
                                int count = query.getCount();
                                // An existing row is reused and updated only when its spot_id
                                // differs. Its id becomes the point's kind.
                                if (count > 0) {
                                    query.moveToFirst();
                                    int reviseId = query.getInt(query.getColumnIndex("id"));
                                    int spotId = query.getInt(query.getColumnIndex("spot_id"));
                                    if (mediaItem.spotId != spotId) {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("spot_id", Integer.valueOf(mediaItem.spotId));
                                        contentValues.put("address", mediaItem.address);
                                        dbHelper.getWritableDatabase().update("t_location_revise", contentValues, "id=?", new String[]{Integer.toString(reviseId)});
                                    }
                                    floatPoint.kind = reviseId;
                                } else {
                                    ContentValues insertValues = new ContentValues();
                                    insertValues.put("location", Long.valueOf(location));
                                    insertValues.put("spot_id", Integer.valueOf(mediaItem.spotId));
                                    insertValues.put("address", mediaItem.address);
                                    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                                    // Otherwise a new row is inserted and its row id becomes kind.
                                    // SQLiteDatabase.insert returns -1 on failure, and that value
                                    // is stored as it is.
                                    floatPoint.kind = (int) writableDatabase.insert("t_location_revise", (String) null, insertValues);
                                }
                                query.close();
                                point = floatPoint;
                            } catch (Throwable error) {
                                try {
                                    query.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                                throw error;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // Any cached entry already holding this row id is dropped, so the list
                        // keeps one entry per row before the new point goes to the front.
                        synchronized (mainService.locationRevises) {
                            Iterator<FloatPoint> revisesIterator = mainService.locationRevises.iterator();
                            while (true) {
                                if (revisesIterator.hasNext()) {
                                    FloatPoint revise = revisesIterator.next();
                                    if (revise.kind == point.kind) {
                                        mainService.locationRevises.remove(revise);
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        // On the revise point, height holds countryId, rotation cityId, width
                        // districtId, quality spotId and tag the address.
                        point.height = mediaItem.countryId;
                        point.rotation = mediaItem.cityId;
                        point.width = mediaItem.districtId;
                        point.quality = mediaItem.spotId;
                        point.tag = mediaItem.address;
                        mainService.locationRevises.add(0, point);
                    } else {
                        // A cached entry needs only the new spot and address, which
                        // saveLocationRevise then stores.
                        point.quality = mediaItem.spotId;
                        point.tag = mediaItem.address;
                        mainService.saveLocationRevise(point);
                    }
                    // Posted from both batch branches once the revise entry is ready, carrying the
                    // edited item.
                    EventBus.getInstance().post(new ReviseImageAddressTask(mediaItem));
                }
            }
        }
    }

    public PoiSelectListener(ImageViewTopFragment imageViewTopFragment, List list, List addressList, MediaItem mediaItem, MainService mainService) {
        this.topFragment = imageViewTopFragment;
        this.poiNames = list;
        this.poiAddresses = addressList;
        this.image = mediaItem;
        this.service = mainService;
    }
}
