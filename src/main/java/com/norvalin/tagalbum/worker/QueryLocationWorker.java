/*
 * Runs as a background job that finds addresses for stored images that have packed coordinates but
 * no address, and files each image into country, city, district and town folders. doWork reads the
 * matching rows, loads the saved folder lists and the manually corrected points, and then, unless
 * AppUtils.applyNearbyLocation accepts an image against those points, reverse-geocodes it and
 * passes the result to onAddressResult. onAddressResult matches or creates a folder at each level,
 * and the id found at one level becomes the parent of the next; findOrCreateRegion does this for
 * districts and towns. doWork fills the folder lists and id maps before any result is handled, and
 * city name translations come back through onTranslated.
 */
package com.norvalin.tagalbum.worker;

import app.ads.AdProvider;
import app.ads.AdUtils;

import app.database.AlbumDatabaseHelper;

import app.util.AppUtils;
import app.util.ThumbnailFileUtils;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.FloatPoint;
import album.model.FolderType;
import album.model.LocationFolder;
import album.model.MediaItem;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norvalin.tagalbum.AlbumApplication;

import geocode.LocationUtil;
import geocode.TranslateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QueryLocationWorker extends Worker implements LocationUtil.AddressCallback, TranslateUtil.TranslateCallback {
    /**
     * Images being resolved, keyed by mediaId. doWork fills it before each lookup so that
     * onAddressResult can find the image for the id it receives.
     */
    public final SparseArray<MediaItem> imageInfos = new SparseArray<>();

    public AlbumDatabaseHelper dbHelper;

    public List<AdProvider> placeList;
    public final List<CountryFolder> countryEntries = new ArrayList<>();
    public final List<CityFolder> cityEntries = new ArrayList<>();
    public final List<LocationFolder> districtEntries = new ArrayList<>();
    public final List<LocationFolder> townEntries = new ArrayList<>();

    /**
     * Filled by the dbHelper load calls in doWork. The walk over corrected points reads townCache
     * and districtCache by id, and countryById and cityById receive each newly created folder
     * under its folderId.
     */
    public final SparseArray<CountryFolder> countryCache = new SparseArray<>();
    public final SparseArray<CountryFolder> countryById = new SparseArray<>();
    public final SparseArray<CityFolder> cityCache = new SparseArray<>();
    public final SparseArray<CityFolder> cityById = new SparseArray<>();
    public final SparseArray<LocationFolder> districtCache = new SparseArray<>();
    public final SparseArray<LocationFolder> townCache = new SparseArray<>();

    /**
     * Manually corrected points. doWork writes each point's district, city and country folder ids
     * into rotation, height and width.
     */
    public final List<FloatPoint> pendingItems = new ArrayList<>();


    public QueryLocationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        new ArrayList<>();
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("QueryLocationWorker", "doWork");
        // When getMainService returns a service, the job reports success without reading any rows.
        if (AlbumApplication.instance.getMainService(null, false) != null) {
            return Result.success();
        }

        dbHelper = AlbumDatabaseHelper.getInstance();

        SQLiteDatabase dbDatabase = dbHelper.getReadableDatabase();
        String[] projection = new String[]{"id", "location", "address", "loc_fault_cnt"};
        // Only rows with a packed location, no address yet and fewer than five failed lookups are
        // read. A failed lookup calls increaseLocFaultCount, so once a row's count reaches 5 it is
        // no longer selected.
        String selection = "location!=0 and (address is null or length(address)=0) and loc_fault_cnt<5";
        Cursor cursor = dbDatabase.query(false, "t_image_info", projection, selection, null, null, null, null, null);

        List<MediaItem> images;
        // With no rows, images stays null and doWork skips all loading and lookups.
        if (cursor.getCount() == 0) {
            cursor.close();
            images = null;
        } else {
            images = new ArrayList<MediaItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                MediaItem image = new MediaItem();
                image.mediaId = cursor.getInt(cursor.getColumnIndex("id"));

                // latitude and longitude are packed as two float bit patterns in one long
                long loc = cursor.getLong(cursor.getColumnIndex("location"));
                // The high 32 bits hold the longitude float bits, and the int cast keeps the low 32
                // bits for latitude. For example, 0x42C8000041F00000 gives longitude 100.0 and
                // latitude 30.0.
                float longitude = Float.intBitsToFloat((int) ((loc - (int) loc) >> 32));
                float latitude = Float.intBitsToFloat((int) loc);
                image.longitude = AppUtils.normalizeLongitude(longitude);
                image.latitude = AppUtils.normalizeLongitude(latitude);
                image.address = cursor.getString(cursor.getColumnIndex("address"));
                // getColumnIndex returns -1 for a column that is not in the projection, so the
                // guard leaves location null instead of reading a bad index.
                int holidayIndex = cursor.getColumnIndex("holiday");
                image.location = holidayIndex >= 0 ? cursor.getString(holidayIndex) : null;
                image.status = cursor.getInt(cursor.getColumnIndex("loc_fault_cnt"));

                // A row that has failed before has its current failure count written to the
                // helper's cache under its id.
                if (image.status > 0)
                {
                    dbHelper.cache.setValue("t_image_info", "loc_fault_cnt", image.mediaId, image.status, true, false);
                }
                // Points that AppUtils.isValidLatLng rejects after normalization are dropped and
                // are never looked up.
                if (loc != 0 && AppUtils.isValidLatLng(image.latitude, image.longitude)) {
                    images.add(image);
                }
            }
            cursor.close();
        }

        // Runs whenever any row was read, even if the validity check rejected every one of them.
        if (images != null) {
            //获取国家地区列表名称
            this.placeList = this.dbHelper.loadCountryNames();

            //获取数据库中缓存的国家列表、城市列表、区县列表、城镇列表
            dbHelper.loadCountries(null, countryEntries, countryCache, countryById);
            dbHelper.loadCities(null, cityEntries, cityCache, cityById);
            dbHelper.loadSubLocations(null, 3, districtEntries, districtCache);
            dbHelper.loadSubLocations(null, 4, townEntries, townCache);

            //获取手工校准的经纬度数据列表
            dbHelper.loadLocationRevisions(pendingItems);
            // Each corrected point holds a town folder id in quality. The walk goes from town to
            // district to city to country, and a missing link stops it, so only the ids found
            // before the break are set on the point.
            for (FloatPoint item : pendingItems) {
                LocationFolder folder = townCache.get(item.quality);
                if (folder == null) {
                    continue;
                }

                folder = districtCache.get(folder.parentId);
                if (folder == null) {
                    continue;
                }

                item.rotation = folder.folderId;

                // City
                CityFolder city = cityById.get(folder.parentId);
                if (city == null) {
                    continue;
                }
                item.height = city.folderId;

                // Country
                CountryFolder country = countryById.get(city.parentId);
                if (country == null) {
                    continue;
                }
                item.width = country.folderId;
            }

            for (MediaItem image : images) {
                Log.d("QueryLocationWorker", AdUtils.newBuilder("query location for image: ").append(image.mediaId).toString());
                imageInfos.put(image.mediaId, image);

                //校准经纬度
                if (!AppUtils.applyNearbyLocation(image, pendingItems)) {
                    // Reached only when applyNearbyLocation returned false. The lookup result goes
                    // straight to onAddressResult with this image's id.
                    onAddressResult(LocationUtil.lookup(image.latitude, image.longitude), image.mediaId);
                }
            }
        }

        return Result.success();
    }

    @Override
    public void onAddressResult(ReverseGeoCodeResult result, int imageId) {
        // Results for ids that doWork did not put into imageInfos are ignored.
        MediaItem photo = this.imageInfos.get(imageId);
        if (photo == null) {
            Log.w("QueryLocationWorker", "cannot find image info for id: " + imageId);
            return;
        }

        // A missing result counts as a failed lookup, which feeds the loc_fault_cnt limit in the
        // doWork query.
        if (result == null) {
            Log.w("QueryLocationWorker", "cannot get location info image: " + imageId);
            dbHelper.increaseLocFaultCount(photo.mediaId);
            return;
        }

        ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
        // When the country is known but the city is empty, Singapore gets its country name as the
        // city. Elsewhere, an existing district moves up to city and the town moves up to
        // district, so district A with town B becomes city A with district B.
        if (!TextUtils.isEmpty(component.countryName) && TextUtils.isEmpty(component.city)) {
            if (Objects.equals(component.countryCodeIso2, "SG")) {
                //新加坡没有区县的概念 此情况下名称放到city中
                component.city = component.countryName;
            } else if (!TextUtils.isEmpty(component.district)) {
                // 部分地方没有市的概念，此情况下将区县的值放进来 比如麻涌镇
                component.city = component.district;
                component.district = component.town;
            }
        }

        String address = LocationUtil.formatAddress(result);
        // Without an address, a country and a city nothing is saved and the fault count is not
        // raised, so the image is selected again on the next run.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(component.countryName) || TextUtils.isEmpty(component.city)) {
            Log.w("QueryLocationWorker", "cannot get location info for image: " + imageId);
            return;
        }

        // Reaching this point counts as a success, so the fault count is reset before any folder
        // work.
        dbHelper.resetLocFaultCount(photo.mediaId);
        photo.address = address;

        //判断国家
        final FolderType type = FolderType.FOLDER_COUNTRY;
        ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();

        CountryFolder country = null;
        if (!TextUtils.isEmpty(addressDetail.countryName)) {
            // The country name from the result is compared exactly with each stored name, English
            // name and ISO code, and the first folder that matches any of them is used.
            for (CountryFolder temp : countryEntries) {
                if ((temp.name != null && temp.name.equals(addressDetail.countryName)) ||
                        (temp.englishName != null && temp.englishName.equals(addressDetail.countryName)) ||
                        (temp.isoCode != null && temp.isoCode.equals(addressDetail.countryName))) {
                    country = temp;
                    break;
                }
            }
        }

        if (country != null) {
            photo.countryId = country.folderId;
            country.addSorted(photo, true);
            // Once the photo has a matched country, it is removed from the folder held under id 0
            // in countryById.
            CountryFolder unknownCountry = countryById.get(0);
            unknownCountry.items.remove(photo);
            unknownCountry.lastModified = AppUtils.currentTimeSeconds();
            country.refresh();
            ThumbnailFileUtils.clearStaleCover(type, -1);
            dbHelper.updateCountryLastVisit(country, photo.dateTaken);
        } else {
            CountryFolder countryNew = new CountryFolder();
            countryNew.sortOrder = addressDetail.countryCode;

            // The Chinese and English spellings of China both map to one folder with fixed names
            // and the code CN.
            if (addressDetail.countryName.equals("中国") || addressDetail.countryName.compareToIgnoreCase("china") == 0) {
                countryNew.name = "中国";
                countryNew.englishName = "China";
                countryNew.flagUrl = "CN";
            } else {
                // getTextType decides which of name, englishName or isoCode receives the country
                // name. Any other return value leaves all three empty.
                switch (AppUtils.getTextType(addressDetail.countryName)) {
                    case 0:
                        countryNew.name = addressDetail.countryName;
                        break;
                    case 1:
                        countryNew.englishName = addressDetail.countryName;
                        break;
                    case 2:
                        countryNew.isoCode = addressDetail.countryName;
                        break;
                }
            }
            countryNew.dateAdded = photo.dateTaken;
            countryNew.addSorted(photo, true);
            CountryFolder unknownCountry = countryById.get(0);
            unknownCountry.items.remove(photo);
            unknownCountry.lastModified = AppUtils.currentTimeSeconds();

            ThumbnailFileUtils.clearStaleCover(type, -1);
            // The value returned by insertCountry becomes the photo's countryId, which the city
            // step below uses as its parent.
            photo.countryId = dbHelper.insertCountry(countryNew);
            synchronized (countryEntries) {
                countryEntries.add(countryNew);
            }
            countryById.put(countryNew.folderId, countryNew);

            TextUtils.isEmpty(countryNew.flagUrl);
        }

        //判断城市
        addressDetail = result.getAddressDetail();
        // A trailing 市 is removed only from names longer than two characters, so 广州市 becomes 广州,
        // while a two-character name keeps its suffix.
        if (!TextUtils.isEmpty(addressDetail.city) && addressDetail.city.length() > 2 && addressDetail.city.lastIndexOf("市") == addressDetail.city.length() - 1) {
            addressDetail.city = addressDetail.city.substring(0, addressDetail.city.length() - 1);
        }
        final String cName = addressDetail.city;
        final int parentId = photo.countryId;
        CityFolder city = null;
        // Cities are searched only under the photo's country. A countryId of 0 skips the search,
        // so a new city is created.
        if (!TextUtils.isEmpty(cName) && parentId != 0) {
            for (CityFolder temp : cityEntries) {
                if (temp.parentId != parentId) {
                    continue;
                }
                if ((temp.countryName != null && temp.countryName.equals(cName)) ||
                        (temp.stateName != null && temp.stateName.equals(cName)) ||
                        (temp.abbreviation != null && temp.abbreviation.equals(cName))) {
                    city = temp;
                    break;
                }
            }
        }
        // A matched city gets the photo, and its last-visit date is updated from dateTaken.
        if (city != null) {
            photo.cityId = city.folderId;
            city.addSorted(photo, true);
            city.refresh();
            dbHelper.updateCityLastVisit(city, photo.dateTaken);
        } else {
            CityFolder cityNew = new CityFolder();
            cityNew.parentId = photo.countryId;
            cityNew.photoCount = result.getCityCode();

            switch (AppUtils.getTextType(addressDetail.city)) {
                case 0:
                    cityNew.countryName = addressDetail.city;
                    break;
                case 1:
                    cityNew.stateName = addressDetail.city;
                    break;
                case 2:
                    cityNew.abbreviation = addressDetail.city;
                    break;
            }
            // When the city name ended up only in stateName, a translation is requested using the
            // parent country's English name, and onTranslated later receives cityNew as its tag.
            if (TextUtils.isEmpty(cityNew.countryName) && !TextUtils.isEmpty(cityNew.stateName)) {
                CountryFolder country2 = countryById.get(cityNew.parentId);
                TranslateUtil.getInstance().translateCity(country2.englishName, cityNew.stateName, this, cityNew);
            }
            cityNew.date = photo.dateTaken;
            // Cities whose province contains 台湾 are created hidden.
            if (!TextUtils.isEmpty(addressDetail.province) && (addressDetail.province.contains("台湾"))) {
                cityNew.hidden = true;
            }
            cityNew.addSorted(photo, true);
            // The value returned by insertCity becomes cityId, which is passed as the parent for
            // the district below.
            photo.cityId = dbHelper.insertCity(cityNew);
            synchronized (cityEntries) {
                cityEntries.add(cityNew);
            }
            cityById.put(cityNew.folderId, cityNew);
        }

        //判断区县
        final int district = 3;
        // Level 3 is the district and level 4 is the town, the same levels doWork loads with
        // loadSubLocations.
        addressDetail = result.getAddressDetail();
        if (!TextUtils.isEmpty(addressDetail.district)) {
            String locName = null;
            String locPinyin = null;
            String locShortName = null;
            switch (AppUtils.getTextType(addressDetail.district)) {
                case 0:
                    locName = addressDetail.district;
                    break;
                case 1:
                    locPinyin = addressDetail.district;
                    break;
                case 2:
                    locShortName = addressDetail.district;
                    break;
            }

            // A district's parent is the city id in cityId. The town below uses the district
            // id in districtId, which is not set here when there is no district.
            photo.districtId = findOrCreateRegion(district, locName, locPinyin, locShortName, photo.cityId, photo);
        }

        //判断城镇
        final int town = 4;
        addressDetail = result.getAddressDetail();
        // The town level uses LocationUtil.getDisplayName rather than component.town, which the
        // fallback above may already have moved into district.
        String townNameStr = LocationUtil.getDisplayName(result);
        if (!TextUtils.isEmpty(townNameStr)) {
            String townName = null;
            String townPinyin = null;
            String townShortName = null;

            switch (AppUtils.getTextType(townNameStr)) {
                case 0:
                    townName = townNameStr;
                    break;
                case 1:
                    townPinyin = townNameStr;
                    break;
                case 2:
                    townShortName = townNameStr;
                    break;
            }

            photo.spotId = findOrCreateRegion(town, townName, townPinyin, townShortName, photo.districtId, photo);
        }

        // The photo, now carrying its address and the folder ids set above, is passed to
        // updateLocationAddress.
        dbHelper.updateLocationAddress(photo);
    }

    @Override
    public void onTranslated(String translatedText, Object tag) {
        // A null translation leaves the city unchanged.
        if (translatedText != null) {
            CityFolder city = (CityFolder) tag;
            Log.d("QueryLocationWorker", AdUtils.newBuilder("translate for ").append(city.stateName).append(" success: ").append(translatedText).toString());

            // Names longer than two characters lose a trailing 市 or 县, so 昆山市 becomes 昆山. The
            // result replaces countryName and is saved through updateCityName.
            if (translatedText.length() > 2 &&
                    (translatedText.lastIndexOf("市") == translatedText.length() - 1 || translatedText.lastIndexOf("县") == translatedText.length() - 1)) {
                translatedText = translatedText.substring(0, translatedText.length() - 1);
            }
            city.countryName = translatedText;
            dbHelper.updateCityName(city);
        }
    }

    /**
     * Type 3 searches districtEntries, and every other type searches townEntries. Under the list
     * lock, entries with the given parentId are checked in list order, each by case-insensitive
     * name, then pinyin, then shortName, and empty values never match. The first hit gets the
     * photo and returns its id. Otherwise a new folder is inserted through insertSubLocation and
     * put at the front of the list, so later searches check it first.
     */
    public int findOrCreateRegion(int type, String locName, String locPinyin, String locShortName, int parentId, MediaItem photo) {
        List<LocationFolder> eList;

        if (type == 3) {
            eList = districtEntries;
        } else {
            eList = townEntries;
        }
        LocationFolder folder = null;

        synchronized (eList) {
            for (LocationFolder temp : eList) {
                if (temp.parentId != parentId) {
                    continue;
                }
                if (!TextUtils.isEmpty(temp.name) && !TextUtils.isEmpty(locName) && temp.name.compareToIgnoreCase(locName) == 0) {
                    if (photo != null) {
                        temp.addSorted(photo, true);
                        temp.refresh();
                    }
                    return temp.folderId;
                }
                if (!TextUtils.isEmpty(temp.pinyin) && !TextUtils.isEmpty(locPinyin) && temp.pinyin.compareToIgnoreCase(locPinyin) == 0) {
                    if (photo != null) {
                        temp.addSorted(photo, true);
                        temp.refresh();
                    }
                    return temp.folderId;
                }
                if (!TextUtils.isEmpty(temp.shortName) && !TextUtils.isEmpty(locShortName) && temp.shortName.compareToIgnoreCase(locShortName) == 0) {
                    if (photo != null) {
                        temp.addSorted(photo, true);
                        temp.refresh();
                    }
                    return temp.folderId;
                }
            }
        }

        folder = new LocationFolder(type);
        folder.name = locName;
        folder.pinyin = locPinyin;
        folder.shortName = locShortName;
        folder.parentId = parentId;
        folder.folderId = dbHelper.insertSubLocation(type, folder);
        // A null photo still creates the folder and returns its id, but no item is added to it.
        if (photo != null) {
            folder.addSorted(photo, true);
        }

        if (type == 3) {
            eList = districtEntries;
        } else {
            eList = townEntries;
        }

        synchronized (eList) {
            eList.add(0, folder);
        }

        return folder.folderId;
    }
}
