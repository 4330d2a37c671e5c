package androidx.camera.core;

import android.view.View;

import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.activity.SystemPickImageActivity;

import album.fragment.ImageViewTopFragment;
import app.popup.SearchHistoryView;

/**
 * The app's small UI steps that show or hide something, one per kind (an R8 lambda group that the
 * decompiler put under a CameraX package name; it is not part of CameraX). The kind fixes what
 * target must be.
 */
public final class p0_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean visible;

    public p0_2(Object target, boolean visible, int kind) {
        this.kind = kind;
        this.target = target;
        this.visible = visible;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                // Search mode on: the search history drops down; off: it closes.
                ((MainActivity) target).toggleSuggestions(visible);
                return;
            }
            case 4: {
                // The same for the picker offered to other apps.
                SystemPickImageActivity activity = (SystemPickImageActivity) target;
                if (visible) {
                    if (activity.tagLoader == null) {
                        activity.tagLoader = new SearchHistoryView(activity, activity.getSupportActionBar().getCustomView());
                        activity.tagLoader.listener = activity;
                    }
                    activity.tagLoader.show();
                } else if (activity.tagLoader != null) {
                    activity.tagLoader.dismiss();
                }
                return;
            }
            default: {
                // Kind 5. While the place of the image is looked up, a spinner takes the place of
                // the "select place" button; layoutRunnable sizes and shows it once the button is
                // measured.
                ImageViewTopFragment fragment = (ImageViewTopFragment) target;
                if (visible) {
                    fragment.selectLocButton.setVisibility(View.INVISIBLE);
                    fragment.cancelable.post(fragment.layoutRunnable);
                } else {
                    fragment.queryProgress.setVisibility(View.GONE);
                    fragment.selectLocButton.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }
}
