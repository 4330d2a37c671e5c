/*
 * Shows one point on a Baidu map and offers navigation to it. onCreate reads the address, image id
 * and coordinates from the launching intent, converts the GPS coordinates to Baidu coordinates,
 * drops a marker there and zooms in. The options menu opens a bottom popup with Baidu, Gaode,
 * Tencent and cancel choices, each handled by a listener built with this activity.
 * buildNavigationDestination turns the loaded image record into a destination string. The
 * activity's resume, pause and destroy callbacks are forwarded to the MapView.
 */
package com.norvalin.tagalbum.ui.activity;

import app.ads.AdUtils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.async.MultiActionClickListener;
import app.async.TencentMapNavListener;
import app.async.ViewClickHandler;
import app.async.ShowInMapPopupDismissListener;
import app.tips.ActionClickListener;
import app.util.AppUtils;
import geocode.LocationUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;

import album.model.LocationFolder;
import album.model.MediaItem;

/**
 * An activity locate image of specified location in the map view.
 */
public class ShowInMapActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Default for a missing "imageId" extra; only ids greater than this make onCreate look up
     * imageRecord.
     */
    public static final int INVALID_ID = 0;
    public BaiduMap baiduMap = null;
    public MapView mapView = null;
    /**
     * Stays null when the intent has no positive id or the lookup finds nothing, and
     * buildNavigationDestination then returns an empty string.
     */
    public MediaItem imageRecord;
    /**
     * Kept so a second menu tap while the popup is up returns early instead of stacking another
     * popup.
     */
    public PopupWindow navigationPopup;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (navigationPopup != null && navigationPopup.isShowing()) {
            return true;
        }

        // Inflated with no parent, so the root's layout params are ignored and the PopupWindow's
        // MATCH_PARENT by WRAP_CONTENT size applies.
        View content = LayoutInflater.from(this).inflate(R.layout.dialog_navigation, null);
        content.findViewById(R.id.navi_by_baidu).setOnClickListener(new ActionClickListener(this, 5));
        content.findViewById(R.id.navi_by_gaode).setOnClickListener(new ViewClickHandler(this, 1));
        content.findViewById(R.id.navi_by_tencent).setOnClickListener(new TencentMapNavListener(this, 1));
        content.findViewById(R.id.cancel).setOnClickListener(new MultiActionClickListener(this, 3));
        // Dims the whole activity window to alpha 0.5 while the popup is shown; nothing in this
        // method restores it, and the dismiss listener is given this activity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        navigationPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        navigationPopup.setAnimationStyle(R.style.BottomPopupAnimation);
        navigationPopup.setOutsideTouchable(true);
        navigationPopup.setOnDismissListener(new ShowInMapPopupDismissListener(this));
        // Anchored to mapView, so this relies on onCreate having already set it.
        navigationPopup.showAtLocation(mapView, Gravity.BOTTOM, 0, 0);

        AppSettings settings = AppSettings.getInstance();
        // The tips flag is cleared each time the popup opens, and commit writes it synchronously.
        settings.editor.putBoolean("showNavigationTips", false);
        settings.editor.commit();

        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Slides out to the right, reversing the slide-in that onCreate sets up.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_in_map);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        ActionBar bar = getSupportActionBar();
        // Only the custom view is shown, so the default title is hidden and the address extra
        // appears in the custom title instead; this needs a theme with a support action bar, since
        // bar is not null-checked.
        bar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.layout.common_action_bar);
        View custom = bar.getCustomView();
        custom.findViewById(R.id.back).setOnClickListener(this);
        ((TextView) custom.findViewById(R.id.title)).setText(getIntent().getStringExtra("address"));

        int imageId = getIntent().getIntExtra("imageId", INVALID_ID);
        if (imageId > 0) {
            imageRecord = AppUtils.getMainService().getImageById(imageId);
        }

        mapView = findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        // Both extras are floats that default to 0.0f, so a missing extra puts the point at a
        // converted (0, 0).
        LatLng gps = LocationUtil.gpsToBaiduLatLng(getIntent().getFloatExtra("latitude", 0.0f),
                getIntent().getFloatExtra("longitude", 0.0f));
        // If the drawable fails to load, no marker is added, but the camera still moves to the
        // point.
        Bitmap bitmap = AppUtils.loadDrawableBitmap(this, R.drawable.location_marker);
        if (bitmap != null) {
            baiduMap.addOverlay(new MarkerOptions()
                    .position(gps)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        }
        // Zoom level 19 is a close street-level view centered on the converted point.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(gps, 19f));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AppUtils.setMenuIconsVisible(menu, true);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.show_in_map, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // MapView needs its own lifecycle calls; here it is destroyed before the activity's super
        // call.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * Builds the navigation destination: an optional location name followed by the image's coordinates.
     */
    public final String buildNavigationDestination() {
        MediaItem item = this.imageRecord;
        String destination = "";
        if (item != null) {
            String locationName = null;
            // The location lookup is skipped when spotId is zero or negative, leaving only the
            // coordinates.
            if (item.spotId > 0) {
                LocationFolder tag = AppUtils.getMainService().getLocationById(this.imageRecord.spotId, 4);
                if (tag != null) {
                    locationName = AppUtils.pickLocalizedText(this, tag);
                }
            }
            // A null or empty name leaves the string without the "name:" and "|latlng:" pieces.
            if (!TextUtils.isEmpty(locationName)) {
                destination = AdUtils.concatThree("name:", locationName, "|latlng:");
            }
            // Coordinates are appended as latitude, a comma, then longitude; for example a name
            // "Park" at 31.2, 121.5 gives the name pieces followed by "31.2,121.5", and with no
            // name just "31.2,121.5".
            destination = AdUtils.newBuilder(destination).append(this.imageRecord.latitude).append(",")
                    .append(this.imageRecord.longitude).toString();
        }
        return destination;
    }
}
