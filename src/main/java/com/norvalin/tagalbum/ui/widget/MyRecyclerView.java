/*
 * A RecyclerView whose drawing step catches and logs exceptions instead of letting them propagate.
 */
package com.norvalin.tagalbum.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any Exception thrown while drawing is logged with its stack trace, and the frame may be left
     * partly drawn.
     */
    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception ex) {
            Log.e("MyRecyclerView", String.valueOf(ex.getMessage()), ex);
        }
    }
}
