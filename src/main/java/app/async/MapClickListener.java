/*
 * Closes the footprint map's info window whenever the bare map is tapped, so a window opened by a
 * marker tap goes away. Taps on points of interest are ignored.
 */
package app.async;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.norvalin.tagalbum.ui.activity.FootprintMapActivity;

public class MapClickListener implements BaiduMap.OnMapClickListener {

    public final FootprintMapActivity activity;

    public MapClickListener(FootprintMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        activity.baiduMap.hideInfoWindow();
    }

    @Override
    public void onMapPoiClick(MapPoi poi) {
    }
}
