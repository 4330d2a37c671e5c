/*
 * Runnable that shows or hides a view on one of two activities, picked by the action code. Action
 * 0 toggles ImageViewActivity's progress view. Any other action shows or dismisses
 * SelectImageActivity's search history popup.
 */
package app.async;

import android.view.View;

import app.popup.SearchHistoryView;
import com.norvalin.tagalbum.ui.activity.BaseAppCompatActivity;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.activity.SelectImageActivity;

public final class SelectionViewTask implements Runnable {

    public final boolean visible;

    /**
     * Cast only when run, so the action code must match the type of activity passed in or a
     * ClassCastException follows.
     */
    public final Object target;

    public SelectionViewTask(BaseAppCompatActivity activity, boolean visible, int action) {
        this.action = action;
        this.target = activity;
        this.visible = visible;
    }

    public final int action;

    @Override
    public final void run() {
    	switch(this.action){
			default:
				SelectImageActivity activity = (SelectImageActivity)this.target;
				if (visible) {
					// The search history view is built on first show, anchored to the action bar's
					// custom view, and reused afterwards. A hide request before it exists does
					// nothing.
					if (activity.searchHistoryView == null) {
						activity.searchHistoryView = new SearchHistoryView(activity, activity.getSupportActionBar().getCustomView());
						activity.searchHistoryView.listener = activity;
					}
					activity.searchHistoryView.show();
				} else if (activity.searchHistoryView != null) {
					activity.searchHistoryView.dismiss();
				}
				return;
			// GONE rather than INVISIBLE, so the hidden progress view takes no layout space.
			case 0:
				((ImageViewActivity)this.target).progressView.setVisibility(this.visible ? View.VISIBLE : View.GONE);
		}
    }
}
