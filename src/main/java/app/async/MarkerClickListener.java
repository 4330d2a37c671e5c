/*
 * Shows a popup over a tapped footprint marker. A button with white text, labelled with the
 * marker's title and wired to ActionClickListener with tag 3, is wrapped in an InfoWindow anchored
 * at the marker and shown on the activity's map.
 */
package app.async;

import android.graphics.Color;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.FootprintMapActivity;

import app.tips.ActionClickListener;

public final class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

    public final FootprintMapActivity activity;

    public MarkerClickListener(FootprintMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        Button button = new Button(activity);
        button.setBackgroundResource(R.drawable.map_tips_bg);
        button.setText(marker.getTitle());
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(new ActionClickListener(activity, 3));
        LatLng position = marker.getPosition();
        // The value -47 is the window's vertical offset from the marker position.
        InfoWindow window = new InfoWindow(button, position, -47);
        activity.baiduMap.showInfoWindow(window);
        // Returning true consumes the tap, so the map's default marker handling does not run.
        return true;
    }
}
