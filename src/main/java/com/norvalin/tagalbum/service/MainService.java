/*
 * Keeps the photo library in memory and in step with the SQLite tables behind AlbumDatabaseHelper.
 * The in-memory model is a newest-first timeline of MediaItem objects, plus folders, albums, tags,
 * persons, stories and a country, city, district and spot hierarchy, each with id lookups.
 * onCreate starts a background loader that binds LiteService, starts a scan and reads every table
 * back into memory, then sets loaded and starts follow-up workers. Images enter through addImage,
 * reached from the scan callback, the loader and applyServerImage; removeImage undoes the same
 * links across the collections and tables. The timeline lock guards the timeline and image
 * indexes, and listeners are notified from a copy of their list.
 */
package com.norvalin.tagalbum.service;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdImageResp;
import com.norvalin.tagalbum.ui.activity.NewImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.tensorflow.lite.Interpreter;

import task.FaceRecoScanThread;
import app.worker.ImageListCleaner;
import app.worker.ImageTaskThread;
import app.worker.ServiceStateListener;
import app.ads.AdProvider;
import store.AgreementStatusStore;
import app.folders.ListChangeViewModel;
import app.util.AppUtils;
import app.util.FaceUtils;
import app.util.ImageUtils;
import app.util.ShellCommand;
import app.util.ThumbnailFileUtils;
import event.EventBus;
import task.CalcImageMd5Task;
import task.FaceRecognizeTask;
import task.FixGpsLocationTask;
import task.GenThumbnailTask;
import task.TaskRunner;
import geocode.LocationUtil;
import geocode.TranslateUtil;
import app.database.AlbumDatabaseHelper;
import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.EventFolder;
import album.model.FeatureFileFilter;
import album.model.FeatureLoader;
import album.model.FloatPoint;
import album.model.Folder;
import album.model.FolderType;
import album.model.GenericFolder;
import album.model.Label;
import album.model.LocationFolder;
import album.model.MediaItem;
import album.model.PersonFace;
import album.model.PersonFolder;
import album.model.PlainFolder;
import album.model.SearchParams;
import app.footprint.FootprintRankCallback;
import transfer.DiscoverServer;
import transfer.ImageShareServer;

/**
 * Bound clients get this instance from the binder set in the constructor. The scan machinery in
 * ImageScanService calls back into onNewImage, acceptImage, beginBatch, endBatch and finishScan,
 * while reverse-geocode, translation and footprint results arrive through their own callbacks.
 */
public class MainService extends ImageScanService<MainService> implements ServiceConnection {
    private static final String TAG = "MainService";
    /**
     * Set to 0 in the static initializer rather than at its declaration.
     */
    public static final int ZERO_VALUE;
    /**
     * Filled by the startup loader from database.loadCountryNames() and null until then.
     */
    public List<AdProvider> scanImages;
    /**
     * Binder of the bound LiteService. onServiceConnected sets it, and disconnect, binding death
     * and null binding clear it. The death recipient reads it to unlink itself.
     */
    public IBinder liteBinder;
    /**
     * Assigned near the end of the startup loader from the face model asset. It stays null when
     * mapping the asset or building the interpreter fails.
     */
    public Interpreter tfInterpreter;
    /**
     * Started in onCreate unless a live instance already exists, and stopped with stop(false) in
     * onDestroy.
     */
    public ImageShareServer faceThread;
    /**
     * Started in onCreate with this service as its argument unless a live instance exists, and
     * stopped in onDestroy.
     */
    public DiscoverServer clusterThread;
    /**
     * Set by ensureFavoriteAlbum, or by getOrCreateAlbum when a new album's name passes
     * isFavoriteAlbumName. removeImageFromAlbum keeps this album even when it is empty and clears
     * the image's selection instead.
     */
    public EventFolder favoriteAlbum;
    /**
     * startScan replaces it only when there is none or the current one has stopped running.
     * Readers copy it to a local first, so a concurrent replacement cannot turn a passed null
     * check into a null dereference.
     */
    public ScanThread scanner = null;
    public final AlbumDatabaseHelper database = AlbumDatabaseHelper.getInstance();
    /**
     * Ordered newest first by dateTaken, following DateTakenComparator(true), so binary searches
     * work. Each item's faceState holds its own index. Its monitor is the lock for the timeline,
     * imagesById, imagesByHash and imagesByMd5 in addImage.
     */
    public final ArrayList<MediaItem> timeline = new ArrayList<>();
    /**
     * Keyed by mediaId. The startup link tables and onAddressResult find images here.
     */
    public final SparseArray<MediaItem> imagesById = new SparseArray<>();
    /**
     * Most recently touched first: getOrCreateAlbum inserts at the front and addImageToAlbum moves
     * the album there.
     */
    public final List<EventFolder> albums = new ArrayList<>();
    public final SparseArray<EventFolder> albumsById = new SparseArray<>();
    /**
     * Loaded by update_time descending, with new folders inserted at the front. getFolderById
     * searches it linearly by folderId, and image.videoHeight holds the id of an image's folder.
     */
    public final List<GenericFolder> folders = new ArrayList<>();
    public final List<PlainFolder> tags = new ArrayList<>();
    /**
     * Tag id lookups. Images record their tag ids in image.personIds, which removeImage and
     * applyServerImage resolve through this array.
     */
    public final SparseArray<PlainFolder> tagsById = new SparseArray<>();
    public final List<PersonFolder> persons = new ArrayList<>();
    public final SparseArray<PersonFolder> personsById = new SparseArray<>();
    /**
     * Holds one placeholder Label(image id, timestamp) per image that has stories, kept in
     * Label.IndexComparator(true) order. addStory, deleteStory and removeImage binary-search it,
     * so every insertion must keep that order.
     */
    public final List<Label> stories = new ArrayList<>();
    /**
     * Every story label loaded or added, not only one per image. deleteStory and removeImage take
     * labels out again, and updateStoryThumbs reads the text of the type 2 ones.
     */
    public final List<Label> pendingStories = new ArrayList<>();
    public final List<CountryFolder> countries = new ArrayList<>();
    public final List<CityFolder> cities = new ArrayList<>();
    public final List<LocationFolder> districts = new ArrayList<>();
    public final List<LocationFolder> spots = new ArrayList<>();
    /**
     * Filled by database.loadCountries together with countries and countryMap.
     */
    public final SparseArray<CountryFolder> countriesById = new SparseArray<>();
    /**
     * Country id lookups used by addImage, getCountryById and the city walks. onAddressResult also
     * reads the entry under key 0 as the folder an image leaves once it gains a country.
     */
    public final SparseArray<CountryFolder> countryMap = new SparseArray<>();
    /**
     * Filled by database.loadCities together with cities and cityMap.
     */
    public final SparseArray<CityFolder> citiesById = new SparseArray<>();
    /**
     * City id lookups used by addImage, getCityById, getVisitedCities and the location-revise
     * walk.
     */
    public final SparseArray<CityFolder> cityMap = new SparseArray<>();
    public final SparseArray<LocationFolder> districtsById = new SparseArray<>();
    public final SparseArray<LocationFolder> spotsById = new SparseArray<>();
    /**
     * Set only after the startup loader has read every table and link. onAddressResult waits for
     * it, onNewImage posts face recognition only when it is set, and the time bounds read memory
     * only once it is set.
     */
    public boolean loaded;
    /**
     * True between prepareBatch and endTransaction. While it is set, insertImageSorted skips
     * renumbering the items after each insert, and endTransaction renumbers the whole timeline
     * once at the end.
     */
    public boolean inTransaction;
    /**
     * Guarded by its own monitor. Notifications iterate getListenersCopy(), so a listener may add
     * or remove listeners during a callback without a concurrent modification.
     */
    public final List<ScanListener> listeners;
    /**
     * Largest image.size (the datetime column) seen by addImage. getLatestTime returns it once
     * loading is done.
     */
    public long maxTime;
    /**
     * Starts at Integer.MAX_VALUE so the first image added lowers it. It tracks the smallest
     * image.size for getOldestTime.
     */
    public long minTime;
    /**
     * When set, finishScan and stopScanning end the whole process with System.exit(0).
     */
    public boolean exitOnScanEnd;
    /**
     * Read from isShowPhotoDate when the service is created. addImage uses it to choose
     * modifiedTime (photo_time) or size (datetime) as each image's dateTaken.
     */
    public boolean useTakenTime;
    /**
     * Keyed by image.width, which holds the hash column or a hash of the path. addImage finds
     * duplicates here, and applyServerImage matches received images here first.
     */
    public final Map<Integer, MediaItem> imagesByHash;
    /**
     * Keyed by image.mimeType, which holds the md5_hash column. Only images with a non-empty value
     * are entered.
     */
    public final Map<String, MediaItem> imagesByMd5;
    /**
     * A SearchParams reused as a counter record. updateStatistics fills most of its fields, offset
     * counts countries and limit counts cities.
     */
    public final SearchParams statistics;
    /**
     * When set, onNewImage sleeps one second before adding each scanned image.
     */
    public boolean delayBeforeScan;
    /**
     * Stops a second bindService call while one is pending. Every connection callback clears it.
     */
    public boolean bindingInProgress;
    /**
     * Asked once to rank after loading. Its results come back through onValuesUpdated.
     */
    public final FootprintRankCallback indexer;
    /**
     * Stays true from construction until the first onValuesUpdated clears it.
     */
    public boolean footprintReady;
    public boolean footprintAvailable;
    /**
     * Receives the first three values of each onValuesUpdated call.
     */
    public final float[] values;
    public boolean suspended;
    /**
     * Most recently saved first. The startup loader fills it and completes each entry's parent
     * ids, and acceptImage matches new images against it while holding its lock.
     */
    public final List<FloatPoint> locationRevises;
    /**
     * Registered under the "showPhotoDate" key in onCreate and removed from that list in
     * onDestroy.
     */
    public final AppSettings.SettingsChangeListener prefListener;

    static {
        ZERO_VALUE = 0;
    }

    public MainService() {
        new ArrayList<>();
        loaded = false;
        inTransaction = false;
        listeners = new ArrayList<>();
        maxTime = 0L;
        // Integer.MAX_VALUE, so any real datetime is smaller and replaces it on the first add.
        minTime = 2147483647L;
        exitOnScanEnd = false;
        useTakenTime = false;
        imagesByHash = new HashMap<>();
        imagesByMd5 = new HashMap<>();
        statistics = new SearchParams();
        delayBeforeScan = false;
        bindingInProgress = false;
        indexer = new FootprintRankCallback();
        // Left true until the footprint ranking reports back.
        footprintReady = true;
        footprintAvailable = false;
        values = new float[3];
        suspended = false;
        locationRevises = new ArrayList<>();
        prefListener = new ServiceStateListener(this);
        // Clients that bind get a ServiceBinder whose getService returns this very instance, so
        // they call its public methods and read its lists directly.
        binder = new ServiceBinder() {
            @Override
            public MainService getService() {
                return MainService.this;
            }
        };
    }

    /**
     * Closes a batch opened by prepareBatch. noTransaction must match the alreadyInTransaction
     * flag given to prepareBatch, so that database transactions begin and end in pairs. The
     * startup loader passes true both times, and beginBatch/endBatch pass false. Because inserts
     * during the batch skipped renumbering, every faceState is rewritten from index 0 under the
     * timeline lock.
     */
    public void endTransaction(boolean noTransaction) {
        inTransaction = false;
        if (!noTransaction) {
            database.endTransaction();
        }
        synchronized (timeline) {
            reindexFrom(0);
        }
    }

