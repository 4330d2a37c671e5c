/*
 * Forwards an observed data change to one of three screens, chosen by the tag given at
 * construction. The target is stored as Object and cast inside onChanged, so a tag paired with the
 * wrong target type throws ClassCastException.
 */
package app.async;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

import album.fragment.ImageViewTopFragment;
import album.fragment.MainFragment;
import app.folders.ListChangeViewModel;

public final class DataChangeObserver implements Observer {

    public final int action;
    public final Object target;

    public DataChangeObserver(Object target, int tag) {
        this.action = tag;
        this.target = target;
    }

    @Override
    public final void onChanged(Object o) {
        // Tag 0 expects an ImageViewActivity and tag 1 a MainFragment, and any other tag expects
        // an ImageViewTopFragment. Only the first two cases cast the payload to DataChange.
        switch (this.action) {
            case 0: {
                ImageViewActivity activity = (ImageViewActivity) target;
                ListChangeViewModel.DataChange change = (ListChangeViewModel.DataChange) o;
                Log.d("ImageViewActivity", "data change observed");
                // Null is passed as the first argument, so only the change itself is handed on.
                activity.onImageListChanged(null, change);
                return;
            }
            case 1: {
                MainFragment fragment = (MainFragment) target;
                ListChangeViewModel.DataChange change = (ListChangeViewModel.DataChange) o;
                Log.d("DefaultFragment", "data changed: " + change);
                // Spans are recomputed before notifyDataSetChanged, so the adapter rebinds against
                // the updated layout.
                fragment.layoutSpans();
                fragment.adapter.notifyDataSetChanged();
                return;
            }
            default: {
                ImageViewTopFragment fragment = (ImageViewTopFragment) target;
                // The payload is ignored here and the album list is refreshed as a whole.
                fragment.refreshAlbumList();
                return;
            }
        }
    }
}
