/*
 * Background thread that decodes the image shown in ImageViewActivity, scans it for codes and
 * reports the result on the UI thread. The file is decoded into a Bitmap and passed to
 * BarcodeScannerTask as an ImageInput. The BarcodeCallback recycles the bitmap and hides loading
 * before acting. No result gives a toast, one result opens a link dialog with its text, and
 * several results place a tappable marker over each code in a full-screen popup held by the
 * activity, whose clicks go to the activity.
 */
package app.async;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import album.model.MediaItem;
import app.ads.AdUtils;
import app.barcode.BarcodeCallback;
import app.barcode.BarcodeScannerTask;
import app.barcode.ImageInput;
import app.crop.CropInfo;
import app.dialog.LinkTextDialog;
import app.util.AppUtils;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

import java.util.List;

public class QrCodeDecodeThread extends Thread {

    public final ImageViewActivity activity;

    public QrCodeDecodeThread(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // In paged mode the pager position is one ahead of the view-model index, so position 3
        // reads image 2. In single-image mode the two are equal.
        int position = !activity.singleImageMode ? activity.currentPosition - 1 : activity.currentPosition;
        MediaItem item = activity.viewModel.getImage(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the whole image at full resolution, not only its bounds.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(item.path, options);
        // A null bitmap means the file could not be decoded. Loading is hidden and a Runnable is
        // posted to the UI thread before returning, so no scan starts.
        if(bitmap == null){
            Log.d("ImageViewActivity", "decode bitmap for qrcode failed");
            activity.showLoading(false);
            activity.runOnUiThread(new androidx.core.widget.a_2(this, 7));
            return;
        }
        BarcodeScannerTask scanTask = new BarcodeScannerTask(activity,
                new BarcodeCallback() {
                    @Override
                    public void onSuccess(@NonNull List<CropInfo> list) {
                        // The bitmap is recycled as soon as the scan reports and must not be used
                        // after this. The result list is read only inside the posted Runnable.
                        bitmap.recycle();
                        activity.showLoading(false);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (list.size() == 0) {
                                    Toast.makeText(activity, R.string.no_qrcode_in_image, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // A single code is shown directly as text in a link dialog, with
                                // no marker overlay.
                                if (list.size() == 1) {
                                    new LinkTextDialog(activity).showLinkDialog(activity.getString(R.string.dialog_title_qrcode_result), list.get(0).source.getText());
                                    return;
                                }
                                // With several codes, the page is set upright, unscaled and
                                // centred, and auto-rotation and the info bar are switched off.
                                // The marker positions below are therefore computed against an
                                // upright, unscaled page.
                                activity.disableAutoRotate();
                                activity.pagerAdapter.getPageView(activity.currentPosition).setOrientation(0);
                                activity.pagerAdapter.getPageView(activity.currentPosition).resetScaleAndCenter();
                                activity.setInfoVisible(false);
                                // The popup is created once and reused on later scans. Its content
                                // is a FrameLayout with id 1000 whose clicks go to the activity.
                                if (activity.menuPopup == null) {
                                    FrameLayout frameLayout = new FrameLayout(activity);
                                    frameLayout.setId(1000);
                                    frameLayout.setOnClickListener(activity);
                                    activity.menuPopup = new PopupWindow(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    activity.menuPopup.setAnimationStyle(0);
                                }
                                // If the EXIF data cannot be read, this stays ORIENTATION_NORMAL
                                // and the boxes are used as scanned.
                                int attributeInt = ExifInterface.ORIENTATION_NORMAL;
                                try {
                                    attributeInt = new ExifInterface(item.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                } catch (Exception e) {
                                }
                                FrameLayout frameLayout2 = (FrameLayout) activity.menuPopup.getContentView();
                                // Markers from an earlier scan are cleared before the new ones are
                                // added.
                                frameLayout2.removeAllViews();
                                // The enabled state and the default state both use the primary
                                // colour, so markers look the same in every state.
                                ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, new int[0]}, new int[]{activity.getResources().getColor(R.color.primary), activity.getResources().getColor(R.color.primary)});
                                // one round marker per detected code, placed at the centre of its bounding box
                                for (CropInfo cropInfo : list) {
                                    View view = new View(activity);
                                    view.setBackgroundResource(R.drawable.icon_round_bg);
                                    view.setBackgroundTintList(colorStateList);
                                    view.setTag(cropInfo);
                                    view.setId(1001);
                                    view.setOnClickListener(activity);
                                    // Each marker is 30 dp square. It carries its CropInfo as tag
                                    // and id 1001, so a click reaches the activity with the
                                    // matching code attached.
                                    int dpToPx = AppUtils.dpToPx(activity, 30.0f);
                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dpToPx, dpToPx);
                                    Rect rect = cropInfo.cropRect;
                                    Log.d("ImageViewActivity", "bounding box: " + rect);
                                    // A code without a bounding box gets no marker; the view built
                                    // for it is dropped.
                                    if (rect == null) {
                                        continue;
                                    } else {
                                        // Rotated EXIF images have their boxes remapped by
                                        // subtracting coordinates from item.orientation and
                                        // item.duration. For ROTATE_90 with item.orientation 1000,
                                        // a box (left 100, top 200, right 300, bottom 400) becomes
                                        // (600, 100, 800, 300). EXIF values other than 90, 180 and
                                        // 270 keep the box unchanged.
                                        if (attributeInt != ExifInterface.ORIENTATION_ROTATE_180) {
                                            switch (attributeInt) {
                                                case ExifInterface.ORIENTATION_ROTATE_90 :
                                                    rect = new Rect(item.orientation - rect.bottom, rect.left, item.orientation - rect.top, rect.right);
                                                    break;
                                                case ExifInterface.ORIENTATION_ROTATE_270 :
                                                    rect = new Rect(rect.top, item.orientation - rect.right, rect.bottom, item.orientation - rect.left);
                                                    break;
                                            }
                                        } else {
                                            rect = new Rect(item.orientation - rect.right, item.duration - rect.bottom, item.orientation - rect.left, item.duration - rect.top);
                                        }
                                        // computeOffset takes one coordinate plus -1 for the other
                                        // axis. Each margin is the box centre in view terms minus
                                        // half the marker size. If left and right map to 300 and
                                        // 400 and the marker is 90 px, leftMargin is 350 - 45 =
                                        // 305.
                                        int computeOffset = activity.computeOffset(rect.left, -1);
                                        int computeOffset2 = activity.computeOffset(rect.right, -1);
                                        int computeOffset3 = activity.computeOffset(-1, rect.top);
                                        layoutParams.leftMargin = ((computeOffset + computeOffset2) / 2) - (dpToPx / 2);
                                        layoutParams.topMargin = ((computeOffset3 + activity.computeOffset(-1, rect.bottom)) / 2) - (dpToPx / 2);
                                        Log.d("ImageViewActivity", AdUtils.newBuilder("margin: ").append(layoutParams.leftMargin).append(",").append(layoutParams.topMargin).toString());
                                        view.setLayoutParams(layoutParams);
                                        frameLayout2.addView(view);
                                    }
                                }
                                // The popup has MATCH_PARENT size and is anchored to the decor
                                // view, so it covers the window with the markers.
                                activity.menuPopup.showAsDropDown(activity.getWindow().getDecorView());
                                return;
                            }
                        });
                    }

                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                        bitmap.recycle();
                        activity.showLoading(false);
                        activity.runOnUiThread(new androidx.appcompat.widget.a_2(this, 4));
                    }
                }
        );
        // The scan runs through the task's scanner on an ImageInput built from the bitmap with
        // second argument 0. The start time from elapsedRealtime is passed to process along with
        // it.
        long currentTimeMillis = SystemClock.elapsedRealtime();
        ImageInput imageInput = ImageInput.fromBitmap(bitmap, 0);
        scanTask.process(scanTask.scanner.process(imageInput), currentTimeMillis);
    }
}
