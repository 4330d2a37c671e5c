package com.norvalin.tagalbum.ui.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that survives RecyclerView's "Inconsistency detected" error, which is thrown
 * when the data changes on another thread between a notify call and the next layout: the layout
 * pass is dropped and the next one catches up.
 */
public class CatchExceptionGridLayoutManage extends GridLayoutManager {

    public CatchExceptionGridLayoutManage(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("GridLayoutManager", "layout skipped", e);
        }
    }
}
