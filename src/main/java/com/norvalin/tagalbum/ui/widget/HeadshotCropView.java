/*
 * Draws a half-transparent dark mask with a clear square hole that marks the crop area over a
 * SubsamplingScaleImageView. The user drags the hole, and when the drag ends it is pushed back
 * inside the image and the screen. The same clamping runs whenever the image's scale or centre
 * changes. getCropRect turns the view-space hole into image source coordinates. setBgImage must be
 * called before a drag ends or before getCropRect, because both use bgImage without a null check.
 */
package com.norvalin.tagalbum.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.util.AppUtils;

public class HeadshotCropView extends View {
    public static final int DEFAULT_VALUE = 0;

    public final Paint maskPaint = new Paint();
    /**
     * Paint with the CLEAR mode, which erases the mask pixels inside the crop rectangle.
     */
    public final Paint clearPaint = new Paint();
    /**
     * Crop area in view coordinates; it is moved but never resized.
     */
    public final RectF cropRect = new RectF();
    public boolean dragging = false;
    public final PointF lastTouch = new PointF();

    public SubsamplingScaleImageView bgImage;

    /**
     * Maps both corners through the image view; returns null when either conversion returns null.
     */
    public RectF getCropRect(){
        PointF topLeft = bgImage.viewToSourceCoord(cropRect.left, cropRect.top);
        PointF bottomRight = bgImage.viewToSourceCoord(cropRect.right, cropRect.bottom);
        if( topLeft != null && bottomRight != null)
            return new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
        else
            return null;
    }

    public HeadshotCropView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, DEFAULT_VALUE);
    }

    public HeadshotCropView(Context context,
                           @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        // Gives the view its own layer, so CLEAR erases only this view's mask and the image
        // beneath shows through the hole.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Alpha 0x7F makes the mask roughly half-transparent black.
        maskPaint.setColor(0x7F000000);
        maskPaint.setAntiAlias(true);
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Centres a 500-pixel square on the screen; on a 1080x1920 screen x0=290 and y0=710,
        // giving the rectangle (290,710)-(790,1210).
        float x0 = (AppUtils.screenSize[0] - 500)/2.0F, y0 = (AppUtils.screenSize[1] - 500)/2.0F;
        cropRect.set(x0, y0, AppUtils.screenSize[0] - x0, AppUtils.screenSize[1] - y0);
    }

    // Keeps the crop rectangle inside the image and inside the screen.
    public final void clampCropRect(){
        int curOrientation = bgImage.getAppliedOrientation();
        boolean swap = curOrientation == SubsamplingScaleImageView.ORIENTATION_90 ||
                curOrientation == SubsamplingScaleImageView.ORIENTATION_270;

        int imageMaxW = swap ? bgImage.getSHeight() : bgImage.getSWidth();
        int imageMaxH = swap ? bgImage.getSWidth() : bgImage.getSHeight();

        PointF topLeft = bgImage.viewToSourceCoord(cropRect.left, cropRect.top);
        PointF bottomRight = bgImage.viewToSourceCoord(cropRect.right, cropRect.bottom);

        if( topLeft != null && bottomRight != null){
            // sourceToViewCoord(0,0) is where the image's top-left corner sits in the view, so the
            // rectangle's left edge moves to it.
            if( topLeft.x < 0 )
                cropRect.offsetTo(bgImage.sourceToViewCoord(0,0).x, cropRect.top);
            if( topLeft.y < 0 )
                cropRect.offsetTo(cropRect.left, bgImage.sourceToViewCoord(0,0).y);
            if( bottomRight.x > imageMaxW )
                cropRect.offsetTo(bgImage.sourceToViewCoord(imageMaxW,0).x - cropRect.width(), cropRect.top);
            if( bottomRight.y > imageMaxH )
                cropRect.offsetTo(cropRect.left, bgImage.sourceToViewCoord(0,imageMaxH).y - cropRect.height());

            // Screen limits come from AppUtils.screenSize; a left edge of -30 shifts the rectangle
            // right by 30, to 0.
            if( cropRect.left < 0)
                cropRect.offset(-cropRect.left, 0);
            if( cropRect.top < 0)
                cropRect.offset(0, -cropRect.top);
            if( cropRect.right > AppUtils.screenSize[0] )
                cropRect.offset(AppUtils.screenSize[0] - cropRect.right, 0);
            if( cropRect.bottom > AppUtils.screenSize[1] )
                cropRect.offset(0, AppUtils.screenSize[1] - cropRect.bottom);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Covers the whole screen area with the mask, then clears the crop rectangle from it.
        canvas.drawRect(0, 0, AppUtils.screenSize[0], AppUtils.screenSize[1], maskPaint);
        canvas.drawRect(cropRect, clearPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event outside the rectangle returns false, so the gesture can go to views
        // underneath, such as the image.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                    if ( event.getX() >= cropRect.left && event.getX() <= cropRect.right &&
                            event.getY() >= cropRect.top && event.getY() <= cropRect.bottom) {
                        dragging = true;
                        lastTouch.set(event.getX(), event.getY());
                        return true;
                    }
                break;
            case MotionEvent.ACTION_MOVE:
                if( dragging) {
                    // Moves by the change since the last event; no clamping happens while the
                    // finger is moving.
                    cropRect.offset(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    lastTouch.set(event.getX(), event.getY());
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if( dragging) {
                    dragging = false;
                    // Applies the last movement, then clamps once, when the drag ends.
                    cropRect.offset(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    clampCropRect();
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag stops without clamping, so the rectangle stays where the last
                // move left it.
                if( dragging) {
                    dragging = false;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Installs a state listener on the image, replacing any it already had, so the hole stays
     * inside the image as it is zoomed or panned.
     */
    public void setBgImage(SubsamplingScaleImageView bgImage) {
        this.bgImage = bgImage;
        this.bgImage.setOnStateChangedListener(new SubsamplingScaleImageView.OnStateChangedListener() {
            @Override
            public void onScaleChanged(float newScale, int origin) {
                clampCropRect();
                invalidate();
            }

            @Override
            public void onCenterChanged(PointF newCenter, int origin) {
                clampCropRect();
                invalidate();
            }
        });
    }
}
