package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu Map SDK's geocoder listener (the reverse-geocode answer only). */
public interface OnGetGeoCoderResultListener {
    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
