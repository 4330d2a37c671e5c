/*
 * Handles a long click by posting a runnable, built from the owning fragment and the value 9,
 * through the owner's cancelable handler, then reports the click as consumed.
 */
package album.fragment;

import android.view.View;

import app.util.CancelableHandler;

public final class LongPressListener implements View.OnLongClickListener {
    public final ImageViewBottomBarFragment owner;

    @Override
    public final boolean onLongClick(View view) {
        ImageViewBaseFragment owner = this.owner;
        int none = ImageViewBottomBarFragment.NONE;
        CancelableHandler handler = owner.cancelable;
        androidx.camera.core.impl.n_2 runnable = new androidx.camera.core.impl.n_2(owner, 9);
        handler.handler.post(handler.enqueue(runnable));
        // Returning true tells Android the long press was consumed, so no ordinary click is
        // delivered after it.
        return true;
    }

    public LongPressListener(ImageViewBottomBarFragment owner) {
        this.owner = owner;
    }
}
