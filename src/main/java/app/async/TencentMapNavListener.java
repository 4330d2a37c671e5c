/*
 * Click listener shared by two screens and selected by tag. Tag 0 refreshes a ScrollActivity's
 * scroll helper. Any other tag, from ShowInMapActivity, starts a driving route in the
 * com.tencent.map app to the current image's location. The route is sent as a routeplan URI whose
 * query carries the travel type, the destination coordinates and, when known, a localized place
 * name.
 */
package app.async;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ScrollActivity;
import com.norvalin.tagalbum.ui.activity.ShowInMapActivity;

import album.model.LocationFolder;
import album.model.MediaItem;
import app.util.AppUtils;

public final class TencentMapNavListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public TencentMapNavListener(AppCompatActivity activity, int tag) {
        this.action = tag;
        this.target = activity;
    }

    @Override
    public final void onClick(View view) {
        // The target is cast on each click, so the tag must match the type of activity passed in.
        switch (this.action) {
            case 0:
                ((ScrollActivity) target).scrollHelper.refresh();
                return;
            default: {
                // start navigation in Tencent Maps
                ShowInMapActivity activity = (ShowInMapActivity) target;
                try {
                    // If the app is not installed, only the toast is shown and no intent is sent.
                    if (!AppUtils.isPackageInstalled(activity, "com.tencent.map")) {
                        Toast.makeText(activity, R.string.tencent_not_installed, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setPackage("com.tencent.map");
                        Uri.Builder builder = Uri.parse("qqmap://map/routeplan").buildUpon();
                        builder.appendQueryParameter("type", "drive");
                        MediaItem item = activity.imageRecord;
                        // With no image record, the URI carries only the travel type.
                        if (item != null) {
                            builder.appendQueryParameter("tocoord", AppUtils.formatLatLng(item));
                            // A spotId of 0 or less adds no place name. Otherwise the folder is
                            // looked up with the constant 4, and the name is skipped if no folder
                            // is found.
                            if (activity.imageRecord.spotId > 0) {
                                LocationFolder folder = AppUtils.getMainService().getLocationById(activity.imageRecord.spotId, 4);
                                if (folder != null) {
                                    builder.appendQueryParameter("to", AppUtils.pickLocalizedText(activity, folder));
                                }
                            }
                        }
                        intent.setData(builder.build());
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, R.string.tencent_not_installed, Toast.LENGTH_SHORT).show();
                } finally {
                    // The popup is dismissed on every path: success, missing app, or error.
                    activity.navigationPopup.dismiss();
                }
                return;
            }
        }
    }
}
