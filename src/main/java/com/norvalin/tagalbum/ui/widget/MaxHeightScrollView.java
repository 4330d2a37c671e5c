/*
 * Caps the scroll view's height after its first layout, using the parent's height and this view's
 * top position, by shrinking the height passed to measurement.
 */
package com.norvalin.tagalbum.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {
    /**
     * 0 means no cap; it is set on each layout pass and used by the next measure.
     */
    public int maxHeight = 0;
    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // limit the height to half of the parent, measured from this view's top
        maxHeight = ((View)getParent()).getHeight()/2 - t;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A negative cap, for example t=600 giving -100, measures the view at height 0.
        if( maxHeight != 0 && height > maxHeight)
            height = Math.max(maxHeight, 0);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, mode));
    }
}
