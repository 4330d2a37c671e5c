package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's reverse-geocode answer: the formatted address, its parts
 * (one object, which readers may adjust in place), the city code and the nearby points of interest.
 */
public class ReverseGeoCodeResult extends SearchResult {
    String address;
    AddressComponent addressDetail;
    int cityCode;
    List<PoiInfo> poiList;

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public int getCityCode() {
        return cityCode;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public static class AddressComponent {
        public String countryName;
        public int countryCode;
        public String countryCodeIso2;
        public String province;
        public String city;
        public String district;
        public String town;
        public String street;
    }
}
