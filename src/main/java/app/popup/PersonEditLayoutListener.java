/*
 * Keeps the person editor's bottom toolbar popup above whatever shrinks the window's visible
 * frame, such as a soft keyboard. The first layout stores the frame's bottom in spareCount as the
 * baseline, and later layouts compare against it. spareFlag records whether the toolbar is
 * currently lifted.
 */
package app.popup;

import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.norvalin.tagalbum.ui.widget.PersonEditView;

import album.fragment.ImageViewTopFragment;

import app.util.AppUtils;

import java.lang.ref.WeakReference;

public final class PersonEditLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final PersonEditView view;

  public PersonEditLayoutListener(PersonEditView personEditView) {
    this.view = personEditView;
  }

  @Override
  public final void onGlobalLayout() {
    PersonEditView view = this.view;
    Log.d("PersonEditView", "global layout change");
    WeakReference<ImageViewTopFragment> owner = view.owner;
    // Does nothing once the owning fragment is gone or detached from its activity.
    if (owner != null) {
      Fragment fragment = owner.get();
      if (fragment != null && fragment.getActivity() != null) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        if (view.spareCount != 0) {
          PopupWindow toolbar = view.toolbar;
          if (toolbar != null && toolbar.isShowing()) {
            // The frame is back at the baseline: drop the toolbar to the bottom again, but only if
            // it had been lifted.
            if (rect.bottom == view.spareCount) {
              if (view.spareFlag) {
                view.toolbar.dismiss();
                Log.d("PersonEditView", "reset toolbar location");
                view.toolbar.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                view.spareFlag = false;
              }
            } else if (!view.spareFlag) {
              // the visible frame shrank (e.g. a soft keyboard), lift the toolbar above it
              view.toolbar.dismiss();
              // Lifts by the frame shrink plus the navigation bar height: a baseline of 2340, a
              // bottom of 1500 and a bar of 126 give an offset of 966. While lifted, further
              // changes that do not restore the baseline are ignored.
              int offset = view.spareCount - rect.bottom;
              Log.d("PersonEditView", "offset toolbar: " + (AppUtils.getNavigationBarHeight(view.getContext()) + offset));
              PopupWindow movedToolbar = view.toolbar;
              int newOffset = view.spareCount - rect.bottom;
              movedToolbar.showAtLocation(view, Gravity.BOTTOM, 0, AppUtils.getNavigationBarHeight(view.getContext()) + newOffset);
              view.spareFlag = true;
            }
          }
        }
        if (view.spareCount == 0) {
          view.spareCount = rect.bottom;
        }
      }
    }
  }
}
