package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in for the Baidu Map SDK's camera change: a centre and zoom, or bounds with padding. */
public class MapStatusUpdate {
    LatLng target;
    float zoom;
    LatLngBounds bounds;
    int[] padding;
}
