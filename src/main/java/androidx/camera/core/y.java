package androidx.camera.core;

import android.app.AlertDialog;

import com.norvalin.tagalbum.R;

import java.util.List;

import album.fragment.ImageViewTopFragment;
import album.fragment.PoiSelectListener;
import album.model.MediaItem;
import app.util.AppUtils;

/**
 * The app's UI steps that take three values, one per kind (an R8 lambda group that the decompiler
 * put under a CameraX package name; it is not part of CameraX). Kind 1: the places near an image
 * were found; the user picks the one the image shows.
 */
public final class y implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;

    public y(Object target, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        ImageViewTopFragment fragment = (ImageViewTopFragment) target;
        MediaItem image = (MediaItem) first;
        List names = (List) second;
        List addresses = (List) third;
        fragment.setQueryingLocation(false);
        if (fragment.getActivity() == null) {
            return;
        }
        String[] items = (String[]) names.toArray(new String[0]);
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(R.string.select_poi)
                .setItems(items, new PoiSelectListener(fragment, names, addresses, image, AppUtils.getMainService()))
                .show();
    }
}
