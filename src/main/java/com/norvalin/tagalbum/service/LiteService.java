/*
 * Scans device images in the background and files each located image under country, city, district
 * and street folders, kept both in memory and in the album database. onCreate binds to MainService
 * without creating it, watches MediaStore for image changes, schedules a check one second later
 * and registers a periodic ImageScanWorker. While MainService is connected, this service stops its
 * own scan; when it disconnects, locations are reloaded and a local scan starts. During a scan,
 * onNewImage saves items, acceptImage either matches a known location or queues a reverse-geocode
 * lookup, and onAddressResult builds the folder chain.
 */
package com.norvalin.tagalbum.service;

import app.ads.AdProvider;
import app.ads.BuilderArgument;

import app.worker.WorkStateObserver;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.worker.ImageScanWorker;

import app.util.AppUtils;
import app.util.ThumbnailFileUtils;

import geocode.LocationUtil;
import geocode.TranslateUtil;

import app.database.AlbumDatabaseHelper;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.FloatPoint;
import album.model.Folder;
import album.model.FolderType;
import album.model.LocationFolder;
import album.model.MediaItem;

import y4.ImageChangeObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class LiteService extends ImageScanService<LiteService> implements ServiceConnection, Handler.Callback {

    public static final int DEFAULT_VALUE = 0;

    /**
     * connected records a live link to MainService. bound records an outstanding bind request so
     * that onCreate does not bind twice, and each connection callback clears it.
     */
    public boolean connected = false;
    public boolean bound = false;

    public LiteService() {
        new ArrayList<>();
        // As in DataTransferService, the binder gives clients binding to LiteService this same
        // instance.
        binder = new ServiceBinder() {
            @Override
            public LiteService getService() {
                return LiteService.this;
            }
        };
    }

    @Override
    public void onCreate() {
        Log.d("LiteService", "onCreate");
        super.onCreate();
        //连接主服务
        if (!bound) {
            bound = true;
            // Flags 0 leave out BIND_AUTO_CREATE, so the connection comes up only if MainService
            // is running or starts later; the callbacks at the end of the class handle it arriving
            // or going away.
            bindService(new Intent(this, MainService.class), this, 0);
        }

        if (imageObserver == null) {
            Log.d("LiteService", "observe new image");
            imageObserver = new ImageChangeObserver();
            // With true, changes to URIs under the images collection are reported too; onDestroy
            // removes the observer.
            getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    true, imageObserver);
        }

        // loadLocations posts its retry on this handler, so the handler must exist before any call
        // to loadLocations.
        scanHandler = new Handler(getMainLooper(), this);
        //注意Handler延时后发消息给handler的时候会在handler的线程中回调
        //这里是在主线程中
        scanHandler.sendEmptyMessageDelayed(5, 1000L);

        initWorker();
    }

    private void initWorker() {
        // WorkManager.initialize throws IllegalStateException when WorkManager is already
        // initialised in the process, so that case is ignored and the existing instance is used.
        try {
            WorkManager.initialize(this, new Configuration.Builder()
                    .setMinimumLoggingLevel(Log.VERBOSE).build());
        } catch (IllegalStateException initializedBefore) {
            // an earlier LiteService in this process has set it up
        }
        Log.d("LiteService", "create image scan worker");

        Data data = new Data.Builder()
                .putLong("createTime", AppUtils.currentTimeSeconds())
                .build();

        // Five minutes is both the repeat interval and the first delay; createTime puts the
        // current time in seconds into the worker's input data.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ImageScanWorker.class,
                5L, TimeUnit.MINUTES)//每5分钟重复执行一次
                .setInitialDelay(5L, TimeUnit.MINUTES)//初始延时5分钟
                .setInputData(data)
                .build();

        // With a unique name and REPLACE, each service creation cancels the earlier schedule under
        // this name and starts a new one, so the first run is again five minutes away.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                "com.norvalin.tagalbum.ImageScan",
                ExistingPeriodicWorkPolicy.REPLACE, request);
        // The service acts as the LifecycleOwner here, so the observer is detached when the
        // service is destroyed.
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(request.getId())
                .observe(this, WorkStateObserver.instance);
    }

    @Override
    public void onDestroy() {
        Log.d("LiteService", "onDestroy");
        super.onDestroy();
        // stopScan also drops a pending delayed check, so handleMessage cannot start a scan after
        // destruction.
        stopScan();
        if (imageObserver != null) {
            getContentResolver().unregisterContentObserver(imageObserver);
            imageObserver = null;
        }
        unbindMainService();
    }

    public void scanImages(boolean force) {
        Log.d("LiteService", "scanImages");

        //同时只有一个 scan 任务
        if (scanTask == null || !scanTask.running) {
            AppSettings.getInstance().init(this);

            scanTask = new ScanThread(this);
            scanTask.startScan(true, force);

        }
    }


    public void stopScan() {
        Log.d("LiteService", "stopScan");

        scanHandler.removeMessages(5);

        if (scanTask != null) {
            // Cancelling sets a flag for the scan thread to read and does not interrupt it;
            // scanTask keeps the reference, so scanImages starts a new scan only once running
            // turns false.
            scanTask.cancelled = true;
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // 判断 Message 的 msg.what 字段，然后做相应的业务处理
        if (msg.what == 5) {
            // isForeground becomes true when a process named after this package appears in the
            // list with foreground importance. Locations are loaded and a scan starts only when no
            // such process is listed.
            ActivityManager activityManager = (ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            boolean isForeground = false;
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
                if (runningAppProcessInfo.processName.equals(getPackageName())
                        && runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isForeground = true;
                    break;
                }
            }
            if (!isForeground) {
                // loadLocations(false) returns at once after a completed load, so only the first
                // check pays for loading.
                loadLocations(false);
                scanImages(false);
            }

            // Returning true marks message 5 as handled; for any other code, false lets the
            // Handler's own handleMessage run.
            return true;
        }
        return false;
    }

    @Override
    public boolean onNewImage(MediaItem img) {

        Log.d("LiteService", "onNewImage: " + img.path);

        //save the image to the database
        int id = img.mediaId = AlbumDatabaseHelper.getInstance().saveImage(img, true);

        imagesById.put(id, img);

        return true;
    }

    @Override
    public void beginBatch(int scale) {
        // beginBatch and endBatch wrap a group of saves in one database transaction; scale is not
        // used here.
        AlbumDatabaseHelper.getInstance().beginTransaction();
    }

    @Override
    public void endBatch() {
        AlbumDatabaseHelper.getInstance().endTransaction();
    }

    @Override
    public void finishScan() {
        AlbumDatabaseHelper.getInstance().flush();
    }

    @Override
    public long getOldestTime() {
        return AlbumDatabaseHelper.getInstance().getEarliestImageTime();
    }

    @Override
    public long getLatestTime() {
        return AlbumDatabaseHelper.getInstance().getLatestImageTime();
    }

    @Override
    public boolean acceptImage(MediaItem img) {
        // The || short-circuits: when applyNearbyLocation matches a loaded point, the item is
        // accepted without a lookup; otherwise queryAddress queues a lookup and returns false.
        return AppUtils.applyNearbyLocation(img, locations) || queryAddress(img);
    }

    public AlbumDatabaseHelper database;
    public Handler scanHandler;
    public ScanThread scanTask;
    public ImageChangeObserver imageObserver;
    public List<AdProvider> imageEntities;

    /**
     * Holds each item saved by onNewImage, keyed by mediaId, for the address callbacks; this class
     * never removes entries.
     */
    public final SparseArray<MediaItem> imagesById = new SparseArray<>();
    /**
     * loadLocations clears the folder lists and their SparseArray indexes and fills them together;
     * onAddressResult and findOrCreateLocation extend them, locking each list itself while adding.
     */
    public final List<CountryFolder> countries = new ArrayList<>();
    public final List<CityFolder> cities = new ArrayList<>();
    public final List<LocationFolder> districts = new ArrayList<>();
    public final List<LocationFolder> subdistricts = new ArrayList<>();
    public final SparseArray<CountryFolder> countriesByCode = new SparseArray<>();
    public final SparseArray<CountryFolder> countriesById = new SparseArray<>();
    public final SparseArray<CityFolder> citiesByCode = new SparseArray<>();
    public final SparseArray<CityFolder> citiesById = new SparseArray<>();
    public final SparseArray<LocationFolder> districtsByCode = new SparseArray<>();
    public final SparseArray<LocationFolder> subdistrictsByCode = new SparseArray<>();
    /**
     * Points read from the database; loadLocations links each point to folder ids, and acceptImage
     * matches new items against them.
     */
    public final List<FloatPoint> locations = new ArrayList<>();

    public final void loadLocations(boolean reinit) {
        // A non-null database means a load has already completed; only reinit true forces another
        // load.
        if (!reinit && database != null) {
            return;
        }

        AlbumDatabaseHelper db;
        try {
            // When reinit is true, the || skips the assignment on its right, so a new helper is
            // always created and replaces the shared instance; otherwise the shared instance is
            // reused when it exists.
            if (reinit || (db = AlbumDatabaseHelper.instance) == null) {
                db = new AlbumDatabaseHelper(AlbumApplication.instance);
                AlbumDatabaseHelper.instance = db;
            }
        } catch (Exception e) {
            e.printStackTrace();
            //稍后重试
            scanHandler.postDelayed(() -> loadLocations(reinit), 1000L);
            return;
        }

        database = db;

        BuilderArgument.init();

        long start = System.currentTimeMillis();

        //clearing the list and sparsearray
        countries.clear();
        countriesByCode.clear();
        countriesById.clear();

        cities.clear();
        citiesByCode.clear();
        citiesById.clear();

        districts.clear();
        districtsByCode.clear();

        subdistricts.clear();
        subdistrictsByCode.clear();

        locations.clear();

        imageEntities = database.loadCountryNames();
        database.loadCountries(null, countries, countriesByCode, countriesById);
        database.loadCities(null, cities, citiesByCode, citiesById);
        // Rank 3 fills the districts and rank 4 the subdistricts, the same ranks
        // findOrCreateLocation uses.
        database.loadSubLocations(null, 3,
                districts, districtsByCode);
        database.loadSubLocations(null, 4,
                subdistricts, subdistrictsByCode);
        database.loadLocationRevisions(locations);
        // Each point is linked upward: its quality finds a subdistrict, that subdistrict's parent
        // finds a district (rotation), then a city (height), then a country (width). A missing
        // link ends the walk and leaves that field and the ones above it unchanged; for example,
        // if the district is found but no city, only rotation is set.
        for (FloatPoint point : locations) {
            LocationFolder sub = subdistrictsByCode.get(point.quality);
            if (sub == null) {
                continue;
            }

            LocationFolder district = districtsByCode.get(sub.parentId);
            if (district == null) {
                continue;
            }

            point.rotation = district.folderId;

            CityFolder city = citiesById.get(district.parentId);
            if (city == null) {
                continue;
            }

            point.height = city.folderId;

            CountryFolder country = countriesById.get(city.parentId);
            if (country == null) {
                continue;
            }

            point.width = country.folderId;
        }

        Log.i("LiteService", "init locations cost: " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * 接口回调，将 LocationUtil 中 new 出来的 callback 中的反向查询的地址数据传到了这里来加工处理
     *
     * @param location 位置信息（需要用来判断查询是否成功）
     * @param id       图片的 id 数据即 mediaId
     */
    @Override
    public void onAddressResult(ReverseGeoCodeResult location, int id) {
        // imagesById holds only items saved by onNewImage in this instance; a result for any other
        // id is logged and dropped.
        MediaItem img = imagesById.get(id);
        if (img == null) {
            Log.w("LiteService", "cannot find image info for id: " + id);
            return;
        }

        if (location == null || location.error != SearchResult.ERRORNO.NO_ERROR) {
            Log.w("LiteService", "cannot get location info image: " + id);
            // A failed lookup raises the item's fault count, and a later successful one resets it.
            database.increaseLocFaultCount(img.mediaId);// increase location failed count
            return;
        }

        ReverseGeoCodeResult.AddressComponent address = location.getAddressDetail();
        // If the result has a country but no city, the country name serves as the city for code
        // SG; otherwise the district moves up to city and the town moves down to district.
        // Example: district "A" and town "B" become city "A" and district "B".
        if (!TextUtils.isEmpty(address.countryName) && TextUtils.isEmpty(address.city)) {
            if (Objects.equals(address.countryCodeIso2, "SG")) {//新加坡
                address.city = address.countryName;
            } else if (!TextUtils.isEmpty(address.district)) {//将 district 当做 city, town 当做 district
                address.city = address.district;
                address.district = address.town;
            }
        }
        String addressName = LocationUtil.formatAddress(location);
        // A result still missing the formatted address, country or city is dropped without
        // touching the item or its fault count.
        if (TextUtils.isEmpty(addressName)
                || TextUtils.isEmpty(address.countryName) || TextUtils.isEmpty(address.city)) {
            Log.w("LiteService", "cannot get location info for image: " + id);
            return;
        }

        database.resetLocFaultCount(img.mediaId); //reset the location failure count
        // The address is set on the item here but is written to the database only by
        // updateLocationAddress at the end.
        img.address = addressName;

        CountryFolder country = null;
        //查找是否存在同名的国家文件夹
        // build country folders
        final FolderType countryType = FolderType.FOLDER_COUNTRY;
        String countryName = location.getAddressDetail().countryName;
        // An existing country matches when its name, englishName or isoCode equals the result's
        // country name; the first match in list order wins.
        if (!TextUtils.isEmpty(countryName)) {
            for (CountryFolder c : this.countries) {
                if (c.name != null && c.name.equals(countryName)) {
                    country = c;
                    break;
                }
                if (c.englishName != null && c.englishName.equals(countryName)) {
                    country = c;
                    break;
                }
                if (c.isoCode != null && c.isoCode.equals(countryName)) {
                    country = c;
                    break;
                }
            }
        }

        if (country != null) {
            // On the item, countryId holds the country folder id, cityId the city id,
            // districtId the district id and spotId the street id.
            img.countryId = country.folderId;

            country.addSorted(img, true);

            // Entry 0 of countriesById is the all folder; once the item has a country it is
            // removed from there and that folder's modification time is updated.
            Folder allFolder = countriesById.get(0); // update all folder
            allFolder.items.remove(img);
            allFolder.lastModified = AppUtils.currentTimeSeconds();

            country.refresh();
            ThumbnailFileUtils.clearStaleCover(countryType, -1);

            database.updateCountryLastVisit(country, img.dateTaken);
        } else {
            //new country folder
            country = new CountryFolder();
            country.sortOrder = location.getAddressDetail().countryCode;

            // China, given by its Chinese name or by "china" in any letter case, gets fixed names
            // and flagUrl "CN". Any other name goes into one of three fields by its text type, and
            // a type outside 0 to 2 leaves all three empty.
            if (address.countryName.equals("中国") || address.countryName.compareToIgnoreCase("china") == 0) {
                country.name = "中国";
                country.englishName = "China";
                country.flagUrl = "CN";   //abbreviation
            } else {
                switch (AppUtils.getTextType(address.countryName)) {
                    case 0:
                        country.name = address.countryName;
                        break;
                    case 1:
                        country.englishName = address.countryName;
                        break;
                    case 2:
                        country.isoCode = address.countryName;
                        break;
                }
            }

            country.dateAdded = img.dateTaken;
            country.addSorted(img, true);

            Folder allFolder = countriesById.get(0); // update all folder
            allFolder.items.remove(img);
            allFolder.lastModified = AppUtils.currentTimeSeconds();

            ThumbnailFileUtils.clearStaleCover(countryType, -1);
            // The id returned by insertCountry becomes the item's countryId; the folder joins
            // countries under the list's lock and countriesById under its folderId.
            img.countryId = database.insertCountry(country);
            synchronized (countries) {
                this.countries.add(country);
            }
            this.countriesById.put(country.folderId, country);
            TextUtils.isEmpty(country.flagUrl);
        }

        //set the city folder
        address = location.getAddressDetail();
        // Example: "广州市" has length 3 and ends in 市, so it becomes "广州"; a two-character name
        // keeps its last character.
        if (!TextUtils.isEmpty(address.city) && address.city.length() > 2) {//去掉末尾的"市"
            if (address.city.lastIndexOf("市") == address.city.length() - 1) {
                address.city = address.city.substring(0, address.city.length() - 1);
            }
        }

        CityFolder folder = null;
        int countryId = img.countryId;
        // A city lookup needs a city name and a non-zero countryId. It compares only cities whose
        // parentId equals that id, checking countryName, stateName and then abbreviation against
        // the city name.
        if (!TextUtils.isEmpty(address.city) && countryId != 0) {
            for (CityFolder c : cities) {
                if (c.parentId != countryId) {
                    continue;
                }
                if (c.countryName != null && c.countryName.equals(address.city)) {
                    folder = c;
                    break;
                }
                if (c.stateName != null && c.stateName.equals(address.city)) {
                    folder = c;
                    break;
                }
                if (c.abbreviation != null && c.abbreviation.equals(address.city)) {
                    folder = c;
                    break;
                }
            }
        }

        if (folder != null) {//city-folder-exist
            img.cityId = folder.folderId;

            folder.addSorted(img, true);
            folder.refresh();

            database.updateCityLastVisit(folder, img.dateTaken);
        } else {
            //new city folder
            folder = new CityFolder();
            folder.parentId = img.countryId;//city 's parent folder's folder id
            folder.photoCount = location.getCityCode();//city code
            //定义新的 city folder 的 country name, state name ,abbreviation
            switch (AppUtils.getTextType(address.city)) {
                case 0:
                    folder.countryName = address.city;
                    break;
                case 1:
                    folder.stateName = address.city;
                    break;
                case 2:
                    folder.abbreviation = address.city;
                    break;
            }

            // A new city named only in stateName is sent for translation, and onTranslated later
            // fills countryName through the folder passed as the tag.
            if (TextUtils.isEmpty(folder.countryName) && !TextUtils.isEmpty(folder.stateName)) {
                CountryFolder country1 = this.countriesById.get(folder.parentId);
                TranslateUtil.getInstance().translateCity(country1.englishName, folder.stateName, this, folder);
            }

            folder.date = img.dateTaken;
            // A province name containing this text marks the new city folder hidden.
            if (!TextUtils.isEmpty(address.province) && address.province.contains("台湾")) {
                folder.hidden = true;
            }
            folder.addSorted(img, true);

            // As with countries, the inserted id becomes cityId, and the folder is added to cities
            // under its lock and indexed by folderId.
            img.cityId = database.insertCity(folder);
            synchronized (cities) {
                cities.add(folder);
            }
            citiesById.put(folder.folderId, folder);
        }

        address = location.getAddressDetail();
        if (!TextUtils.isEmpty(address.district)) {
            String name = null, pinyin = null, abbreviation = null;
            // The text type decides which of name, pinyin or abbreviation findOrCreateLocation
            // uses as the match key.
            switch (AppUtils.getTextType(address.district)) {
                case 0:
                    name = address.district;
                    break;
                case 1:
                    pinyin = address.district;
                    break;
                case 2:
                    abbreviation = address.district;
                    break;
            }

            // A district is created under the city id and a street under the district id. When the
            // result has no district, districtId keeps its previous value.
            img.districtId = findOrCreateLocation(3,
                    name, pinyin, abbreviation, img.cityId, img);
        }

        address = location.getAddressDetail();
        // The street uses LocationUtil's display name and is filed at rank 4 under img.districtId.
        String street = LocationUtil.getDisplayName(location);
        if (!TextUtils.isEmpty(street)) {
            String name = null, pinyin = null, abbreviation = null;
            switch (AppUtils.getTextType(street)) {
                case 0:
                    name = street;
                    break;
                case 1:
                    pinyin = street;
                    break;
                case 2:
                    abbreviation = street;
                    break;
            }

            img.spotId = findOrCreateLocation(4,
                    name, pinyin, abbreviation, img.districtId, img);
        }

        // Only this final call writes the item's address and its folder ids to the database.
        database.updateLocationAddress(img);
    }

    /**
     * 在同一父文件夹下按名称查找 location 文件夹，找不到则新建
     *
     * @param rank         the level of the location folder (3 for district, otherwise street)
     * @param name         location's full name, used to compare with the existed location in the subordinate lists
     * @param pinyin       location's pinyin name
     * @param abbreviation location's abbreviation
     * @param parent       the parent folder id
     * @param img          current image, may be null
     * @return the location folder id
     */
    public int findOrCreateLocation(int rank,
                                    String name,
                                    String pinyin,
                                    String abbreviation,
                                    int parent,
                                    MediaItem img) {

        // Rank 3 selects districts and any other rank subdistricts, for both the search and the
        // insert; that same list serves as the lock.
        List<LocationFolder> list = rank == 3 ? districts : subdistricts;
        synchronized (rank == 3 ? districts : subdistricts) {
            // Within the same parent, a folder matches on name, pinyin or shortName, ignoring
            // case, and empty values on either side never match. The first folder in list order
            // wins; if all three keys are empty, a new folder is created.
            for (LocationFolder location : list) {
                if (location.parentId != parent) {
                    continue;
                }

                if (!TextUtils.isEmpty(location.name) && !TextUtils.isEmpty(name) && location.name.compareToIgnoreCase(name) == 0) {
                    // With a null img the matched id is returned without adding anything to the
                    // folder.
                    if (img != null) {
                        location.addSorted(img, true);
                        location.refresh();
                    }
                    return location.folderId;
                }

                if (!TextUtils.isEmpty(location.pinyin) && !TextUtils.isEmpty(pinyin) && location.pinyin.compareToIgnoreCase(pinyin) == 0) {
                    if (img != null) {
                        location.addSorted(img, true);
                        location.refresh();
                    }
                    return location.folderId;
                }

                if (!TextUtils.isEmpty(location.shortName) && !TextUtils.isEmpty(abbreviation) && location.shortName.compareToIgnoreCase(abbreviation) == 0) {
                    if (img != null) {
                        location.addSorted(img, true);
                        location.refresh();
                    }
                    return location.folderId;
                }
            }
        }

        LocationFolder newLocation = new LocationFolder(rank);
        newLocation.name = name;
        newLocation.pinyin = pinyin;
        newLocation.shortName = abbreviation;
        newLocation.parentId = parent;
        // The database insert runs outside the lock and supplies the folder id returned to the
        // caller.
        newLocation.folderId = this.database.insertSubLocation(rank, newLocation);//insert into the database
        if (img != null) {
            newLocation.addSorted(img, true);
        }

        synchronized (rank == 3 ? districts : subdistricts) {
            // New folders go to the front of the list, so later searches check the newest first.
            list.add(0, newLocation);
        }
        return newLocation.folderId;
    }

    @Override
    public void onTranslated(String result, Object tag) {
        //store the translation result into database
        if (result != null) {
            CityFolder city = (CityFolder) tag;
            Log.d("LiteService", "translate for " + city.stateName + " success: " + result);
            // Example: "昆山市" has length 3 and ends in 市, so it becomes "昆山"; a null result leaves
            // the city unchanged.
            if (result.length() > 2
                    && (result.lastIndexOf("市") == result.length() - 1 || result.lastIndexOf("县") == result.length() - 1)) {
                result = result.substring(0, result.length() - 1);//最后一个字是市或是县就将其去掉
            }
            city.countryName = result;
            // The translation goes into countryName, the first field city matching checks.
            database.updateCityName(city);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("LiteService", "onServiceConnected");

        connected = true;
        bound = false;

        //stop the scanning task from current service
        stopScan();

        loadLocations(false);
    }

    public final void unbindMainService() {
        try {
            // unbindService throws IllegalArgumentException when this connection is not
            // registered, for example after an earlier unbind, and the catch absorbs it.
            unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNullBinding(ComponentName name) {
        Log.d("LiteService", "onNullBinding");

        ServiceConnection.super.onNullBinding(name);
        // MainService returned no binder, so the connection is released and both flags cleared; no
        // local scan starts here.
        connected = false;
        this.bound = false;
        unbindMainService();
    }

    @Override
    public void onBindingDied(ComponentName name) {
        Log.d("LiteService", "onBindingDied");

        ServiceConnection.super.onBindingDied(name);
        // The binding is dead, so it is released and both flags cleared; no rebind is attempted
        // here.
        connected = false;
        this.bound = false;
        unbindMainService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("LiteService", "onServiceDisconnected");
        connected = false;
        this.bound = false;
        // The binding stays registered after a disconnect, so onServiceConnected can fire again
        // when MainService returns; meanwhile the reload with reinit replaces the shared database
        // helper and a local scan starts.
        loadLocations(true);
        scanImages(false);
    }
}
