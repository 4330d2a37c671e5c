/*
 * Text tag view that switches between its plain background and a nine-patch built in code, which
 * draws a close icon over the background's top-right corner. The nine-patch size comes from the
 * background's corner radius and the icon size, and its padding keeps the text clear of the icon.
 * While that editable background is shown, a touch in the icon's corner area goes to the close
 * listener. The constructor tints the background and calls buildNinePatch before updateBackground,
 * which relies on it.
 */
package com.norvalin.tagalbum.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.norvalin.tagalbum.R;

import app.util.ImageUtils;
import app.util.IntPair;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TagWidget extends AppCompatTextView {
    public Drawable closeIcon;
    public boolean closeEnabled;
    public Drawable baseBackground;
    public Drawable ninePatchBackground;
    public IntPair closeArea = new IntPair();
    public OnCloseListener closeListener = null;

    /**
     * Expects baseBackground to be a GradientDrawable and closeIcon to be set; the result replaces
     * ninePatchBackground.
     */
    public final void buildNinePatch() {
        GradientDrawable gradientDrawable = (GradientDrawable)baseBackground;
        float radius = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            radius = gradientDrawable.getCornerRadius();
        }
        else {
            // getCornerRadius() is not available before API 24, read the gradient state instead
            try {
                Field field1 = GradientDrawable.class.getDeclaredField("mGradientState");
                field1.setAccessible(true);
                Object radiusObj = field1.get(gradientDrawable);

                Field field2 = Class.forName("android.graphics.drawable.GradientDrawable$GradientState").getDeclaredField("mRadius");
                field2.setAccessible(true);
                radius = (float)field2.get(radiusObj);
            }
            catch (Exception e) {
                // On failure the radius stays 0, so the fallback size below is 2x2 unless the
                // drawable or the icon is larger.
                e.printStackTrace();
            }
        }
        int padding = (int)radius;
        // Without a minimum size the background gets two corner radii plus 2 pixels, so radius 12
        // gives 26, and each side is raised to the icon size plus 2 when the icon is larger.
        int width = baseBackground.getMinimumWidth() <= 0 ? padding * 2 + 2 : baseBackground.getMinimumWidth();
        if (width < closeIcon.getIntrinsicWidth()) {
            width = closeIcon.getIntrinsicWidth() + 2;
        }
        int height = baseBackground.getMinimumHeight() <= 0 ? padding * 2 + 2 : baseBackground.getMinimumHeight();
        if (height < closeIcon.getIntrinsicHeight()) {
            height = closeIcon.getIntrinsicHeight() + 2;
        }
        // The mask is half an icon larger on the right and top: the background is drawn shifted
        // down by half the icon height and the icon at the top right, so half of it overhangs the
        // background.
        Bitmap mask = Bitmap.createBitmap(width + closeIcon.getIntrinsicWidth() / 2,
                height + closeIcon.getIntrinsicHeight() / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);

        Matrix matrix = new Matrix();
        matrix.postTranslate(0, closeIcon.getIntrinsicHeight() / 2.0f);
        Bitmap backgroundBitmap = ImageUtils.drawableToBitmap(baseBackground, width, height);
        canvas.drawBitmap(backgroundBitmap, matrix, null);

        matrix.reset();
        matrix.postTranslate(width - closeIcon.getIntrinsicWidth() / 2.0f, 0);
        canvas.drawBitmap(ImageUtils.drawableToBitmap(closeIcon, 0, 0), matrix, null);

        ImageUtils.BitmapInfo bitmapInfo = new ImageUtils.BitmapInfo(getResources(), mask);
        Rect closeMargin = new Rect();
        baseBackground.getPadding(closeMargin);
        closeMargin.top += closeIcon.getIntrinsicHeight() / 2;
        // Right padding clears the icon: with a 40-pixel icon and 16 pixels of padding, 20 is not
        // below 16, so it becomes 40; with 24 pixels of padding it becomes 24 plus 20, which is
        // 44.
        closeMargin.right = closeIcon.getIntrinsicWidth() / 2 < closeMargin.right ?
                closeMargin.right + closeIcon.getIntrinsicWidth() / 2 : closeIcon.getIntrinsicWidth();

        // Only a 2-pixel column and a 2-pixel row through the middle of the background stretch, so
        // the corners and the icon keep their size. The row is shifted down by half the icon
        // height because the background starts that far down.
        bitmapInfo.positions.add(width / 2);
        bitmapInfo.positions.add(width / 2 + 2);
        bitmapInfo.offsets.add(closeIcon.getIntrinsicHeight() / 2 + height / 2);
        bitmapInfo.offsets.add(closeIcon.getIntrinsicHeight() / 2 + height / 2 + 2);
        // padding order: left, right, top, bottom
        bitmapInfo.counts[0] = closeMargin.left;
        bitmapInfo.counts[1] = closeMargin.right;
        bitmapInfo.counts[2] = closeMargin.top;
        bitmapInfo.counts[3] = closeMargin.bottom;

        NinePatchDrawable drawable = null;
        if (bitmapInfo.bitmap != null) {
            // without stretch regions, stretch across the whole bitmap
            if (bitmapInfo.positions.size() == 0) {
                bitmapInfo.positions.add(0);
                bitmapInfo.positions.add(bitmapInfo.width);
            }
            if (bitmapInfo.offsets.size() == 0) {
                bitmapInfo.offsets.add(0);
                bitmapInfo.offsets.add(bitmapInfo.height);
            }
            // serialized nine-patch chunk: header, padding, x divs, y divs and 9 colors
            ByteBuffer buffer = ByteBuffer.allocate((bitmapInfo.offsets.size() + bitmapInfo.positions.size() + 8 + 9) * 4)
                    .order(ByteOrder.nativeOrder());
            buffer.put((byte) 1);
            buffer.put((byte) bitmapInfo.positions.size());
            buffer.put((byte) bitmapInfo.offsets.size());
            buffer.put((byte) 9);
            buffer.putInt(0);
            buffer.putInt(0);
            buffer.putInt(bitmapInfo.counts[0]);
            buffer.putInt(bitmapInfo.counts[1]);
            buffer.putInt(bitmapInfo.counts[2]);
            buffer.putInt(bitmapInfo.counts[3]);
            buffer.putInt(0);
            for (Integer position : bitmapInfo.positions) {
                buffer.putInt(position);
            }
            for (Integer offset : bitmapInfo.offsets) {
                buffer.putInt(offset);
            }
            // A color entry of 1 marks its region as not a single solid color, so that part of the
            // bitmap is drawn normally.
            for (int i = 0; i < 9; i++) {
                buffer.putInt(1);
            }
            byte[] chunk = buffer.array();
            int[] chunkPadding = bitmapInfo.counts;
            drawable = new NinePatchDrawable(bitmapInfo.resources, bitmapInfo.bitmap, chunk,
                    new Rect(chunkPadding[0], chunkPadding[2], chunkPadding[1], chunkPadding[3]), null);
        }
        ninePatchBackground = drawable;
    }

    public TagWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagWidget);
        closeIcon = typedArray.getDrawable(1);
        boolean editable = typedArray.getBoolean(2, false);
        int tintColor = typedArray.getColor(0, 0x1E240);
        typedArray.recycle();

        baseBackground = getBackground();
        // 0x1E240 is only the marker default for no tint given; mutate keeps the tint from
        // reaching other drawables that share this background's state.
        if (baseBackground!= null && tintColor != 0x1E240) {
            baseBackground = baseBackground.mutate();
            baseBackground.setTint(tintColor);
        }

        buildNinePatch();
        updateBackground(editable);

        // The close touch area is one icon wide and one icon tall at the view's top right.
        closeArea.first = closeIcon.getIntrinsicWidth();
        closeArea.second = closeIcon.getIntrinsicHeight();
    }

    public void updateBackground(boolean editable) {
        closeEnabled = editable;
        setBackground(null);
        setBackground(editable ? ninePatchBackground : baseBackground);
        Rect closeMargin = new Rect();
        // Padding follows whichever background is chosen, so in editable mode the nine-patch
        // padding keeps the text off the close icon.
        getBackground().getPadding(closeMargin);
        setPadding(closeMargin.left, closeMargin.top, closeMargin.right, closeMargin.bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN must return true for the matching ACTION_UP to arrive; every event in the
        // area is consumed, and the listener fires only on up.
        if (closeEnabled && event.getX() > getWidth() - closeArea.first && event.getY() < closeArea.second) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (closeListener != null) {
                    closeListener.onClose(this);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setTint(int tintColor) {
        // The tint changes baseBackground in place, but the rebuilt nine-patch is shown only after
        // the next updateBackground call.
        baseBackground.setTint(tintColor);
        buildNinePatch();
    }

    public interface OnCloseListener {
        void onClose(View v);
    }
}
