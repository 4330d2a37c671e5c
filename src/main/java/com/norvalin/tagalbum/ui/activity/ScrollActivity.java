/*
 * Base class for gallery screens that adds a draggable fast-scroll handle over the
 * BaseGalleryFragment in scrollHelper. The handle's position is kept as placeHolder's height.
 * updateScrollButton derives it from the first visible item, while dispatchTouchEvent sets it from
 * the finger during a drag and scrolls the list in proportion. A CancelableHandler drives two
 * delayed messages: 12, sent 2 s after an update while the handle shows, and 13, sent 200 ms after
 * drag activity. Subclasses must assign scrollHelper and call initViews before touches or scroll
 * updates arrive.
 */
package com.norvalin.tagalbum.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.async.TencentMapNavListener;

import com.norvalin.tagalbum.R;

import app.util.CancelableHandler;
import app.util.AppUtils;
import app.ads.AdUtils;

import store.AgreementStatusStore;

import album.fragment.BaseGalleryFragment;

public abstract class ScrollActivity extends BaseAppCompatActivity implements
    Handler.Callback, BaseGalleryFragment.Callback {

  /**
   * Set in initViews. It is both the handle's height and the margin removed from the drag range.
   */
  public int headerHeight = 0;
  /**
   * placeHolder height at the down event, minus the getSpanCount offset. Drag targets are measured
   * from it.
   */
  public int touchStartHeight = 0;
  public boolean dragging = false;
  public float touchStartY = 0;
  /**
   * Y of the previous move event. A value of 0 means no move yet in this drag, which skips the
   * first content scroll.
   */
  public float lastTouchY = 0;
  public boolean atTop = true;
  public boolean atBottom = false;
  public CancelableHandler handler;

  public ImageView scrollButton;
  public ImageButton returnTopButton;
  public View placeHolder;
  public BaseGalleryFragment scrollHelper;

  /**
   * Turning edit mode on restarts the 200 ms message 13 timer, so continuous moves keep postponing
   * it.
   */
  void setScrollHandleActive(boolean flag) {
    scrollHelper.setEditMode(flag);
    if (flag) {
      handler.handler.removeMessages(13);
      handler.sendMessageDelayed(handler.obtainMessage(13), 200);
    }
  }

  public void updateScrollButton(int firstCompleteVisibleRow, int lastCompleteVisibleRow, int totalItemCount, final int span, int firstVisibleItem) {
    if (totalItemCount == 0) {
      return;
    }

    // Lists shorter than two rows hide the handle, for example 7 items with span 4.
    if (totalItemCount < 2 * span) {
      scrollButton.setVisibility(View.INVISIBLE);
    } else if (!dragging) {
      scrollButton.setVisibility(View.VISIBLE);
      if (atTop) {
        setPlaceHolderHeight(0);
      } else {
        // With view height 1000, button 60, first visible item 40, 100 items and span 4: posY =
        // 940 * 40 / 96 = 391 in integer math. atBottom passes Integer.MAX_VALUE to ask for the
        // maximum position.
        int posY = atBottom
            ? Integer.MAX_VALUE
            : (scrollHelper.getViewHeight() - scrollButton.getHeight()) * firstVisibleItem
                / (totalItemCount - span);
        setPlaceHolderHeight(posY);
      }
    }
    // Each update while the handle is visible restarts the 2 s message 12 timer.
    if (scrollButton.getVisibility() == View.VISIBLE) {
      handler.handler.removeMessages(12);
      handler.sendMessageDelayed(handler.obtainMessage(12), 2000);
    }
  }

  /**
   * Adds scrollHelper.getSpanCount() to every height as an offset and caps the result at
   * viewHeight - headerHeight - offset. With viewHeight 1000, headerHeight 100 and offset 4: 300
   * gives 304, and -20 gives 4. Integer.MAX_VALUE becomes 896, then 900, and is capped back to
   * 896.
   */
  public final void setPlaceHolderHeight(int height) {
    int placeHolderHeight = scrollHelper.getSpanCount();
    int viewHeight = scrollHelper.getViewHeight();
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) placeHolder.getLayoutParams();
    lp.height = height;
    if (height < 0) {
      lp.height = 0; // fix negative y value
    }
    if (height == Integer.MAX_VALUE) {
      lp.height = viewHeight - headerHeight - placeHolderHeight;
    }
    lp.height += placeHolderHeight;
    if (lp.height > viewHeight - headerHeight - placeHolderHeight) {
      lp.height = viewHeight - headerHeight - placeHolderHeight;
    }
    placeHolder.setLayoutParams(lp);
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    // A down inside the visible handle starts a drag and is consumed, so the list below never sees
    // it.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      if (scrollButton.getVisibility() == View.VISIBLE) {
        // touched at scroll button
        Rect rect = new Rect();
        scrollButton.getGlobalVisibleRect(rect);
        if (rect.contains((int) ev.getX(), (int) ev.getY())) {
          dragging = true;
          touchStartY = ev.getY();
          lastTouchY = 0;
          // Subtracting the offset undoes the addition in setPlaceHolderHeight, so the drag starts
          // from the handle's current position.
          touchStartHeight =
              ((RelativeLayout.LayoutParams) placeHolder.getLayoutParams()).height
                  - scrollHelper.getSpanCount();
          return true;
        }
      }
    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
      // Every up event, dragged or not, ends the drag and turns edit mode off.
      dragging = false;
      setScrollHandleActive(false);
    } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
      if (dragging) {
        setScrollHandleActive(true);
        int deltaY = (int) (ev.getY() - touchStartY);
        // The target is clamped to 0..viewHeight - headerHeight before setPlaceHolderHeight
        // applies its tighter cap.
        int targetPos = touchStartHeight + deltaY;
        if (targetPos < 0) {
          targetPos = 0;
        } else if (targetPos > scrollHelper.getViewHeight() - headerHeight) {
          targetPos = scrollHelper.getViewHeight() - headerHeight;
        }
        setPlaceHolderHeight(targetPos);
        // lastTouchY > 0 means not the first time onTouchEvent()
        if (lastTouchY > 0) {
          // The finger delta is scaled by scrollable length over track length. A 10 px move with
          // getItemCount2 5000, view 1000 and button 60 gives 10 * 4000 / 940 = 42 px.
          int delta = (int) ((ev.getY() - lastTouchY)
              * (scrollHelper.getItemCount2() - scrollHelper.getViewHeight()) / (
              scrollHelper.getViewHeight() - scrollButton.getHeight()));
          // only scroll when not already at the top or bottom in that direction
          if ((delta < 0 && !atTop) || (delta > 0 && !atBottom)) {
            scrollHelper.setSize(0, delta);
          }
        }
        lastTouchY = ev.getY();
        return true;
      }
    }
    super.dispatchTouchEvent(ev);
    return false;
  }

  @Override public boolean handleMessage(@NonNull Message msg) {
    // msg.what indexes AdUtils.getArrayOfTwentyThree(), and values outside it are ignored.
    if (msg.what >= 0 && msg.what < AdUtils.getArrayOfTwentyThree().length) {
      int code = AgreementStatusStore
          .resolveCode(AdUtils.getArrayOfTwentyThree()[msg.what]);

      // Only a resolved code of 12 hides the handle and ends any drag. Other codes do nothing.
      if (code == (1 + 2) * 4) {
        scrollButton.setVisibility(View.INVISIBLE);
        dragging = false;
        setScrollHandleActive(false);
      }
    }
    return false;
  }

  @Override public void onCreate(Bundle b) {
    super.onCreate(b);

    // Created here, so setScrollHandleActive and updateScrollButton must not run before onCreate.
    handler = new CancelableHandler(Looper.getMainLooper(), this);
  }

  @Override public void onPause() {
    super.onPause();

    // Clears a drag in progress when the activity pauses, so dragging is not left set.
    dragging = false;
    setScrollHandleActive(false);
  }

  public void initViews() {
    returnTopButton = findViewById(R.id.return_top);
    returnTopButton.setOnClickListener(new TencentMapNavListener(this, 0));
    scrollButton = findViewById(R.id.scroll_btn);
    placeHolder = findViewById(R.id.place_holder);

    // update headerHeight here
    AppUtils.getScreenSize(this);
    // The handle height is one fifteenth of the screen height, so a 2400 px screen gives 160 px.
    headerHeight = AppUtils.screenSize[1] / 15;
    RelativeLayout.LayoutParams lp =
        (RelativeLayout.LayoutParams) scrollButton.getLayoutParams();
    lp.height = headerHeight;
    scrollButton.setLayoutParams(lp);
  }

  public void setAtTop(boolean flag) {
    atTop = flag;
    // The return-to-top button shows only when the list is away from the top.
    returnTopButton.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
  }
}