    /**
     * Stores a corrected place for a location revise. The row whose id equals location.kind gets
     * quality as spot_id and tag as address. Then the revise moves to the front of
     * locationRevises, so acceptImage sees recent corrections first.
     */
    public void saveLocationRevise(FloatPoint location) {
        SQLiteOpenHelper helper = AlbumDatabaseHelper.getInstance();
        try {
            ContentValues values = new ContentValues();
            values.put("spot_id", location.quality);
            values.put("address", location.tag);
            helper.getWritableDatabase()
                    .update("t_location_revise", values, "id=?", new String[]{Integer.toString(location.kind)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (locationRevises) {
            // remove followed by add(0) leaves exactly one copy at the front, whether or not the
            // revise was already listed.
            locationRevises.remove(location);
            locationRevises.add(0, location);
        }
    }

    /**
     * Reports the scanner's estimatedRemaining, or 0 when no scan has ever been started.
     */
    public int getScanCount() {
        ScanThread thread = scanner;
        if (thread != null) {
            return thread.estimatedRemaining;
        }
        return 0;
    }

    @Override
    public boolean onNewImage(MediaItem item) {
        if (delayBeforeScan) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
        }
        boolean result = addImage(item, false);
        // Face recognition is queued only once the startup load has finished; images scanned
        // earlier are not queued from here.
        if (loaded) {
            EventBus.getInstance().post(new FaceRecognizeTask(item));
        }
        return result;
    }

    /**
     * True once the current scanner has its initialScan flag set; false when no scanner exists.
     */
    public boolean isScanDone() {
        ScanThread thread = scanner;
        if (thread != null) {
            return thread.initialScan;
        }
        return false;
    }

    /**
     * Mirrors the scanner's running flag. getImages and startScan depend on it.
     */
    public boolean isScanRunning() {
        ScanThread thread = scanner;
        if (thread != null) {
            return thread.running;
        }
        return false;
    }

    @Override
    public void finishScan() {
        Log.d(TAG, "scan finished");
        if (exitOnScanEnd) {
            System.exit(0);
            return;
        }
        for (ScanListener l : getListenersCopy()) {
            l.onScanFinished();
        }
        // firstScan is cleared only when the scanner reports its initial scan done. commit writes
        // the preference synchronously, on this thread.
        if (isScanDone()) {
            AppSettings settings = AppSettings.getInstance();
            settings.editor.putBoolean("firstScan", false);
            settings.editor.commit();
        }
    }

    /**
     * Looks up an album by name, ignoring case. When a match exists it is returned if autoCreate
     * is true and null is returned if autoCreate is false. When there is no match, a new album is
     * created whatever autoCreate is. Example: with "Trip" present, ("trip", true) returns it,
     * ("trip", false) returns null, and ("Beach", false) inserts "Beach".
     */
    public EventFolder getOrCreateAlbum(String name, boolean autoCreate) {
        for (EventFolder album : albums) {
            if (album.name.compareToIgnoreCase(name) == 0) {
                if (autoCreate) {
                    return album;
                }
                return null;
            }
        }
        AppUtils.logEvent("NewAlbum", null);
        EventFolder album = new EventFolder();
        album.name = name;
        album.lastModified = AppUtils.currentTimeSeconds();
        AlbumDatabaseHelper helper = database;
        ContentValues values = new ContentValues();
        values.put("name", album.name);
        values.put("update_time", album.lastModified);
        // The row id from SQLiteDatabase.insert becomes the album's folderId. insert reports
        // failure as -1, which would become the id.
        int id = album.folderId = (int) helper.getWritableDatabase().insert("t_event", null, values);
        // Records the album's update_time in the helper's cache under the new id, as the loader
        // does for albums read at startup.
        helper.cache.setValue("t_event", "update_time", id, album.lastModified, false, false);
        // Placed at the front so albums stays ordered most recent first.
        albums.add(0, album);
        albumsById.put(album.folderId, album);
        if (AppUtils.isFavoriteAlbumName(album.name)) {
            favoriteAlbum = album;
        }
        notifyEvent(FolderType.FOLDER_EVENT, album, ListChangeViewModel.DataChange.ChangeType.INSERT);
        return album;
    }

    @Override
    public void onAddressResult(ReverseGeoCodeResult result, int id) {
        MediaItem image = imagesById.get(id);
        // The image may have been removed since the request was sent; the answer is then dropped.
        if (image == null) {
            Log.w(TAG, "cannot find image info for id: " + id);
            return;
        }
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            ReverseGeoCodeResult.AddressComponent addr = result.getAddressDetail();
            // With a country but no city, the district moves up to city and the town moves up to
            // district. With no district either, the country name fills the city. Example: city
            // "", district "D", town "T" becomes city "D" and district "T".
            if (!TextUtils.isEmpty(addr.countryName) && TextUtils.isEmpty(addr.city)) {
                if (!TextUtils.isEmpty(addr.district)) {
                    addr.city = addr.district;
                    addr.district = addr.town;
                } else {
                    addr.city = addr.countryName;
                }
            }
            // This branch only logs and changes nothing.
            if (Objects.equals(addr.countryCodeIso2, "MV") || Objects.equals(addr.countryCodeIso2, "ID")) {
                Log.d(TAG, "break here");
            }
            String formattedAddress = LocationUtil.formatAddress(result);
            // All three values must be present; otherwise only the warning below is logged and the
            // fault count is left unchanged.
            if (!TextUtils.isEmpty(formattedAddress) && !TextUtils.isEmpty(addr.countryName)
                    && !TextUtils.isEmpty(addr.city)) {
                // A usable answer resets the fault counter before memory is touched.
                database.resetLocFaultCount(image.mediaId);
                image.address = formattedAddress;
                // Waits in 10 ms steps until the loader sets loaded, because findCountry and
                // findCity search lists that the loader fills.
                while (!loaded) {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException ignored) {
                    }
                }
                FolderType folderType = FolderType.FOLDER_COUNTRY;
                ReverseGeoCodeResult.AddressComponent countryDetail = result.getAddressDetail();
                // findCountry compares the name exactly against name, englishName and isoCode.
                CountryFolder countryFolder = findCountry(countryDetail.countryName);
                if (countryFolder != null) {
                    // The country id goes into countryId before the city lookup, which is keyed by
                    // it.
                    image.countryId = countryFolder.folderId;
                    countryFolder.addSorted(image, true);
                    // The folder under key 0 loses the image and gets a fresh lastModified, since
                    // the image now belongs to a named country.
                    Folder root = countryMap.get(0);
                    root.items.remove(image);
                    root.lastModified = AppUtils.currentTimeSeconds();
                    countryFolder.refresh();
                    ThumbnailFileUtils.clearStaleCover(folderType, -1);
                    // The country's last-visit record is updated with this image's dateTaken.
                    database.updateCountryLastVisit(countryFolder, image.dateTaken);
                } else {
                    countryFolder = new CountryFolder();
                    // The country code goes into sortOrder; getYearScore scores cities of
                    // countries with sortOrder above 0 as 2.
                    countryFolder.sortOrder = countryDetail.countryCode;
                    // The literal Chinese name, or "china" in any case, gets fixed name,
                    // englishName and flagUrl values. Any other name is stored in name,
                    // englishName or isoCode according to getTextType 0, 1 or 2. Any other type
                    // leaves all three null, so findCountry cannot find the country by name later.
                    if (!countryDetail.countryName.equals("中国")
                            && countryDetail.countryName.compareToIgnoreCase("china") != 0) {
                        switch (AppUtils.getTextType(countryDetail.countryName)) {
                            case 0:
                                countryFolder.name = countryDetail.countryName;
                                break;
                            case 1:
                                countryFolder.englishName = countryDetail.countryName;
                                break;
                            case 2:
                                countryFolder.isoCode = countryDetail.countryName;
                                break;
                        }
                    } else {
                        countryFolder.name = "中国";
                        countryFolder.englishName = "China";
                        countryFolder.flagUrl = "CN";
                    }
                    countryFolder.dateAdded = image.dateTaken;
                    countryFolder.addSorted(image, true);
                    Folder root = countryMap.get(0);
                    root.items.remove(image);
                    root.lastModified = AppUtils.currentTimeSeconds();
                    ThumbnailFileUtils.clearStaleCover(folderType, -1);
                    // The id returned by insertCountry becomes image.countryId before the city
                    // lookup, which filters cities by it.
                    image.countryId = database.insertCountry(countryFolder);
                    // countries is locked while adding because getCitiesByCountry-style readers
                    // lock it. countryMap is updated after the id is known.
                    synchronized (countries) {
                        countries.add(countryFolder);
                    }
                    countryMap.put(countryFolder.folderId, countryFolder);
                    // statistics.offset serves as the country counter and is bumped once per new
                    // country.
                    statistics.offset++;
                    TextUtils.isEmpty(countryFolder.flagUrl);
                }
                ReverseGeoCodeResult.AddressComponent cityDetail = result.getAddressDetail();
                // A trailing 市 is cut off only when the name is longer than two characters. A
                // three-character name ending in it keeps two characters, while a two-character
                // one stays whole.
                if (!TextUtils.isEmpty(cityDetail.city) && cityDetail.city.length() > 2
                        && cityDetail.city.lastIndexOf("市") == cityDetail.city.length() - 1) {
                    String city = cityDetail.city;
                    cityDetail.city = city.substring(0, city.length() - 1);
                }
                // findCity returns null for an empty name or a countryId of 0. It matches
                // countryName, stateName or abbreviation among that country's cities.
                CityFolder cityFolder = findCity(cityDetail.city, image.countryId);
                if (cityFolder != null) {
                    image.cityId = cityFolder.folderId;
                    cityFolder.addSorted(image, true);
                    cityFolder.refresh();
                    database.updateCityLastVisit(cityFolder, image.dateTaken);
                } else {
                    cityFolder = new CityFolder();
                    cityFolder.parentId = image.countryId;
                    // The answer's city code is kept in photoCount; getYearScore compares it.
                    cityFolder.photoCount = result.getCityCode();
                    // As with countries, getTextType 0, 1 or 2 decides whether the name lands in
                    // countryName, stateName or abbreviation.
                    switch (AppUtils.getTextType(cityDetail.city)) {
                        case 0:
                            cityFolder.countryName = cityDetail.city;
                            break;
                        case 1:
                            cityFolder.stateName = cityDetail.city;
                            break;
                        case 2:
                            cityFolder.abbreviation = cityDetail.city;
                            break;
                    }
                    // When only stateName is filled, a translation is requested using the parent
                    // country's englishName. onTranslated later writes countryName on this same
                    // folder, which is passed as the context.
                    if (TextUtils.isEmpty(cityFolder.countryName) && !TextUtils.isEmpty(cityFolder.stateName)) {
                        CountryFolder cityCountry = countryMap.get(cityFolder.parentId);
                        TranslateUtil.getInstance().translateCity(cityCountry.englishName, cityFolder.stateName,
                                this, cityFolder);
                    }
                    // Cities in a province containing 台湾 are flagged hidden; getYearScore scores
                    // hidden cities at 1.5.
                    if (!TextUtils.isEmpty(cityDetail.province) && cityDetail.province.contains("台湾")) {
                        cityFolder.hidden = true;
                    }
                    cityFolder.date = image.dateTaken;
                    cityFolder.addSorted(image, true);
                    // insertCity returns the new id, which becomes image.cityId so the district
                    // below is parented to it.
                    image.cityId = database.insertCity(cityFolder);
                    synchronized (cities) {
                        cities.add(cityFolder);
                    }
                    cityMap.put(cityFolder.folderId, cityFolder);
                    // statistics.limit serves as the city counter.
                    statistics.limit++;
                }
                // Only the field matching the district name's text type is passed. resolveLocation
                // therefore matches on that field under the city, or creates a new district there.
                ReverseGeoCodeResult.AddressComponent districtDetail = result.getAddressDetail();
                if (!TextUtils.isEmpty(districtDetail.district)) {
                    String name = null, pinyin = null, shortName = null;
                    switch (AppUtils.getTextType(districtDetail.district)) {
                        case 0:
                            name = districtDetail.district;
                            break;
                        case 1:
                            pinyin = districtDetail.district;
                            break;
                        case 2:
                            shortName = districtDetail.district;
                            break;
                    }
                    // Level 3 means districts. The returned id also parents the spot lookup below.
                    image.districtId = resolveLocation(3, name, pinyin, shortName, image.cityId, image);
                }
                result.getAddressDetail();
                // The display name becomes a level 4 spot under image.districtId. If no district
                // was resolved, that id keeps whatever value the image already had.
                String displayName = LocationUtil.getDisplayName(result);
                if (!TextUtils.isEmpty(displayName)) {
                    String name = null, pinyin = null, shortName = null;
                    switch (AppUtils.getTextType(displayName)) {
                        case 0:
                            name = displayName;
                            break;
                        case 1:
                            pinyin = displayName;
                            break;
                        case 2:
                            shortName = displayName;
                            break;
                    }
                    image.spotId = resolveLocation(4, name, pinyin, shortName, image.districtId, image);
                }
                // Saves the address and all four location ids set above in one update.
                database.updateLocationAddress(image);
                return;
            }
            Log.w(TAG, "cannot get location info for image: " + image.path);
            return;
        }
        // A null or failed answer raises loc_fault_cnt, which the loader reads back into
        // image.status at startup.
        Log.w(TAG, "cannot get location info for image: " + image.path);
        database.increaseLocFaultCount(image.mediaId);
    }

