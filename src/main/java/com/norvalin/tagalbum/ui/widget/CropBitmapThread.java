/*
 * Maps an on-screen editor box back to pixel coordinates of the shown image and widens it into a
 * square crop that stays inside the image. It then decodes that region and passes the model input
 * buffer to the callback, on this worker thread. The mapping assumes the image is drawn centered
 * on the screen at the activity's current scale.
 */
package com.norvalin.tagalbum.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

import album.fragment.ImageViewTopFragment;

import album.model.MediaItem;

import app.util.AppUtils;
import app.util.ImageUtils;
import app.util.TensorFlowUtils;

public class CropBitmapThread extends Thread {
    public final PersonEditView.EditorBox region;
    public final ImageViewTopFragment source;
    public final ImageViewActivity activity;
    /**
     * Called exactly once per run, with a null buffer when decoding fails, so receivers can count
     * deliveries.
     */
    public final CropCallback callback;
    public final PersonEditView view;

    @Override
    public void run() {
        RectF bounds = region.originalBounds;
        Rect rect = new Rect((int)bounds.left, (int)bounds.top,
                (int)bounds.right, (int)bounds.bottom);
        MediaItem item = source.item;
        float scale = activity.getCurrentScale();
        int[] screenSize = AppUtils.screenSize;
        // item.orientation and item.duration serve here as the image's width and height in pixels.
        // Example: a 2000x1000 image at scale 0.54 on a 1080x1920 screen is drawn 1080x540, so
        // offsetX is 0 and offsetY is 690, and a screen left edge of 100 maps to about 185.
        int bmpWidth = (int)(item.orientation * scale);
        int bmpHeight = (int)(item.duration * scale);
        int offsetX = (screenSize[0] - bmpWidth) / 2;
        int offsetY = (screenSize[1] - bmpHeight) / 2;
        rect.left = (int)((rect.left - offsetX) / scale);
        rect.top = (int)((rect.top - offsetY) / scale);
        rect.right = (int)((rect.right - offsetX) / scale);
        rect.bottom = (int)((rect.bottom - offsetY) / scale);

        // square crop around the box, clamped to the image
        float cropSize = Math.max(rect.width(), rect.height());
        // The square side is the longer box side, capped by the shorter image side so it can fit;
        // a 100x60 box grows 20 pixels up and 20 down into 100x100.
        cropSize = Math.min(cropSize, Math.min(item.orientation, item.duration));
        float offW = (cropSize - rect.width()) / 2;
        float offH = (cropSize - rect.height()) / 2;
        rect.left = (int)Math.max(rect.left - offW, 0);
        rect.top = (int)Math.max(rect.top - offH, 0);
        // Right and bottom are computed from the already clamped left and top, so near the far
        // edges the crop is cut short instead of shifted back inside.
        rect.right = (int)Math.min(rect.left + cropSize, item.orientation);
        rect.bottom = (int)Math.min(rect.top + cropSize, item.duration);
        Log.d("PersonEditView", "fixed bounding box: " + rect + ", " + rect.width() + "x" + rect.height());

        Log.d("PersonEditView", "decode and crop bitmap");
        Bitmap bitmap = ImageUtils.decodeRegionRotated(item.path, rect);
        if (bitmap == null) {
            Log.d("PersonEditView", "decode and crop bitmap failed");
            callback.onCropped(region, null);
        }
        else {
            callback.onCropped(region, TensorFlowUtils.toInputBuffer(bitmap));
        }
    }

    public CropBitmapThread(final PersonEditView view, PersonEditView.EditorBox region,
                            ImageViewTopFragment fragment, ImageViewActivity activity, CropCallback callback) {
        this.view = view;
        this.source = fragment;
        this.activity = activity;
        this.callback = callback;
        this.region = region;
    }
}
