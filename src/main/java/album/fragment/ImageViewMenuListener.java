/*
 * Listener with two roles whose Object fields are cast differently in each callback. As a popup
 * menu listener, holder is a FolderFragment and activity is a FolderItem. As a failure callback,
 * holder is an h3.d_2 and activity is an ImageViewActivity.
 */
package album.fragment;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.async.ActionRunnable;
import app.async.MultiActionRunnable;
import app.folders.FolderListViewModel;
import app.util.CancelableHandler;

import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

import b1.c_2;

public final class ImageViewMenuListener implements PopupMenu.OnMenuItemClickListener, c_2 {
    public final Object holder;
    public final Object activity;

    public ImageViewMenuListener(Object holder, Object activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        FolderFragment target = (FolderFragment)holder;
        FolderListViewModel.FolderItem folderItem = (FolderListViewModel.FolderItem)activity;
        CancelableHandler handler = target.mainHandler;
        MultiActionRunnable action = new MultiActionRunnable(target, folderItem, item,
                    1);
        // The action is registered with the fragment's CancelableHandler and posted to its handler
        // to run 100 ms later. Returning false leaves the menu click unconsumed.
        handler.handler.postDelayed(handler.enqueue(action), 100L);
        return false;
    }

    @Override
    public void onFailure(Exception e) {
        h3.d_2 target = (h3.d_2)holder;
        ImageViewActivity activity3 = (ImageViewActivity)activity;
        e.printStackTrace();
        // Closes the target, hides the loading indicator, then queues an ActionRunnable on the
        // activity's UI thread.
        target.close();
        activity3.showLoading(false);
        activity3.runOnUiThread(new ActionRunnable(activity3, 2));
    }
}