    /**
     * Creates a person seen for the first time on image. The folder gets the image, a t_person row
     * gives the folder its id, and insertPersonPosition stores the face rectangle for that image.
     * Only when both steps succeed is the person registered and the face attached. A background
     * thread then saves a cropped head as the person's cover and runs feature extraction.
     */
    public void addNewPerson(PersonFace pf, MediaItem image) {
        AppUtils.logEvent("NewPerson", null);
        // The image is added before the database work, so it stays in the folder's list even if
        // the person is never registered.
        pf.person.addSorted(image, true);
        pf.person.lastModified = AppUtils.currentTimeSeconds();
        AlbumDatabaseHelper helper = database;
        int imageId = image.mediaId;
        boolean success;
        try {
            ContentValues values = new ContentValues();
            values.put("name", pf.person.name);
            values.put("update_time", pf.person.lastModified);
            pf.person.folderId = (int) helper.getWritableDatabase().insert("t_person", null, values);
            // success also depends on insertPersonPosition's result, not only on the insert not
            // throwing.
            success = helper.insertPersonPosition(imageId, pf.person.folderId, pf.rect);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        if (success) {
            persons.add(pf.person);
            PersonFolder person = pf.person;
            personsById.put(person.folderId, person);
            image.addFace(pf);
            // Cropping and feature extraction read image files, so they run on a separate thread
            // and the caller is not held up.
            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = ImageUtils.cropHeadImage(image, pf.rect, false);
                    if (bitmap != null) {
                        PersonFolder folder = pf.person;
                        ThumbnailFileUtils.saveCoverBitmap(folder.type, bitmap, folder.folderId, 2147483647L);
                        // The cover has been written by now, so the bitmap's pixels are released
                        // at once.
                        bitmap.recycle();
                    }
                    FaceUtils.detectFromFile(image, pf);
                }
            }.start();
        }
    }

    /**
     * Inserts a story row for the image whose mediaId is label.index, and stores the new row id in
     * label.kind. On success the label joins the image and each listener hears onStoryChanged. If
     * the image had no placeholder in stories, one is inserted and a thumbnail task is queued. The
     * label is always added to pendingStories.
     */
    public void addStory(MediaItem image, Label label) {
        AppUtils.logEvent("NewStory", null);
        SQLiteOpenHelper helper = AlbumDatabaseHelper.getInstance();
        boolean success;
        try {
            ContentValues values = new ContentValues();
            values.put("img_id", label.index);
            values.put("story", label.text);
            // The label's type is stored as its ordinal from AgreementStatusStore, which the
            // loader maps back by index.
            values.put("type", AgreementStatusStore.ordinal(label.type));
            values.put("update_time", label.timestamp);
            label.kind = (int) helper.getWritableDatabase().insert("t_story", null, values);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        if (success) {
            image.addLabel(label);
            for (ScanListener l : getListenersCopy()) {
                l.onStoryChanged(image, label);
            }
            synchronized (stories) {
                // A negative result means no placeholder exists yet. Its insertion point -index-1
                // keeps the list ordered; for example, -3 inserts at position 2.
                int index = Collections.binarySearch(stories, label, new Label.IndexComparator(true));
                if (index < 0) {
                    stories.add(-index - 1, new Label(label.index, label.timestamp));
                    notifyStoryAdded(image);
                    EventBus.getInstance().post(new GenThumbnailTask(image, 2));
                }
            }
            synchronized (pendingStories) {
                pendingStories.add(label);
            }
        }
    }

    /**
     * Creates a tag named name and links it to image in t_tag and t_image_tag. Registration
     * depends only on tag.folderId being above 0, so it happens when the t_tag insert produced an
     * id even if the link insert then threw. It returns null when no id was obtained.
     */
    public PlainFolder addTag(String name, MediaItem image) {
        PlainFolder tag = new PlainFolder();
        tag.name = name;
        tag.lastModified = AppUtils.currentTimeSeconds();
        AlbumDatabaseHelper helper = database;
        int imageId = image.mediaId;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", tag.name);
        values.put("update_time", tag.lastModified);
        try {
            int id = tag.folderId = (int) db.insert("t_tag", null, values);
            // Caches the tag's update_time under its new id, as the loader does.
            helper.cache.setValue("t_tag", "update_time", id, tag.lastModified, false, false);
            ContentValues tagValues = new ContentValues();
            tagValues.put("img_id", imageId);
            tagValues.put("tag_id", tag.folderId);
            db.insert("t_image_tag", null, tagValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int tagId = tag.folderId;
        if (tagId > 0) {
            // Tag ids are kept in the image's personIds list; the tag-removal paths read them from
            // there.
            image.addPersonId(tagId);
            tag.addSorted(image, true);
            synchronized (tags) {
                tags.add(tag);
            }
            synchronized (tagsById) {
                tagsById.put(tag.folderId, tag);
                return tag;
            }
        }
        return null;
    }

    @Override
    public void onValuesUpdated(float[] values, boolean available, boolean showFootprint) {
        System.arraycopy(values, 0, this.values, 0, 3);
        footprintAvailable = available;
        footprintReady = false;
        AppSettings settings = AppSettings.getInstance();
        settings.editor.putBoolean("showFootprint", showFootprint);
        settings.editor.commit();
    }

    /**
     * Applies an image record received from another device. If it matches a known image by hash or
     * md5, the known record takes over the md5, missing coordinates, address, location folders,
     * albums, tags, faces and stories that it lacks. Otherwise the image is saved as new under its
     * parent-path folder, linked to all of those, added to the timeline, and handed to the system
     * media scanner.
     */
    public void applyServerImage(CmdImageResp resp) {
        FolderType folderType = FolderType.FOLDER_FOLDER;
        MediaItem image = resp.image;
        // The hash kept in width is tried first; md5, kept in mimeType, is tried only when
        // present.
        MediaItem dao = getImageByHash(image.width);
        if (dao == null && !TextUtils.isEmpty(image.mimeType)) {
            dao = imagesByMd5.get(image.mimeType);
        }
        if (dao != null) {
            MediaItem newImage = resp.image;
            // A differing md5 is saved and the thumbnails are prefetched again.
            if (!TextUtils.isEmpty(newImage.mimeType) && !AppUtils.isSameText(dao.mimeType, newImage.mimeType)) {
                dao.mimeType = newImage.mimeType;
                database.updateMd5Hash(dao.mediaId, dao.mimeType);
                dao.prefetchThumbnails();
            }
            boolean changed = false;
            // Coordinates are copied only when the incoming pair is non-zero and the stored pair
            // is zero, so a stored position is kept.
            if (newImage.longitude != 0.0F && newImage.latitude != 0.0F
                    && dao.longitude == 0.0F && dao.latitude == 0.0F) {
                dao.latitude = newImage.latitude;
                dao.longitude = newImage.longitude;
                changed = true;
            }
            if (!TextUtils.isEmpty(newImage.address) && !AppUtils.isSameText(dao.address, newImage.address)) {
                dao.address = newImage.address;
                changed = true;
            }
            // Location folders are resolved only when coordinates or address actually changed.
            if (changed) {
                if (!TextUtils.isEmpty(resp.country)) {
                    Folder country = findCountry(resp.country);
                    if (country != null) {
                        newImage.countryId = country.folderId;
                    }
                }
                if (!TextUtils.isEmpty(resp.city)) {
                    // If the country name was not found, the city lookup uses whatever countryId
                    // the received image already carried.
                    Folder city = findCity(resp.city, newImage.countryId);
                    if (city != null) {
                        newImage.cityId = city.folderId;
                    }
                }
                // The same string is passed as name, pinyin and short name, so a stored district
                // matches whichever field holds it. image is null here, so resolveLocation only
                // finds or creates the folder; the moves below add the image.
                if (!TextUtils.isEmpty(resp.district) && newImage.cityId > 0) {
                    newImage.districtId = resolveLocation(3,
                            resp.district, resp.district, resp.district, newImage.cityId, null);
                }
                if (!TextUtils.isEmpty(resp.spot) && newImage.districtId > 0) {
                    newImage.spotId = resolveLocation(4,
                            resp.spot, resp.spot, resp.spot, newImage.districtId, null);
                }
                // For each level, a new non-zero id that differs moves the image. It leaves the
                // old folder, which the removeImageFrom helpers delete when emptied, and joins the
                // new one. Example: stored cityId 5 and received cityId 8 take the image out of
                // city 5 and put it in city 8.
                if (newImage.countryId > 0 && dao.countryId != newImage.countryId) {
                    if (dao.countryId > 0) {
                        CountryFolder oldCountry = getCountryById(dao.countryId);
                        if (oldCountry != null) {
                            removeImageFromCountry(oldCountry, dao);
                        }
                    }
                    dao.countryId = newImage.countryId;
                    Folder country = getCountryById(dao.countryId);
                    if (country != null) {
                        country.addSorted(dao, true);
                    }
                }
                if (newImage.cityId > 0 && dao.cityId != newImage.cityId) {
                    if (dao.cityId > 0) {
                        CityFolder oldCity = getCityById(dao.cityId);
                        if (oldCity != null) {
                            removeImageFromCity(oldCity, dao);
                        }
                    }
                    dao.cityId = newImage.cityId;
                    Folder city = getCityById(dao.cityId);
                    if (city != null) {
                        city.addSorted(dao, true);
                    }
                }
                if (newImage.districtId > 0 && dao.districtId != newImage.districtId) {
                    if (dao.districtId > 0) {
                        LocationFolder oldDistrict = getLocationById(dao.districtId, 3);
                        if (oldDistrict != null) {
                            removeImageFromDistrict(oldDistrict, dao);
                        }
                    }
                    dao.districtId = newImage.districtId;
                    Folder district = getLocationById(dao.districtId, 3);
                    if (district != null) {
                        district.addSorted(dao, true);
                    }
                }
                if (newImage.spotId > 0 && dao.spotId != newImage.spotId) {
                    if (dao.spotId > 0) {
                        LocationFolder oldSpot = getLocationById(dao.spotId, 4);
                        if (oldSpot != null) {
                            removeImageFromSpot(oldSpot, dao);
                        }
                    }
                    dao.spotId = newImage.spotId;
                    Folder spot = getLocationById(dao.spotId, 4);
                    if (spot != null) {
                        spot.addSorted(dao, true);
                    }
                }
                database.updateLocationAddress(dao);
            }
            // The image's tagIds hold album ids. Names already linked are skipped and any other
            // name goes through getOrCreateAlbum with autoCreate true.
            if (resp.events != null) {
                for (String name : resp.events) {
                    boolean added = false;
                    if (dao.tagIds != null) {
                        for (Integer id : dao.tagIds) {
                            EventFolder album = getAlbumById(id.intValue());
                            if (album != null && album.name.equals(name)) {
                                added = true;
                                break;
                            }
                        }
                    }
                    if (!added) {
                        addImageToAlbum(getOrCreateAlbum(name, true), dao);
                    }
                }
            }
            // Tag names are compared exactly with the tags whose ids are in the image's personIds.
            // Unknown names create a tag, and existing tags are bound.
            if (resp.tags != null) {
                for (String name : resp.tags) {
                    boolean added = false;
                    if (dao.personIds != null) {
                        for (Integer id : dao.personIds) {
                            PlainFolder tag = getTagById(id.intValue());
                            if (tag != null && tag.name.equals(name)) {
                                added = true;
                                break;
                            }
                        }
                    }
                    if (!added) {
                        PlainFolder tag = findTagByName(name);
                        if (tag == null) {
                            addTag(name, dao);
                            continue;
                        }
                        bindTagToImage(tag, dao);
                    }
                }
            }
            if (newImage.faces != null) {
                for (PersonFace pf : newImage.faces) {
                    boolean added = false;
                    if (dao.faces != null) {
                        // Faces are paired by person name. A known person whose rectangle does not
                        // match gets the received rectangle copied in, saved, and reprocessed on
                        // an ImageTaskThread.
                        for (PersonFace face : dao.faces) {
                            if (!AppUtils.isSameText(pf.person.name, face.person.name)) {
                                continue;
                            }
                            if (!pf.matches(face)) {
                                // Copies pf.rect.length entries, so face.rect must be at least
                                // that long.
                                System.arraycopy(pf.rect, 0, face.rect, 0, pf.rect.length);
                                database.updatePersonPosition(dao.mediaId, face.person.folderId, face.rect);
                                new ImageTaskThread(this, dao, face).start();
                            }
                            added = true;
                            break;
                        }
                    }
                    // A face with no same-named entry on the image either creates a person or
                    // attaches the existing person found by exact name.
                    if (!added) {
                        PersonFolder person = findPersonByName(pf.person.name);
                        if (person == null) {
                            addNewPerson(pf, dao);
                            continue;
                        }
                        pf.person = person;
                        attachPerson(pf, dao);
                    }
                }
            }
            if (newImage.labels != null) {
                for (Label story : newImage.labels) {
                    boolean added = false;
                    if (dao.labels != null) {
                        for (Label label : dao.labels) {
                            // Stories are matched by text alone; only a text the image lacks is
                            // re-indexed to this image and added through addStory.
                            if (AppUtils.isSameText(story.text, label.text)) {
                                added = true;
                            }
                        }
                    }
                    if (!added) {
                        story.index = dao.mediaId;
                        addStory(dao, story);
                    }
                }
            }
            return;
        }
        // New-image path. The folder is found by the image's parent directory, and its id is
        // stored in image.videoHeight.
        GenericFolder folder = null;
        String parentPath = ThumbnailFileUtils.getParentPath(image.path);
        synchronized (folders) {
            for (GenericFolder f : folders) {
                if (AppUtils.isSameText(f.path, parentPath)) {
                    image.videoHeight = f.folderId;
                    folder = f;
                    break;
                }
            }
        }
        if (folder == null) {
            // No folder matched, so a row is created from the image's path and size field; the
            // folder goes to the front and is announced as inserted.
            folder = database.insertFolder(image.path, image.size);
            image.videoHeight = folder.folderId;
            synchronized (folders) {
                folders.add(0, folder);
            }
            notifyEvent(folderType, folder, ListChangeViewModel.DataChange.ChangeType.INSERT);
        }
        // nameFormat is what the loader reads from the thumb column.
        image.nameFormat = ThumbnailFileUtils.buildThumbnailPath(image.path, 0);
        // Saved here first so mediaId exists for the album, tag, face and story links below.
        image.mediaId = database.saveImage(image, false);
        folder.addSorted(image, true);
        database.updateFolderTime(folder.folderId, folder.lastModified);
        notifyEvent(folderType, folder, ListChangeViewModel.DataChange.ChangeType.CHANGE);
        if (!TextUtils.isEmpty(resp.country)) {
            CountryFolder country = findCountry(resp.country);
            if (country != null) {
                image.countryId = country.folderId;
                country.addSorted(image, true);
            }
        }
        if (!TextUtils.isEmpty(resp.city)) {
            CityFolder city = findCity(resp.city, image.countryId);
            if (city != null) {
                image.cityId = city.folderId;
                city.addSorted(image, true);
            }
        }
        // District and spot receive the image through resolveLocation, which only runs when the
        // parent level was resolved to an id above 0.
        if (!TextUtils.isEmpty(resp.district) && image.cityId > 0) {
            image.districtId = resolveLocation(3,
                    resp.district, resp.district, resp.district, image.cityId, image);
        }
        if (!TextUtils.isEmpty(resp.spot) && image.districtId > 0) {
            image.spotId = resolveLocation(4,
                    resp.spot, resp.spot, resp.spot, image.districtId, image);
        }
        // The location is saved only when at least one level was resolved.
        if (image.countryId > 0 || image.cityId > 0 || image.districtId > 0 || image.spotId > 0) {
            database.updateLocationAddress(image);
        }
        if (resp.events != null) {
            for (String name : resp.events) {
                addImageToAlbum(getOrCreateAlbum(name, true), image);
            }
        }
        if (resp.tags != null) {
            for (String name : resp.tags) {
                PlainFolder tag = findTagByName(name);
                if (tag == null) {
                    addTag(name, image);
                    continue;
                }
                bindTagToImage(tag, image);
            }
        }
        if (image.faces != null) {
            for (PersonFace pf : image.faces) {
                // Each face is re-indexed to the new image id before it is linked.
                pf.index = image.mediaId;
                PersonFolder person = findPersonByName(pf.person.name);
                if (person == null) {
                    addNewPerson(pf, image);
                    continue;
                }
                pf.person = person;
                attachPerson(pf, image);
            }
        }
        if (image.labels != null) {
            for (Label story : image.labels) {
                story.index = image.mediaId;
                addStory(image, story);
            }
        }
        // quickMode true adds the image to the timeline and the indexes without saving it a second
        // time.
        addImage(image, true);
        // The standard media-scanner broadcast asks the system to index the file at this path.
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(image.path))));
    }

    /**
     * Adds image to the folder with id folderId. A folder missing from memory is read from
     * t_folder and placed at the front of folders; with no matching row the image joins no folder.
     * quickMode skips the database time update and the notification, and is passed inverted as
     * addSorted's second argument.
     */
    public void addImageToFolder(int folderId, MediaItem image, boolean quickMode) {
        FolderType folderType = FolderType.FOLDER_FOLDER;
        GenericFolder folder = getFolderById(folderId);
        boolean added = false;
        if (folder == null) {
            Cursor cursor = database.getReadableDatabase().query(false, "t_folder", null,
                    "id=?", new String[]{Integer.toString(folderId)}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                folder = new GenericFolder();
                folder.folderId = cursor.getInt(cursor.getColumnIndex("id"));
                folder.name = cursor.getString(cursor.getColumnIndex("name"));
                folder.path = cursor.getString(cursor.getColumnIndex("path"));
                folder.alias = cursor.getString(cursor.getColumnIndex("alias"));
                folder.lastModified = cursor.getLong(cursor.getColumnIndex("update_time"));
            } else {
                // No matching row exists, so the image stays outside any folder.
                folder = null;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (folder != null) {
                synchronized (folders) {
                    folders.add(0, folder);
                    added = true;
                }
            }
        }
        if (folder != null) {
            folder.addSorted(image, !quickMode);
            if (!quickMode) {
                database.updateFolderTime(folderId, folder.lastModified);
                // A folder just loaded from the database is announced as inserted; otherwise as
                // changed.
                notifyEvent(folderType, folder, added
                        ? ListChangeViewModel.DataChange.ChangeType.INSERT
                        : ListChangeViewModel.DataChange.ChangeType.CHANGE);
            }
        }
    }

    /**
     * Links an existing tag to image, memory first. The cache call uses true as its last flag,
     * where new tags use false. A database failure is only logged and the in-memory link stays.
     */
    public void bindTagToImage(PlainFolder tag, MediaItem image) {
        tag.addSorted(image, true);
        tag.lastModified = AppUtils.currentTimeSeconds();
        image.addPersonId(tag.folderId);
        AlbumDatabaseHelper helper = database;
        int imageId = image.mediaId;
        try {
            helper.cache.setValue("t_tag", "update_time", tag.folderId, tag.lastModified, false, true);
            ContentValues values = new ContentValues();
            values.put("img_id", imageId);
            values.put("tag_id", tag.folderId);
            helper.getWritableDatabase().insert("t_image_tag", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        exitOnScanEnd = false;
        // Read once here; addImage uses this value for every image that follows.
        useTakenTime = AppSettings.getInstance().isShowPhotoDate();
        new Thread() {
            @Override
            public void run() {
                Log.d(TAG, "doOnStart");
                // bindService with flags 0 does not create LiteService; it connects only once that
                // service is running.
                if (!bindingInProgress) {
                    bindingInProgress = true;
                    bindService(new Intent(MainService.this, LiteService.class), MainService.this, 0);
                }
                // The scan starts before the database load, so scanned images can reach addImage
                // while the loader runs. Both go through the timeline lock.
                startScan(false, false);
                System.currentTimeMillis();
                scanImages = database.loadCountryNames();
                database.loadCountries(MainService.this, countries, countriesById, countryMap);
                database.loadCities(MainService.this, cities, citiesById, cityMap);
                database.loadSubLocations(MainService.this, 3, districts, districtsById);
                database.loadSubLocations(MainService.this, 4, spots, spotsById);

                // Folders come back newest first, and each update_time is cached under its id.
                Cursor folderCursor = database.getReadableDatabase()
                        .query("t_folder", null, null, null, null, null, "update_time desc", null);
                if (folderCursor.getCount() == 0) {
                    folderCursor.close();
                } else {
                    while (folderCursor.moveToNext()) {
                        GenericFolder folder = new GenericFolder();
                        folder.folderId = folderCursor.getInt(folderCursor.getColumnIndex("id"));
                        folder.name = folderCursor.getString(folderCursor.getColumnIndex("name"));
                        folder.path = folderCursor.getString(folderCursor.getColumnIndex("path"));
                        folder.alias = folderCursor.getString(folderCursor.getColumnIndex("alias"));
                        folder.lastModified = folderCursor.getLong(folderCursor.getColumnIndex("update_time"));
                        folders.add(folder);
                        database.cache.setValue("t_folder", "update_time", folder.folderId,
                                folder.lastModified, false, false);
                    }
                    folderCursor.close();
                    // Rows are image counts per folder, largest first, and the loop stops at the
                    // first count below 20 because every later count is smaller. Example: counts
                    // 120, 45, 12 reserve space in the first two folders and then stop.
                    String[] columns = {"folder_id", "count(id) as count"};
                    // reserve capacity for folders holding many images
                    try (Cursor countCursor = database.getReadableDatabase()
                            .query("t_image_info", columns, null, null, "folder_id", null, "count desc")) {
                        if (countCursor != null) {
                            while (countCursor.moveToNext()) {
                                int folderId = countCursor.getInt(0);
                                int count = countCursor.getInt(1);
                                if (count < 20) {
                                    break;
                                }
                                Folder found;
                                synchronized (folders) {
                                    found = null;
                                    for (GenericFolder folder : folders) {
                                        if (folder.folderId == folderId) {
                                            found = folder;
                                        }
                                    }
                                }
                                if (found != null) {
                                    found.items.ensureCapacity(found.items.size() + count);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Albums load in the same pattern as folders and are indexed by id in albumsById.
                Cursor eventCursor = database.getReadableDatabase()
                        .query("t_event", null, null, null, null, null, "update_time desc", null);
                if (eventCursor.getCount() == 0) {
                    eventCursor.close();
                } else {
                    while (eventCursor.moveToNext()) {
                        EventFolder album = new EventFolder();
                        album.folderId = eventCursor.getInt(eventCursor.getColumnIndex("id"));
                        album.name = eventCursor.getString(eventCursor.getColumnIndex("name"));
                        eventCursor.getString(eventCursor.getColumnIndex("remark"));
                        album.lastModified = eventCursor.getLong(eventCursor.getColumnIndex("update_time"));
                        albums.add(album);
                        albumsById.put(album.folderId, album);
                        database.cache.setValue("t_event", "update_time", album.folderId,
                                album.lastModified, false, false);
                    }
                    eventCursor.close();
                    // Same capacity reservation per album, using the counts from t_image_event.
                    String[] columns = {"event_id", "count(img_id) as count"};
                    try (Cursor countCursor = database.getReadableDatabase()
                            .query("t_image_event", columns, null, null, "event_id", null, "count desc")) {
                        if (countCursor != null) {
                            while (countCursor.moveToNext()) {
                                int albumId = countCursor.getInt(0);
                                int count = countCursor.getInt(1);
                                if (count < 20) {
                                    break;
                                }
                                Folder found;
                                synchronized (albumsById) {
                                    found = albumsById.get(albumId);
                                }
                                if (found != null) {
                                    found.items.ensureCapacity(found.items.size() + count);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs only after the albums are loaded, so an existing favorite album is reused
                // rather than a second one being created.
                ensureFavoriteAlbum();

                Cursor tagCursor = database.getReadableDatabase()
                        .query("t_tag", null, null, null, null, null, "update_time desc", null);
                // Tags load newest first into tags and tagsById, and each update_time is cached.
                if (tagCursor.getCount() != 0) {
                    while (tagCursor.moveToNext()) {
                        PlainFolder tag = new PlainFolder();
                        tag.folderId = tagCursor.getInt(tagCursor.getColumnIndex("id"));
                        tag.name = tagCursor.getString(tagCursor.getColumnIndex("name"));
                        tag.lastModified = tagCursor.getLong(tagCursor.getColumnIndex("update_time"));
                        tags.add(tag);
                        tagsById.put(tag.folderId, tag);
                        database.cache.setValue("t_tag", "update_time", tag.folderId,
                                tag.lastModified, false, false);
                    }
                }
                tagCursor.close();

                Cursor personCursor = database.getReadableDatabase()
                        .query("t_person", null, null, null, null, null, "update_time desc", null);
                if (personCursor.getCount() == 0) {
                    personCursor.close();
                } else {
                    while (personCursor.moveToNext()) {
                        PersonFolder person = new PersonFolder();
                        person.folderId = personCursor.getInt(personCursor.getColumnIndex("id"));
                        person.name = personCursor.getString(personCursor.getColumnIndex("name"));
                        person.lastModified = personCursor.getLong(personCursor.getColumnIndex("update_time"));
                        persons.add(person);
                        personsById.put(person.folderId, person);
                        // Each person gets its own FeatureLoader thread.
                        new FeatureLoader(person).start();
                        database.cache.setValue("t_person", "update_time", person.folderId,
                                person.lastModified, false, false);
                    }
                    personCursor.close();
                    // Same capacity reservation per person, using the counts from t_image_person.
                    String[] columns = {"person_id", "count(img_id) as count"};
                    try (Cursor countCursor = database.getReadableDatabase()
                            .query("t_image_person", columns, null, null, "person_id", null, "count desc")) {
                        if (countCursor != null) {
                            while (countCursor.moveToNext()) {
                                int personId = countCursor.getInt(0);
                                int count = countCursor.getInt(1);
                                if (count < 20) {
                                    break;
                                }
                                Folder found;
                                synchronized (personsById) {
                                    found = personsById.get(personId);
                                }
                                if (found != null) {
                                    found.items.ensureCapacity(found.items.size() + count);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each revise's ids are filled by walking up from its spot (quality) to the
                // district, city and country. rotation receives the district, height the city and
                // width the country. The walk stops at the first missing level and leaves the
                // higher ids unset.
                database.loadLocationRevisions(locationRevises);
                synchronized (locationRevises) {
                    for (FloatPoint revise : locationRevises) {
                        LocationFolder spot = spotsById.get(revise.quality);
                        if (spot == null) {
                            continue;
                        }
                        LocationFolder district = districtsById.get(spot.parentId);
                        if (district == null) {
                            continue;
                        }
                        revise.rotation = district.folderId;
                        CityFolder city = cityMap.get(district.parentId);
                        if (city == null) {
                            continue;
                        }
                        revise.height = city.folderId;
                        CountryFolder country = countryMap.get(city.parentId);
                        if (country == null) {
                            continue;
                        }
                        revise.width = country.folderId;
                    }
                }

                // When the scan has already put images in the timeline, only rows with an id below
                // the mediaId of the last, oldest timeline item are read. With an empty timeline
                // the bound is Integer.MAX_VALUE and every row is read.
                int lastId;
                if (timeline.size() > 0) {
                    lastId = timeline.get(timeline.size() - 1).mediaId;
                } else {
                    lastId = Integer.MAX_VALUE;
                }
                Cursor cursor = database.getReadableDatabase().query(false, "t_image_info", null,
                        "id<?", new String[]{Integer.toString(lastId)}, null, null,
                        AppSettings.getInstance().isShowPhotoDate() ? "photo_time desc" : "datetime desc", null);
                if (cursor.getCount() == 0) {
                    cursor.close();
                } else {
                    List<Integer> badItems = new ArrayList<>();
                    // Reserves timeline capacity and sets inTransaction. No database transaction
                    // is opened, since the third argument is true.
                    prepareBatch(cursor.getCount(), true, true);
                    while (cursor.moveToNext()) {
                        MediaItem image = new MediaItem();
                        image.mediaId = cursor.getInt(cursor.getColumnIndex("id"));
                        image.createTime = cursor.getLong(cursor.getColumnIndex("media_id"));
                        image.path = cursor.getString(cursor.getColumnIndex("path"));
                        // A stored hash of 0 is replaced by a hash of the path, so every image has
                        // a key in imagesByHash.
                        if ((image.width = cursor.getInt(cursor.getColumnIndex("hash"))) == 0) {
                            image.width = AppUtils.hashString(image.path);
                        }
                        // An image with no md5 gets a task queued to compute it.
                        if (TextUtils.isEmpty(image.mimeType = cursor.getString(cursor.getColumnIndex("md5_hash")))) {
                            EventBus.getInstance().post(new CalcImageMd5Task(image));
                        }
                        image.videoWidth = cursor.getInt(cursor.getColumnIndex("size"));
                        image.orientation = cursor.getInt(cursor.getColumnIndex("width"));
                        image.duration = cursor.getInt(cursor.getColumnIndex("height"));
                        image.nameFormat = cursor.getString(cursor.getColumnIndex("thumb"));
                        image.addedTime = cursor.getLong(cursor.getColumnIndex("thumb_id"));
                        image.videoHeight = cursor.getInt(cursor.getColumnIndex("folder_id"));
                        image.countryId = cursor.getInt(cursor.getColumnIndex("loc_id_country"));
                        image.cityId = cursor.getInt(cursor.getColumnIndex("loc_id_city"));
                        image.districtId = cursor.getInt(cursor.getColumnIndex("loc_id_district"));
                        image.spotId = cursor.getInt(cursor.getColumnIndex("loc_id_spot"));
                        image.size = cursor.getLong(cursor.getColumnIndex("datetime"));
                        image.rotation = cursor.getInt(cursor.getColumnIndex("lunar_date"));
                        image.modifiedTime = cursor.getLong(cursor.getColumnIndex("photo_time"));
                        image.faceCount = cursor.getInt(cursor.getColumnIndex("photo_lunar_date"));
                        long location = cursor.getLong(cursor.getColumnIndex("location"));
                        // The location column packs two float bit patterns. The upper 32 bits,
                        // after the sign-extended low word is subtracted, give longitude, and the
                        // low 32 bits give latitude.
                        image.longitude = AppUtils.normalizeLongitude(Float.intBitsToFloat((int) ((location - (int) location) >> 32)));
                        image.latitude = AppUtils.normalizeLongitude(Float.intBitsToFloat((int) location));
                        image.address = cursor.getString(cursor.getColumnIndex("address"));
                        image.location = cursor.getString(cursor.getColumnIndex("holiday"));
                        image.status = cursor.getInt(cursor.getColumnIndex("loc_fault_cnt"));
                        image.deleted = cursor.getInt(cursor.getColumnIndex("transferred")) != 0;
                        image.uploaded = cursor.getInt(cursor.getColumnIndex("address_revised")) != 0;
                        int faultCount = image.status;
                        // Only positive fault counts are cached.
                        if (faultCount > 0) {
                            database.cache.setValue("t_image_info", "loc_fault_cnt", image.mediaId,
                                    faultCount, true, false);
                        }
                        // quickMode true means no database save and no folder notification. A
                        // false result marks a duplicate by hash; such ids are only counted and
                        // logged, not deleted.
                        if (!addImage(image, true)) {
                            badItems.add(image.mediaId);
                        }
                    }
                    // Renumbers the whole timeline once, since the inserts above skipped
                    // renumbering.
                    endTransaction(true);
                    cursor.close();
                    if (badItems.size() > 0) {
                        Log.e("DatabaseHelper", "" + badItems.size() + " duplicated images need to be deleted");
                    }
                }

                // Album links put album ids into image.tagIds. Images in the favorite album that
                // are not yet selected get their selected state set.
                Cursor imageEventCursor = database.getReadableDatabase()
                        .query("t_image_event", null, null, null, null, null, "id desc", null);
                if (imageEventCursor.getCount() != 0) {
                    MainService mainService = AppUtils.getMainService();
                    while (imageEventCursor.moveToNext()) {
                        int imageId = imageEventCursor.getInt(imageEventCursor.getColumnIndex("img_id"));
                        int albumId = imageEventCursor.getInt(imageEventCursor.getColumnIndex("event_id"));
                        if (imageId > 0 && albumId > 0) {
                            MediaItem image = imagesById.get(imageId);
                            EventFolder album = albumsById.get(albumId);
                            if (image != null && album != null) {
                                image.addTagId(albumId);
                                album.addSorted(image, false);
                                if (!image.selectedState.getValue().booleanValue() && album == mainService.favoriteAlbum) {
                                    image.setSelected(true);
                                }
                            }
                        }
                    }
                }
                imageEventCursor.close();

                // Tag links put tag ids into image.personIds and the image into the tag folder.
                Cursor imageTagCursor = database.getReadableDatabase()
                        .query("t_image_tag", null, null, null, null, null, null, null);
                if (imageTagCursor.getCount() != 0) {
                    while (imageTagCursor.moveToNext()) {
                        int imageId = imageTagCursor.getInt(imageTagCursor.getColumnIndex("img_id"));
                        int tagId = imageTagCursor.getInt(imageTagCursor.getColumnIndex("tag_id"));
                        if (imageId > 0 && tagId > 0) {
                            MediaItem image = imagesById.get(imageId);
                            PlainFolder tag = tagsById.get(tagId);
                            if (image != null && tag != null) {
                                image.addPersonId(tagId);
                                tag.addSorted(image, false);
                            }
                        }
                    }
                }
                imageTagCursor.close();

                // Person links rebuild each PersonFace from the stored position value.
                Cursor imagePersonCursor = database.getReadableDatabase()
                        .query("t_image_person", null, null, null, null, null, null, null);
                if (imagePersonCursor.getCount() != 0) {
                    while (imagePersonCursor.moveToNext()) {
                        int imageId = imagePersonCursor.getInt(imagePersonCursor.getColumnIndex("img_id"));
                        int personId = imagePersonCursor.getInt(imagePersonCursor.getColumnIndex("person_id"));
                        long position = imagePersonCursor.getLong(imagePersonCursor.getColumnIndex("position"));
                        if (imageId > 0 && personId > 0) {
                            MediaItem image = imagesById.get(imageId);
                            PersonFolder person = personsById.get(personId);
                            if (image != null && person != null) {
                                image.addFace(new PersonFace(imageId, person, position));
                                person.addSorted(image, false);
                            }
                        }
                    }
                }
                imagePersonCursor.close();

                // Ordered by img_id and update_time, so each image's list is in time order and the
                // placeholder takes its first story's timestamp. SparseArray.valueAt walks keys in
                // ascending order, so stories is appended in ascending image id.
                Cursor storyCursor = database.getReadableDatabase()
                        .query("t_story", null, null, null, null, null, "img_id, update_time", null);
                SparseArray<List<Label>> storiesByImage;
                if (storyCursor.getCount() == 0) {
                    storyCursor.close();
                    storiesByImage = new SparseArray<>();
                } else {
                    storiesByImage = new SparseArray<>(storyCursor.getCount() / 5);
                    int[] types = AgreementStatusStore.values(3);
                    while (storyCursor.moveToNext()) {
                        Label label = new Label();
                        label.kind = storyCursor.getInt(storyCursor.getColumnIndex("id"));
                        label.index = storyCursor.getInt(storyCursor.getColumnIndex("img_id"));
                        int type = storyCursor.getInt(storyCursor.getColumnIndex("type"));
                        // A stored type outside the range of known values leaves the label's
                        // default type.
                        if (type >= 0 && type < types.length) {
                            label.type = AgreementStatusStore.values(3)[type];
                        }
                        label.text = storyCursor.getString(storyCursor.getColumnIndex("story"));
                        label.timestamp = storyCursor.getLong(storyCursor.getColumnIndex("update_time"));
                        List<Label> list = storiesByImage.get(label.index);
                        if (list == null) {
                            list = new ArrayList<>();
                            storiesByImage.put(label.index, list);
                        }
                        list.add(label);
                    }
                    storyCursor.close();
                }
                for (int i = 0; i < storiesByImage.size(); i++) {
                    List<Label> list = storiesByImage.valueAt(i);
                    if (list != null && list.size() != 0) {
                        pendingStories.addAll(list);
                        for (int j = 0; j < list.size(); j++) {
                            Label label = list.get(j);
                            if (j == 0) {
                                stories.add(new Label(label.index, label.timestamp));
                            }
                            MediaItem image = imagesById.get(label.index);
                            if (image != null) {
                                image.addLabel(label);
                            }
                        }
                    }
                }
                // Set only after every link is in place. This releases onAddressResult waiters and
                // lets onNewImage queue face recognition.
                loaded = true;
                new ImageListCleaner(MainService.this).start();

                // On SDK 29 and above, with the fixGpsLocation setting on, each camera image
                // without coordinates gets a FixGpsLocationTask. One FixGpsLocationTask(0, null)
                // is queued after them, and only if any were queued.
                if (Build.VERSION.SDK_INT >= 29
                        && AppSettings.getInstance().preferences.getBoolean("fixGpsLocation", false)) {
                    EventBus queue = EventBus.getInstance();
                    boolean fixGps = false;
                    for (MediaItem image : getImages()) {
                        if (image.longitude == 0.0F && image.latitude == 0.0F
                                && image.path.contains("/DCIM/Camera/")) {
                            queue.post(new FixGpsLocationTask(image.mediaId, image.path));
                            fixGps = true;
                        }
                    }
                    if (fixGps) {
                        queue.post(new FixGpsLocationTask(0, null));
                    }
                }
                new TaskRunner().start();
                for (ScanListener l : getListenersCopy()) {
                    l.onRefresh();
                }
                // The counters restart from the loaded lists: offset becomes the country count
                // minus one and limit the city count.
                statistics.offset = countries.size() - 1;
                statistics.limit = cities.size();
                FootprintRankCallback callback = indexer;
                // Ranking results arrive later through onValuesUpdated.
                callback.requestRank(MainService.this);
                // Runs grep with a 1000 ms timeout. An exit code of 127 refreshes the story
                // thumbnails; any other result marks the application initialized.
                if (ShellCommand.execute("grep", 1000L).result.exitCode == 127) {
                    updateStoryThumbs();
                } else {
                    AlbumApplication.initialized = true;
                }

                long tick = System.currentTimeMillis();
                // The model asset is mapped read-only from its start offset and declared length
                // within the descriptor's file. Any failure leaves the interpreter null, and the
                // elapsed time is logged either way.
                Interpreter interpreter = null;
                try (AssetFileDescriptor descriptor = getAssets().openFd("model/mobile_face_net.tflite");
                     FileInputStream input = new FileInputStream(descriptor.getFileDescriptor())) {
                    FileChannel channel = input.getChannel();
                    long startOffset = descriptor.getStartOffset();
                    long declaredLength = descriptor.getDeclaredLength();
                    MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
                    if (buffer == null) {
                        Log.d("TensorFlowUtils", "map tensorflow model asset failed");
                    } else {
                        interpreter = new Interpreter(buffer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Log.d("TensorFlowUtils", "new tensor flow interpreter cost "
                            + (System.currentTimeMillis() - tick) + "ms");
                }
                tfInterpreter = interpreter;
                // Face scanning starts after tfInterpreter has been assigned.
                new FaceRecoScanThread().start();
            }
        }.start();
        AppUtils.sendBroadcastAction("com.norvalin.tagalbum.action.MAIN_SERVICE_CREATED");
        AppSettings settings = AppSettings.getInstance();
        AppSettings.SettingsChangeListener listener = prefListener;
        // The listener is appended to the "showPhotoDate" list, and the list is created when the
        // key has none yet.
        synchronized (settings.listeners) {
            List<AppSettings.SettingsChangeListener> list = settings.listeners.get("showPhotoDate");
            if (list != null) {
                list.add(listener);
            } else {
                ArrayList<AppSettings.SettingsChangeListener> newList = new ArrayList<>();
                newList.add(listener);
                settings.listeners.put("showPhotoDate", newList);
            }
        }
        // A server thread is created and started only when none exists or the previous one has
        // ended.
        if (clusterThread == null || !clusterThread.isAlive()) {
            clusterThread = new DiscoverServer(this);
            clusterThread.start();
        }
        if (faceThread == null || !faceThread.isAlive()) {
            faceThread = new ImageShareServer(getApplicationContext(), null);
            faceThread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        Log.d(TAG, "doOnStop");
        stopScanning();
        AppSettings settings = AppSettings.getInstance();
        AppSettings.SettingsChangeListener listener = prefListener;
        synchronized (settings.listeners) {
            List<AppSettings.SettingsChangeListener> list = settings.listeners.get("showPhotoDate");
            if (list != null) {
                list.remove(listener);
            }
        }
        if (faceThread != null) {
            faceThread.stop(false);
        }
        if (clusterThread != null) {
            clusterThread.stop(false);
        }
        try {
            unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scores the cities visited in year, with -1 meaning all cities. A city whose country has
     * sortOrder above 0 scores 2. Otherwise it scores 1.5 when its code is 2912 or 2911 or it is
     * hidden, and 1 in all other cases; the sum is then doubled. Example: one city in a country
     * with sortOrder 3 and one plain city give (2 + 1) × 2 = 6.
     */
    public float getYearScore(int year) {
        List<CityFolder> cities = getVisitedCities(year);
        float score = 0.0F;
        for (CityFolder city : cities) {
            CountryFolder country = countryMap.get(city.parentId);
            if (country == null) {
                Log.w(TAG, "cannot find country for city: " + city.folderId);
                continue;
            }
            if (country.sortOrder > 0) {
                score += 2.0F;
                continue;
            }
            int cityCode = city.photoCount;
            score += (cityCode != 2912 && cityCode != 2911 ? city.hidden : true) ? 1.5F : 1.0F;
        }
        // Clears only the list returned by getVisitedCities; for -1 that is a copy, so the shared
        // cities list is left as it was.
        cities.clear();
        return score * 2.0F;
    }

    /**
     * Adds an image to the in-memory model. A duplicate by hash is rejected unless the new image
     * has a different md5 and a larger size value, in which case the old one is removed first. The
     * image then gets a timeline slot, is saved unless quickMode, and is placed in its folder, the
     * indexes and the timeline under the timeline lock. Outside the lock, listeners are notified,
     * location folders updated and statistics counted.
     */
    public boolean addImage(MediaItem image, boolean quickMode) {
        image.dateTaken = useTakenTime ? image.modifiedTime : image.size;
        synchronized (timeline) {
            MediaItem existImage = imagesByHash.get(image.width);
            if (existImage != null) {
                boolean sameImage;
                // When the stored copy is live and unedited and any metadata differs, md5 decides.
                // The incoming md5 is read from the file if only the stored copy has one. Matching
                // metadata counts as the same image.
                if (!existImage.deleted && !existImage.edited
                        && (image.width != existImage.width
                        || image.orientation != existImage.orientation
                        || image.duration != existImage.duration
                        || image.size != existImage.size
                        || image.modifiedTime != existImage.modifiedTime
                        || image.latitude != existImage.latitude
                        || image.longitude != existImage.longitude)) {
                    if (!TextUtils.isEmpty(existImage.mimeType) && TextUtils.isEmpty(image.mimeType)) {
                        image.mimeType = ThumbnailFileUtils.getFileMd5(image.path);
                    }
                    sameImage = AppUtils.isSameText(image.mimeType, existImage.mimeType);
                } else {
                    sameImage = true;
                }
                // Example: stored size 1000 and incoming 1200 with a different md5 replaces the
                // stored image; incoming 900 is rejected as a duplicate.
                if (sameImage || image.size <= existImage.size) {
                    Log.d(TAG, "duplicated image: " + image.path);
                    return false;
                }
                // holdsLock is true because this thread already holds the timeline lock.
                removeImage(existImage, true, false);
                if (image.loadState == 0) {
                    // The day key comes from dateTaken converted to milliseconds.
                    image.loadState = AppUtils.getDateKey(image.dateTaken * 1000L);
                }
            }
            // The time bounds follow size (the datetime column), not dateTaken.
            long dateTaken = image.size;
            if (dateTaken > maxTime) {
                maxTime = dateTaken;
            }
            if (dateTaken < minTime) {
                minTime = dateTaken;
            }
            // The timeline runs newest first. An image no newer than the last item is appended.
            // One at least as new as the first goes to index 0, and one in between is placed by
            // binary search. Example: dates [500, 300, 100]: 600 goes to 0, 200 is searched, 100
            // or 50 is appended at 3.
            if (timeline.size() != 0) {
                if (image.dateTaken > timeline.get(timeline.size() - 1).dateTaken) {
                    if (image.dateTaken >= timeline.get(0).dateTaken) {
                        image.faceState = 0;
                    } else {
                        image.faceState = findInsertIndex(image);
                    }
                } else {
                    image.faceState = timeline.size();
                }
            } else {
                image.faceState = timeline.size();
            }
            if (!quickMode) {
                // Saving here gives the image its mediaId before it is indexed by id.
                image.mediaId = database.saveImage(image, false);
            }
            addImageToFolder(image.videoHeight, image, quickMode);
            imagesById.put(image.mediaId, image);
            imagesByHash.put(image.width, image);
            if (!TextUtils.isEmpty(image.mimeType)) {
                imagesByMd5.put(image.mimeType, image);
            }
            // Sets the day key and day-header flag, then inserts the image at faceState.
            insertImageSorted(image);
        }
        notifyImageAdded(image);
        // countryId holds the country folder id, and loc_city, loc_district and loc_spot hold the
        // lower levels. An id of 0, or one not in the map, finds no folder and is skipped.
        Folder country = countryMap.get(image.countryId);
        if (country != null) {
            country.addSorted(image, !quickMode);
        }
        Folder city = cityMap.get(image.cityId);
        if (city != null) {
            city.addSorted(image, !quickMode);
        }
        Folder district = districtsById.get(image.districtId);
        if (district != null) {
            district.addSorted(image, !quickMode);
        }
        Folder spot = spotsById.get(image.spotId);
        if (spot != null) {
            spot.addSorted(image, !quickMode);
        }
        updateStatistics(image);
        return true;
    }

    /**
     * Removes the album from memory and deletes its row. Its cached update_time is set to 0, its
     * link rows are deleted and listeners are told it was removed. Images keep the album id in
     * their tagIds.
     */
    public void deleteAlbum(EventFolder album) {
        albums.remove(album);
        albumsById.remove(album.folderId);
        AlbumDatabaseHelper helper = database;
        int albumId = album.folderId;
        helper.deleteById("t_event", albumId);
        helper.cache.setValue("t_event", "update_time", albumId, 0L, false, false);
        try {
            helper.getWritableDatabase().delete("t_image_event", "event_id=?", new String[]{Integer.toString(albumId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyEvent(FolderType.FOLDER_EVENT, album, ListChangeViewModel.DataChange.ChangeType.REMOVE);
    }

    /**
     * Takes image out of city and refreshes it. A city left with no items is removed from cities,
     * cityMap and t_loc_city.
     */
    public void removeImageFromCity(CityFolder city, MediaItem image) {
        if (city.items != null) {
            city.items.remove(image);
        }
        city.refresh();
        if (city.items == null || city.items.isEmpty()) {
            cities.remove(city);
            cityMap.remove(city.folderId);
            database.deleteById("t_loc_city", city.folderId);
        }
    }

    /**
     * Removes image from the timeline and database, then from albums, tags, location folders, its
     * folder, persons and stories. holdsLock must be true only when the caller already holds the
     * timeline lock. It returns false early only when the database delete failed and deleteFile is
     * false; otherwise cleanup runs and it returns true.
     */
    public boolean removeImage(MediaItem image, boolean holdsLock, boolean deleteFile) {
        boolean result;
        if (!holdsLock) {
            synchronized (timeline) {
                result = deleteImageRecord(image);
            }
        } else {
            result = deleteImageRecord(image);
        }
        // The locked flag makes sure removal is announced once per image even if removeImage runs
        // again.
        if (!image.locked && result) {
            image.locked = true;
            notifyImageRemoved(image);
        }
        if (!deleteFile && !result) {
            return false;
        }
        if (!TextUtils.isEmpty(image.nameFormat)) {
            image.prefetchThumbnails();
        }
        // Covers are refreshed for the image's day, month and year keys. The month and year keys
        // are the day key divided by 100 and 10000.
        ThumbnailFileUtils.findValidCover(FolderType.TIMELINE_DAY, image.loadState, System.currentTimeMillis());
        ThumbnailFileUtils.findValidCover(FolderType.TIMELINE_MONTH, image.loadState / 100, System.currentTimeMillis());
        ThumbnailFileUtils.findValidCover(FolderType.TIMELINE_YEAR, image.loadState / 10000, System.currentTimeMillis());
        if (image.tagIds != null) {
            for (int i = 0; i < image.tagIds.size(); i++) {
                EventFolder album = getAlbumById(image.tagIds.get(i).intValue());
                if (album != null) {
                    removeImageFromAlbum(album, image, false);
                    // removeImageFromAlbum deletes the id from image.tagIds, so the next id slides
                    // into position i and i is stepped back. Ids with no album are skipped and
                    // kept. Example: [4, 7] removes 4, reads index 0 again and finds 7.
                    i--;
                }
            }
            // Any link rows left are deleted for the image in a single statement.
            try {
                database.getWritableDatabase().delete("t_image_event", "img_id=? ",
                        new String[]{Integer.toString(image.mediaId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (image.personIds != null) {
            // Same step-back walk over tag ids, since removeTagFromImage deletes each id from
            // personIds.
            for (int i = 0; i < image.personIds.size(); i++) {
                PlainFolder tag = getTagById(image.personIds.get(i).intValue());
                if (tag != null) {
                    removeTagFromImage(image, tag, false);
                    i--;
                }
            }
            try {
                database.getWritableDatabase().delete("t_image_tag", "img_id=?",
                        new String[]{Integer.toString(image.mediaId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CountryFolder country = getCountryById(image.countryId);
        if (country != null) {
            removeImageFromCountry(country, image);
        }
        CityFolder city = getCityById(image.cityId);
        if (city != null) {
            removeImageFromCity(city, image);
        }
        LocationFolder district = getLocationById(image.districtId, 3);
        if (district != null) {
            removeImageFromDistrict(district, image);
        }
        LocationFolder spot = getLocationById(image.spotId, 4);
        if (spot != null) {
            removeImageFromSpot(spot, image);
        }
        GenericFolder folder = getFolderById(image.videoHeight);
        if (folder != null) {
            if (folder.items != null) {
                folder.items.remove(image);
            }
            folder.refresh();
            // An emptied folder is deleted in the database and its cache entry zeroed. The time
            // update and the removal notice happen only if it was still in folders.
            if (AppUtils.isListEmpty(folder.items)) {
                if (folders.remove(folder)) {
                    database.updateFolderTime(folder.folderId, folder.lastModified);
                    notifyEvent(FolderType.FOLDER_FOLDER, folder, ListChangeViewModel.DataChange.ChangeType.REMOVE);
                }
                int folderId = folder.folderId;
                database.deleteById("t_folder", folderId);
                database.cache.setValue("t_folder", "update_time", folderId, 0L, false, false);
            }
        }
        if (image.faces != null) {
            // removePersonFromImage removes each face from image.faces, so the loop always reads
            // index 0 until the list is empty.
            while (image.faces.size() > 0) {
                removePersonFromImage(image.faces.get(0), image, false);
            }
            try {
                database.getWritableDatabase().delete("t_image_person", "img_id=?",
                        new String[]{Integer.toString(image.mediaId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<Label> labels = image.labels;
        if (labels != null) {
            for (Label label : labels) {
                synchronized (pendingStories) {
                    pendingStories.remove(label);
                }
            }
        }
        synchronized (stories) {
            // The placeholder is searched with a Label carrying the image id.
            int index = Collections.binarySearch(stories, new Label(image.mediaId, 0L), new Label.IndexComparator(true));
            if (index >= 0) {
                stories.remove(index);
                notifyStoryRemoved(image);
            }
        }
        try {
            // Story rows are deleted even when the image had no placeholder.
            database.getWritableDatabase().delete("t_story", "img_id=?", new String[]{Integer.toString(image.mediaId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Takes image out of country. An emptied country leaves countries and t_loc_country;
     * countryMap is left as it is.
     */
    public void removeImageFromCountry(CountryFolder country, MediaItem image) {
        if (country.items != null) {
            country.items.remove(image);
        }
        country.refresh();
        if (country.items == null || country.items.isEmpty()) {
            countries.remove(country);
            database.deleteById("t_loc_country", country.folderId);
        }
    }

    /**
     * Unlinks image from album in memory, and in the database when deleteFromDatabase is set. An
     * emptied album other than the favorite is deleted; for the favorite, the image is deselected
     * instead.
     */
    public final void removeImageFromAlbum(EventFolder album, MediaItem image, boolean deleteFromDatabase) {
        album.items.remove(image);
        album.lastModified = AppUtils.currentTimeSeconds();
        int albumId = album.folderId;
        List<Integer> tagIds = image.tagIds;
        if (tagIds != null) {
            // Integer.valueOf makes this List.remove(Object), deleting the id itself rather than
            // the element at that index.
            tagIds.remove(Integer.valueOf(albumId));
        }
        if (deleteFromDatabase) {
            database.removeImageFromEvent(album, image);
        }
        if (album != favoriteAlbum && AppUtils.isListEmpty(album.items)) {
            deleteAlbum(album);
        }
        if (album == favoriteAlbum) {
            image.setSelected(false);
        }
    }

    /**
     * Takes image out of a district. An emptied district leaves districts and t_loc_district;
     * districtsById is left as it is.
     */
    public void removeImageFromDistrict(LocationFolder location, MediaItem image) {
        if (location.items != null) {
            location.items.remove(image);
        }
        location.refresh();
        if (location.items == null || location.items.isEmpty()) {
            districts.remove(location);
            database.deleteById("t_loc_district", location.folderId);
        }
    }

    /**
     * Unlinks the face pf from image, and in t_image_person too when updateDatabase is set. A
     * person left with no images is removed from memory, t_person and its directory on disk.
     * Otherwise a background thread deletes this image's face and feature files and regenerates
     * features from another image of the person.
     */
    public void removePersonFromImage(PersonFace pf, MediaItem image, boolean updateDatabase) {
        Folder person = pf.person;
        person.items.remove(image);
        person.lastModified = AppUtils.currentTimeSeconds();
        List<PersonFace> faces = image.faces;
        if (faces != null) {
            faces.remove(pf);
        }
        if (updateDatabase) {
            int imageId = image.mediaId;
            int personId = pf.person.folderId;
            try {
                database.getWritableDatabase().delete("t_image_person", "img_id=? and person_id=?",
                        new String[]{Integer.toString(imageId), Integer.toString(personId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (AppUtils.isListEmpty(pf.person.items)) {
            PersonFolder folder = pf.person;
            if (!AppUtils.isListEmpty(folder.items)) {
                for (MediaItem item : folder.items) {
                    if (item != null) {
                        List<PersonFace> itemFaces = item.faces;
                        if (itemFaces != null) {
                            for (PersonFace face : itemFaces) {
                                if (face.person.folderId == folder.folderId) {
                                    List<PersonFace> list = item.faces;
                                    if (list != null) {
                                        list.remove(face);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            synchronized (persons) {
                persons.remove(folder);
            }
            synchronized (personsById) {
                personsById.remove(folder.folderId);
            }
            int personId = folder.folderId;
            try {
                database.getWritableDatabase().delete("t_person", "id=?", new String[]{Integer.toString(personId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
            ThumbnailFileUtils.deleteFile(folder.getDirectory());
        } else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String directory = pf.person.getDirectory();
                        // Face files are matched to this image and person by the ids parsed from
                        // each file path.
                        File[] faceFiles = new File(directory).listFiles(FeatureFileFilter.FACE_FILTER);
                        if (faceFiles != null) {
                            String fileName = null;
                            for (File file : faceFiles) {
                                Pair pair = FaceUtils.parseImageUniqueId(file.getAbsolutePath());
                                if (pair != null && ((Integer) pair.first).intValue() == image.mediaId
                                        && ((Integer) pair.second).intValue() == pf.person.folderId) {
                                    fileName = file.getName();
                                    break;
                                }
                            }
                            if (fileName == null) {
                                return;
                            }
                            // The base name runs up to the first dot and must split on '_' into
                            // exactly two parts. The first character of each part is dropped
                            // before parsing. Example: "A12_B34" gives x = 12 and y = 34.
                            String baseName = fileName.substring(0, fileName.indexOf('.'));
                            ArrayList<String> parts = (ArrayList<String>) AppUtils.splitToList(baseName, '_');
                            if (parts.size() != 2) {
                                return;
                            }
                            ThumbnailFileUtils.deleteFile(directory + baseName + ".face");
                            ThumbnailFileUtils.deleteFile(directory + baseName + ".feat");
                            int x = Integer.parseInt(parts.get(0).substring(1));
                            int y = Integer.parseInt(parts.get(1).substring(1));
                            // regenerate the feature from another image of this person with the same face position
                            for (MediaItem item : pf.person.items) {
                                // Images that already have a feature file are skipped.
                                boolean featureExists = false;
                                for (File file : faceFiles) {
                                    Pair pair = FaceUtils.parseImageUniqueId(file.getAbsolutePath());
                                    if (pair != null && ((Integer) pair.first).intValue() == item.mediaId) {
                                        featureExists = true;
                                        break;
                                    }
                                }
                                if (featureExists) {
                                    continue;
                                }
                                for (PersonFace face : item.faces) {
                                    if (face.person.folderId != pf.person.folderId) {
                                        continue;
                                    }
                                    int[] rect = face.rect;
                                    Bitmap bitmap = ImageUtils.decodeRegionRotated(item.path,
                                            new Rect(rect[0], rect[1], rect[2], rect[3]));
                                    if (bitmap == null) {
                                        continue;
                                    }
                                    // A face is regenerated only when the detected position in its
                                    // decoded region equals (x, y). The thread ends after the
                                    // first such image.
                                    Pair pair = FaceUtils.detectFacePosition(bitmap);
                                    if (((Integer) pair.first).intValue() != x
                                            || ((Integer) pair.second).intValue() != y) {
                                        continue;
                                    }
                                    FaceUtils.detectFromFile(item, face);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Removes the image from the timeline and its row by id. Items after the old index shift down
     * and are renumbered from that index. The day-header flag is passed on to the next item. It
     * returns true whenever the delete does not throw, even if no row matched.
     */
    public boolean deleteImageRecord(MediaItem image) {
        if (timeline.remove(image)) {
            reindexFrom(image.faceState);
            updateNeighborFlag(image);
        }
        boolean result;
        try {
            int rows = database.getWritableDatabase().delete("t_image_info", "id=" + image.mediaId, null);
            Log.d("DatabaseHelper", "delete image " + image.mediaId + " result: " + rows);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Takes image out of a spot. An emptied spot leaves spots and t_loc_spot; spotsById is left as
     * it is.
     */
    public void removeImageFromSpot(LocationFolder spot, MediaItem image) {
        if (spot.items != null) {
            spot.items.remove(image);
        }
        spot.refresh();
        if (spot.items == null || spot.items.isEmpty()) {
            spots.remove(spot);
            database.deleteById("t_loc_spot", spot.folderId);
        }
    }

    /**
     * Unlinks a tag from an image, and in t_image_tag too when deleteFromDatabase is set.
     * Integer.valueOf again removes the id value rather than an index. An emptied tag is dropped
     * from memory and its row, and its cache entry is zeroed.
     */
    public final void removeTagFromImage(MediaItem image, PlainFolder tag, boolean deleteFromDatabase) {
        int tagId = tag.folderId;
        List<Integer> personIds = image.personIds;
        if (personIds != null) {
            personIds.remove(Integer.valueOf(tagId));
        }
        tag.items.remove(image);
        tag.lastModified = AppUtils.currentTimeSeconds();
        if (deleteFromDatabase) {
            int imageId = image.mediaId;
            try {
                database.getWritableDatabase().delete("t_image_tag", "img_id=? and tag_id=?",
                        new String[]{Integer.toString(imageId), Integer.toString(tag.folderId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (AppUtils.isListEmpty(tag.items)) {
            tags.remove(tag);
            int id = tag.folderId;
            tagsById.remove(id);
            database.deleteById("t_tag", id);
            database.cache.setValue("t_tag", "update_time", id, 0L, false, false);
        }
    }

    /**
     * Starts LiteService before binding, because a bind with flags 0 connects only to a running
     * service. The bind is skipped while another is pending.
     */
    public final void bindLiteService() {
        try {
            com.norvalin.tagalbum.service.ServiceBinder.startService(this, LiteService.class);
            if (!bindingInProgress) {
                bindingInProgress = true;
                bindService(new Intent(this, LiteService.class), this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the story row whose id is label.kind. On success it also deletes the file at
     * label.text, drops the matching label from the image and notifies listeners. The image's
     * placeholder is removed only when the image has no labels left.
     */
    public void deleteStory(MediaItem image, Label label) {
        SQLiteOpenHelper helper = AlbumDatabaseHelper.getInstance();
        boolean success;
        try {
            helper.getWritableDatabase().delete("t_story", "id=?", new String[]{Integer.toString(label.kind)});
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        if (success) {
            ThumbnailFileUtils.deleteFile(label.text);
            if (image.labels != null) {
                for (int i = 0; i < image.labels.size(); i++) {
                    if (image.labels.get(i).kind == label.kind) {
                        image.labels.remove(i);
                        break;
                    }
                }
            }
            for (ScanListener l : getListenersCopy()) {
                l.onStoryRemoved(image, label);
            }
            if (AppUtils.isListEmpty(image.labels)) {
                synchronized (stories) {
                    int index = Collections.binarySearch(stories, label, new Label.IndexComparator(true));
                    if (index >= 0) {
                        stories.remove(index);
                        notifyStoryRemoved(image);
                    }
                }
            }
            synchronized (pendingStories) {
                pendingStories.remove(label);
            }
        }
    }

    /**
     * Asks the scanner to cancel. The process exits here only if the scanner is not running and
     * exitOnScanEnd is set; a running scan leaves the exit to finishScan.
     */
    public final void stopScanning() {
        Log.d(TAG, "stopScan");
        ScanThread thread = scanner;
        if (thread != null) {
            thread.cancelled = true;
            if (!thread.running && exitOnScanEnd) {
                System.exit(0);
            }
        }
    }

    /**
     * Without storage permission nothing starts. A running scanner is left alone, so calls during
     * a scan are ignored along with their flags.
     */
    public void startScan(boolean initial, boolean reload) {
        Log.d(TAG, "doScan");
        if (AppSettings.getInstance().isPermissionGranted()) {
            ScanThread thread = scanner;
            if (thread == null || !thread.running) {
                scanner = new ScanThread(this);
                scanner.startScan(initial, reload);
            }
        }
    }

    /**
     * Links image to album in memory when image is not null, but calls insertImageToEvent either
     * way. The album moves to the front and listeners are told it changed.
     */
    public void addImageToAlbum(EventFolder album, MediaItem image) {
        if (image != null) {
            album.addSorted(image, true);
            image.addTagId(album.folderId);
        }
        database.insertImageToEvent(album, image, true);
        synchronized (albums) {
            if (albums.get(0) != album) {
                albums.remove(album);
                albums.add(0, album);
            }
        }
        notifyEvent(FolderType.FOLDER_EVENT, album, ListChangeViewModel.DataChange.ChangeType.CHANGE);
    }

    /**
     * Reuses the first album whose name passes isFavoriteAlbumName. Otherwise it creates one named
     * for the current locale.
     */
    public final void ensureFavoriteAlbum() {
        for (EventFolder album : albums) {
            if (AppUtils.isFavoriteAlbumName(album.name)) {
                favoriteAlbum = album;
                return;
            }
        }
        favoriteAlbum = getOrCreateAlbum(AppUtils.isChineseLocale(this) ? "我的收藏" : "My Favorite", true);
    }

    /**
     * Binary-searches the newest-first timeline for image's slot. A miss gives the insertion point
     * -i-1, for example -3 gives 2. A hit at i > 0 where both i and i-1 have a null path steps
     * back to i-1.
     */
    public final int findInsertIndex(MediaItem image) {
        int i = Collections.binarySearch(timeline, image, new MediaItem.DateTakenComparator(true));
        if (i > 0) {
            if (timeline.get(i).path == null) {
                if (timeline.get(i - 1).path == null) {
                    i--;
                }
            }
        } else if (i < 0) {
            i = -i - 1;
        }
        return i;
    }

    /**
     * Rewrites faceState so it equals each item's index from index onward. Example: after an
     * insert at 2 with no batch running, items 3 and later get 3, 4 and so on.
     */
    public final void reindexFrom(int index) {
        for (int i = index; i < timeline.size(); i++) {
            timeline.get(i).faceState = i;
        }
    }

    /**
     * Returns a new list of cities whose parentId is countryId, built under the cities lock.
     */
    public List<CityFolder> getCitiesByCountry(int countryId) {
        ArrayList<CityFolder> all = new ArrayList<>();
        synchronized (cities) {
            for (CityFolder city : cities) {
                if (city.parentId == countryId) {
                    all.add(city);
                }
            }
            return all;
        }
    }

    /**
     * Counts an added image into statistics. type counts all images, sort counts camera images and
     * since sums videoWidth. endTime and anchor follow the camera image with the smallest size.
     * startYear and endYear take the largest and smallest year, where the year is the day key
     * divided by 10000.
     */
    public void updateStatistics(MediaItem item) {
        statistics.type++;
        if (item.isFromCamera()) {
            statistics.sort++;
            long dateTaken = item.size;
            if (dateTaken < statistics.endTime) {
                statistics.endTime = dateTaken;
                statistics.anchor = item;
            }
        }
        statistics.since += (long) item.videoWidth;
        int dateKey = item.loadState;
        int year = dateKey / 10000;
        if (year > statistics.startYear) {
            statistics.startYear = year;
        }
        if (year < statistics.endYear) {
            statistics.endYear = year;
        }
        // Finds the day with the most camera images. loaded is the current day and total its
        // camera count; the best day goes to count and its tally to page. A day counts as one run
        // only while its images arrive one after another.
        int currentDay = statistics.loaded;
        if (dateKey != currentDay) {
            if (statistics.total > statistics.page) {
                statistics.count = currentDay;
                // Example: three camera images on day A, then five on day B. page becomes 3 with
                // count A, then 4 and 5 with count B as B's images arrive.
                statistics.page = statistics.total;
            }
            statistics.loaded = dateKey;
            statistics.total = item.isFromCamera() ? 1 : 0;
        } else if (item.isFromCamera()) {
            int count = statistics.total + 1;
            statistics.total = count;
            if (count > statistics.page) {
                statistics.count = statistics.loaded;
                statistics.page = count;
            }
        }
    }

    public CityFolder getCityById(int id) {
        return cityMap.get(id);
    }

    /**
     * Returns null for an empty name or a countryId of 0. Otherwise it checks countryName,
     * stateName and abbreviation for an exact match.
     */
    public CityFolder findCity(String cityName, int countryId) {
        if (!TextUtils.isEmpty(cityName) && countryId != 0) {
            for (CityFolder city : cities) {
                if (city.parentId == countryId) {
                    if (city.countryName != null && city.countryName.equals(cityName)) {
                        return city;
                    }
                    if (city.stateName != null && city.stateName.equals(cityName)) {
                        return city;
                    }
                    if (city.abbreviation != null && city.abbreviation.equals(cityName)) {
                        return city;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves the city's parentId through countryMap; an unknown city gives null.
     */
    public CountryFolder getCountryOfCity(int cityId) {
        CityFolder city = cityMap.get(cityId);
        if (city == null) {
            return null;
        }
        return countryMap.get(city.parentId);
    }

    public CountryFolder getCountryById(int id) {
        return countryMap.get(id);
    }

    /**
     * An empty name finds nothing. Otherwise the first country whose name, englishName or isoCode
     * equals it exactly is returned.
     */
    public CountryFolder findCountry(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (CountryFolder folder : countries) {
            if (folder.name != null && folder.name.equals(name)) {
                return folder;
            }
            if (folder.englishName != null && folder.englishName.equals(name)) {
                return folder;
            }
            if (folder.isoCode != null && folder.isoCode.equals(name)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * Filters districts by parentId into a new list.
     */
    public List<LocationFolder> getDistrictsByCity(int cityId) {
        ArrayList<LocationFolder> all = new ArrayList<>();
        for (LocationFolder district : districts) {
            if (district.parentId == cityId) {
                all.add(district);
            }
        }
        return all;
    }

    public EventFolder getAlbumById(int folderId) {
        return albumsById.get(folderId);
    }

    /**
     * Linear scan; the first folder with that id wins.
     */
    public GenericFolder getFolderById(int id) {
        for (GenericFolder folder : folders) {
            if (folder.folderId == id) {
                return folder;
            }
        }
        return null;
    }

    public MediaItem getImageByHash(int hash) {
        return imagesByHash.get(hash);
    }

    public MediaItem getImageById(int id) {
        return imagesById.get(id);
    }

    /**
     * While a scan may be inserting, callers get a copy taken under the lock. Otherwise they get
     * the live timeline, which later adds and removes will change.
     */
    public List<MediaItem> getImages() {
        if (isScanRunning()) {
            synchronized (timeline) {
                return new ArrayList<>(timeline);
            }
        }
        return timeline;
    }

    /**
     * Copies at most count items from the front, locking on the list passed in.
     */
    public List<MediaItem> takeFirst(List<MediaItem> items, int count) {
        synchronized (items) {
            int end = count > items.size() ? items.size() : count;
            return new ArrayList<>(items.subList(0, end));
        }
    }

    /**
     * Returns the camera images on the same day as time (in seconds), ordered with
     * DateTakenComparator(true), wherever in the day the search point falls (also past the end of
     * the timeline).
     */
    public List<MediaItem> getImagesOnDay(long time) {
        ArrayList<MediaItem> all = new ArrayList<>();
        synchronized (timeline) {
            MediaItem curItem = new MediaItem();
            curItem.dateTaken = time;
            // The search key carries both the time and the day key for that time.
            curItem.loadState = AppUtils.getDateKey(time * 1000L);
            int index = Collections.binarySearch(timeline, curItem, new MediaItem.DateTakenComparator(true));
            if (index < 0) {
                index = -index - 1;
            }
            // The insertion point can equal the timeline size; there is then no item at it.
            MediaItem item = index < timeline.size() ? timeline.get(index) : null;
            if (item != null && item.loadState == curItem.loadState && item.isFromCamera()) {
                all.add(item);
            }
            // Walks toward newer items and stops at the first one from a later day.
            for (int i = index - 1; i >= 0; i--) {
                MediaItem prev = timeline.get(i);
                if (prev.loadState > curItem.loadState) {
                    break;
                }
                if (prev.loadState >= curItem.loadState && prev.isFromCamera()) {
                    all.add(prev);
                }
            }
            // Walks toward older items and stops at the first one from an earlier day.
            for (int i = index + 1; i < timeline.size(); i++) {
                MediaItem next = timeline.get(i);
                if (next.loadState < curItem.loadState) {
                    break;
                }
                if (next.loadState <= curItem.loadState && next.isFromCamera()) {
                    all.add(next);
                }
            }
        }
        Collections.sort(all, new MediaItem.DateTakenComparator(true));
        return all;
    }

    /**
     * Finds or creates a level 3 (district) or level 4 (spot) location under parentId. name,
     * pinyin and shortName are tried in that order, ignoring case, and both sides must be
     * non-empty. A match receives image when one is given. With no match, a new folder is saved,
     * put at the front of its list and indexed by id, and its id is returned.
     */
    public int resolveLocation(int level, String name, String pinyin, String shortName, int parentId, MediaItem image) {
        List<LocationFolder> all = level == 3 ? districts : spots;
        SparseArray<LocationFolder> arr = level == 3 ? districtsById : spotsById;
        synchronized (level == 3 ? districts : spots) {
            for (LocationFolder location : all) {
                if (location.parentId == parentId) {
                    if (!TextUtils.isEmpty(location.name) && !TextUtils.isEmpty(name)
                            && location.name.compareToIgnoreCase(name) == 0) {
                        if (image != null) {
                            location.addSorted(image, true);
                            location.refresh();
                        }
                        return location.folderId;
                    }
                    if (!TextUtils.isEmpty(location.pinyin) && !TextUtils.isEmpty(pinyin)
                            && location.pinyin.compareToIgnoreCase(pinyin) == 0) {
                        if (image != null) {
                            location.addSorted(image, true);
                            location.refresh();
                        }
                        return location.folderId;
                    }
                    if (!TextUtils.isEmpty(location.shortName) && !TextUtils.isEmpty(shortName)
                            && location.shortName.compareToIgnoreCase(shortName) == 0) {
                        if (image != null) {
                            location.addSorted(image, true);
                            location.refresh();
                        }
                        return location.folderId;
                    }
                }
            }
        }
        // The new folder's id is whatever insertSubLocation returns.
        LocationFolder area = new LocationFolder(level);
        area.name = name;
        area.pinyin = pinyin;
        area.shortName = shortName;
        area.parentId = parentId;
        area.folderId = database.insertSubLocation(level, area);
        if (image != null) {
            area.addSorted(image, true);
        }
        synchronized (level == 3 ? districts : spots) {
            all.add(0, area);
        }
        synchronized (level == 3 ? districtsById : spotsById) {
            arr.put(area.folderId, area);
        }
        return area.folderId;
    }

    /**
     * Level 3 reads districtsById; any other level reads spotsById.
     */
    public LocationFolder getLocationById(int id, int level) {
        return (level == 3 ? districtsById : spotsById).get(id);
    }

    public PersonFolder getPersonById(int personId) {
        synchronized (personsById) {
            return personsById.get(personId);
        }
    }

    /**
     * Exact, case-sensitive match on the person's name.
     */
    public PersonFolder findPersonByName(String name) {
        synchronized (persons) {
            for (PersonFolder person : persons) {
                if (person.name.equals(name)) {
                    return person;
                }
            }
            return null;
        }
    }

    /**
     * Filters spots by parentId into a new list.
     */
    public List<LocationFolder> getSpotsByDistrict(int districtId) {
        ArrayList<LocationFolder> all = new ArrayList<>();
        for (LocationFolder spot : spots) {
            if (spot.parentId == districtId) {
                all.add(spot);
            }
        }
        return all;
    }

    public PlainFolder getTagById(int id) {
        return tagsById.get(id);
    }

    /**
     * Exact, case-sensitive match on the tag's name.
     */
    public PlainFolder findTagByName(String name) {
        synchronized (tags) {
            for (PlainFolder tag : tags) {
                if (tag.name.equals(name)) {
                    return tag;
                }
            }
            return null;
        }
    }

    /**
     * For -1, returns a copy of all cities. For a given year, it takes the timeline slice from
     * 23:59:59 on 31 December back to 00:00:00 on 1 January, in seconds and using Calendar's
     * zero-based months. It then collects each distinct city id above 0 found in cityMap. The
     * result is sorted with CityFolder.DateComparator(false).
     */
    public List<CityFolder> getVisitedCities(int year) {
        long time = System.currentTimeMillis();
        List<CityFolder> result;
        if (year == -1) {
            synchronized (cities) {
                result = new ArrayList<>(cities);
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, 0, 1, 0, 0, 0);
            long start = calendar.getTimeInMillis() / 1000L;
            calendar.set(year, 11, 31, 23, 59, 59);
            long end = calendar.getTimeInMillis() / 1000L;
            MediaItem dateFrom = new MediaItem();
            List<MediaItem> tempTimeline;
            synchronized (timeline) {
                dateFrom.dateTaken = end;
                // Because the timeline is newest first, the end of the year gives the lower index
                // and the start of the year the upper one.
                int fromIndex = Collections.binarySearch(timeline, dateFrom, new MediaItem.DateTakenComparator(true));
                if (fromIndex < 0) {
                    fromIndex = -fromIndex - 1;
                }
                dateFrom.dateTaken = start;
                int toIndex = Collections.binarySearch(timeline, dateFrom, new MediaItem.DateTakenComparator(true));
                if (toIndex < 0) {
                    toIndex = -toIndex - 1;
                }
                tempTimeline = new ArrayList<>(timeline.subList(fromIndex, toIndex));
            }
            Set<Integer> set = new HashSet<>();
            result = new ArrayList<>();
            for (MediaItem image : tempTimeline) {
                int cityId = image.cityId;
                if (cityId > 0 && !set.contains(cityId)) {
                    set.add(image.cityId);
                    CityFolder city = cityMap.get(image.cityId);
                    if (city != null) {
                        result.add(city);
                    }
                }
            }
        }
        Collections.sort(result, new CityFolder.DateComparator(false));
        Log.d(TAG, "getVisitedCities cost " + (System.currentTimeMillis() - time) + "ms");
        return result;
    }

    @Override
    public void beginBatch(int numAdditions) {
        prepareBatch(numAdditions, true, false);
    }

    /**
     * For type 2 stories, the first line of the file named by the story's text becomes its color.
     */
    public final void updateStoryThumbs() {
        synchronized (pendingStories) {
            for (Label story : pendingStories) {
                if (story.type == 2) {
                    story.color = ThumbnailFileUtils.readFirstLine(story.text);
                }
            }
        }
    }

    @Override
    public long getLatestTime() {
        if (loaded && !timeline.isEmpty()) {
            return maxTime;
        }
        return database.getLatestImageTime();
    }

    /**
     * Adds city under the country found by countryName. If the country is unknown, or any
     * non-empty name of the city already exists in it, the city is only logged. findCity returns
     * null for empty names, so null fields do not block the insert. Registration waits for a
     * positive id from insertCity.
     */
    public void addCity(CityFolder city, String countryName) {
        CountryFolder country = findCountry(countryName);
        if (country == null) {
            Log.e(TAG, "no country found for name: " + countryName);
            return;
        }
        if (findCity(city.countryName, country.folderId) != null) {
            Log.d(TAG, "city " + city.countryName + " already exist");
            return;
        }
        if (findCity(city.stateName, country.folderId) != null) {
            Log.d(TAG, "city " + city.stateName + " already exist");
            return;
        }
        if (findCity(city.abbreviation, country.folderId) != null) {
            Log.d(TAG, "city " + city.abbreviation + " already exist");
            return;
        }
        city.parentId = country.folderId;
        try {
            if (database.insertCity(city) > 0) {
                synchronized (cities) {
                    cities.add(city);
                }
                cityMap.put(city.folderId, city);
                statistics.limit++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "newCity: " + e.getMessage());
        }
    }

    @Override
    public long getOldestTime() {
        if (loaded && !timeline.isEmpty()) {
            return minTime;
        }
        return database.getEarliestImageTime();
    }

    /**
     * Inserts country unless its name, englishName or isoCode already matches an existing one; the
     * matching name is then logged. It is registered only when insertCountry returns a positive
     * id.
     */
    public void addCountry(CountryFolder country) {
        String existing;
        if (findCountry(country.name) != null) {
            existing = country.name;
        } else if (findCountry(country.englishName) != null) {
            existing = country.englishName;
        } else {
            if (findCountry(country.isoCode) == null) {
                try {
                    if (database.insertCountry(country) > 0) {
                        synchronized (countries) {
                            countries.add(country);
                        }
                        countryMap.put(country.folderId, country);
                        statistics.offset++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "newCountry: " + e.getMessage());
                }
                return;
            }
            existing = country.isoCode;
        }
        Log.d(TAG, "country " + existing + " already exist");
    }

    @Override
    public void endBatch() {
        endTransaction(false);
    }

    /**
     * Attaches an existing person's face to image. The position insert's result is not checked,
     * and feature extraction runs on its own thread.
     */
    public void attachPerson(PersonFace pf, MediaItem image) {
        image.addFace(pf);
        pf.person.addSorted(image, true);
        database.insertPersonPosition(image.mediaId, pf.person.folderId, pf.rect);
        new Thread() {
            @Override
            public void run() {
                FaceUtils.detectFromFile(image, pf);
            }
        }.start();
    }

    @Override
    public void onTranslated(String translated, Object context) {
        if (translated != null) {
            CityFolder city = (CityFolder) context;
            Log.d(TAG, "translate for " + city.stateName + " success: " + translated);
            int len = translated.length();
            city.countryName = len > 2
                    && (translated.lastIndexOf("市") == len - 1 || translated.lastIndexOf("县") == len - 1)
                    ? translated.substring(0, len - 1) : translated;
            database.updateCityName(city);
        }
    }

    @Override
    public boolean acceptImage(MediaItem image) {
        synchronized (locationRevises) {
            return AppUtils.applyNearbyLocation(image, locationRevises) || queryAddress(image);
        }
    }

    /**
     * A listener already in the list is not added a second time.
     */
    public void addListener(ScanListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public final void notifyImageRemoved(MediaItem image) {
        for (ScanListener l : getListenersCopy()) {
            l.onImageRemoved(image);
        }
    }

    public final void notifyEvent(FolderType type, Object data, ListChangeViewModel.DataChange.ChangeType changeType) {
        for (ScanListener l : getListenersCopy()) {
            l.onEvent(type, data, changeType);
        }
    }

    /**
     * Sets the day key and decides the day-header flag before inserting at faceState. An image
     * that starts its day takes the flag, and a following same-day image loses it. An image
     * joining a day after an existing item leaves the flags alone. Renumbering is left to
     * endTransaction while a batch is open.
     */
    public final void insertImageSorted(MediaItem image) {
        image.loadState = AppUtils.getDateKey(image.dateTaken * 1000L);
        MediaItem prev = image.faceState > 0 ? timeline.get(image.faceState - 1) : null;
        MediaItem next = null;
        if (image.faceState < timeline.size()) {
            next = timeline.get(image.faceState);
        }
        // the first image of each day carries the day header flag
        if (prev == null || image.loadState != prev.loadState) {
            if (next != null && image.loadState == next.loadState) {
                image.favorite = true;
                if (next.favorite) {
                    next.favorite = false;
                }
            } else {
                image.favorite = true;
            }
        }
        if (image.faceState >= timeline.size()) {
            timeline.add(image);
        } else {
            timeline.add(image.faceState, image);
            if (!inTransaction) {
                reindexFrom(image.faceState + 1);
            }
        }
    }

    public final void notifyImageAdded(MediaItem image) {
        for (ScanListener l : getListenersCopy()) {
            l.onImageAdded(image);
        }
    }

    /**
     * After a removal, the item now at the removed index, the former next item, takes over the
     * day-header flag when it is on the same day. Nothing happens if the removed item was last.
     */
    public final void updateNeighborFlag(MediaItem mediaItem) {
        if (!mediaItem.favorite) {
            return;
        }
        if (mediaItem.faceState > timeline.size() - 1) {
            return;
        }
        MediaItem neighbor = timeline.get(mediaItem.faceState);
        if (neighbor.loadState == mediaItem.loadState) {
            neighbor.favorite = true;
        }
    }

    public final void notifyStoryAdded(MediaItem image) {
        for (ScanListener l : getListenersCopy()) {
            l.onStoryAdded(image);
        }
    }

    @Override
    public void onBindingDied(ComponentName name) {
        Log.d(TAG, "onBindingDied");
        ServiceConnection.super.onBindingDied(name);
        bindingInProgress = false;
        liteBinder = null;
        rebindService();
    }

    @Override
    public void onNullBinding(ComponentName name) {
        Log.d(TAG, "onNullBinding");
        ServiceConnection.super.onNullBinding(name);
        bindingInProgress = false;
        liteBinder = null;
        rebindService();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Log.d(TAG, "onServiceConnected");
        bindingInProgress = false;
        liteBinder = binder;
        try {
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Log.w(TAG, "lite service died");
                    IBinder lite = MainService.this.liteBinder;
                    if (lite != null) {
                        lite.unlinkToDeath(this, 0);
                    }
                    MainService.this.rebindService();
                }
            }, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d(TAG, "onServiceDisconnected");
        bindingInProgress = false;
        liteBinder = null;
        bindLiteService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("showNewImage", false)) {
            Intent i = new Intent(this, NewImageActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    /**
     * Reserves room for numAdditions more timeline items and sets inTransaction. A database
     * transaction begins only when alreadyInTransaction is false.
     */
    public void prepareBatch(int numAdditions, boolean checkCapacity, boolean alreadyInTransaction) {
        synchronized (timeline) {
            timeline.ensureCapacity(timeline.size() + numAdditions);
        }
        inTransaction = true;
        if (!alreadyInTransaction) {
            database.beginTransaction();
        }
    }

    /**
     * Reports a removed story placeholder through each listener's onImageFavorited callback.
     */
    public final void notifyStoryRemoved(MediaItem image) {
        for (ScanListener l : getListenersCopy()) {
            l.onImageFavorited(image);
        }
    }

    /**
     * A snapshot, so callbacks may change the listener list while notifications iterate.
     */
    public final List<ScanListener> getListenersCopy() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    public void removeListener(ScanListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs on a background thread. With deleteFile true, removeImage does not take its early false
     * return, so the file is then deleted and the result logged.
     */
    public void deleteImageFile(MediaItem image) {
        new Thread() {
            @Override
            public void run() {
                Log.d(TAG, "deleteImagePhysically: " + image.path);
                if (MainService.this.removeImage(image, false, true)) {
                    Log.d(TAG, "delete result: " + ThumbnailFileUtils.deleteImage(MainService.this, image.path));
                }
            }
        }.start();
    }

    /**
     * Unbinds, then starts and binds LiteService again. An exception is only logged.
     */
    public final void rebindService() {
        try {
            unbindService(this);
            bindLiteService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for model changes. Each one runs on the thread that made the change: the startup
     * loader, a scan, or a service callback.
     */
    public interface ScanListener {
        void onImageAdded(MediaItem image);

        void onStateChanged();

        void onEvent(FolderType type, Object data, ListChangeViewModel.DataChange.ChangeType action);

        void onImageFavorited(MediaItem image);

        void onStoryAdded(MediaItem image);

        void onScanFinished();

        void onStoryRemoved(MediaItem image, Label story);

        void onRefresh();

        void onImageChanged(MediaItem image);

        void onImageRemoved(MediaItem image);

        void onStoryChanged(MediaItem image, Label story);
    }
}
