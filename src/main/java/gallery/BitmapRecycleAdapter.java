/*
 * Defers recycling of bitmaps that views no longer show, so they are freed when the main thread is
 * idle. Entries are queued under a lock on the queue. Adding to an empty queue posts, through
 * mainHandler, a task that registers this adapter as an idle handler of the main looper. queueIdle
 * then recycles one entry per idle pass, and returns false once it finds the queue empty, which
 * removes the handler until the next enqueue registers it again.
 */
package gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.recyclerview.widget.RecyclerView;

import album.model.MediaItem;
import app.util.CancelableHandler;

import java.util.LinkedList;
import java.util.Queue;

public abstract class BitmapRecycleAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> implements MessageQueue.IdleHandler {
    public final CancelableHandler mainHandler = new CancelableHandler(Looper.getMainLooper());
    /**
     * Every access synchronizes on the queue itself.
     */
    public final Queue<RecycleEntry> recycleQueue = new LinkedList<>();
    /** Cleared by the fragment when its list goes away. */
    public boolean active = true;


    // Recycles one queued bitmap per idle pass; stays registered while entries remain.
    @Override
    public boolean queueIdle() {
        RecycleEntry entry;
        synchronized (recycleQueue) {
            // Poll under the same lock that enqueueRecycle takes.
            entry = recycleQueue.poll();
        }
        if (entry == null) {
            // An empty queue unregisters this idle handler.
            return false;
        }
        Drawable drawable = entry.drawable;
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Returning true keeps the handler registered for the next idle pass.
        return true;
    }

    public class RecycleEntry {
        public Drawable drawable;
        public MediaItem item;

        public RecycleEntry(MediaItem item, int position, Drawable drawable) {
            this.item = item;
            this.drawable = drawable;
        }

        public void enqueueRecycle() {
            // Only bitmap drawables whose bitmap is still live are queued.
            if (drawable instanceof BitmapDrawable && !((BitmapDrawable) drawable).getBitmap().isRecycled()) {
                synchronized (recycleQueue) {
                    // The queue empties only in queueIdle, which also unregisters the handler, so
                    // an empty queue means a new registration is needed.
                    if (recycleQueue.size() == 0) {
                        mainHandler.handler.post(mainHandler.enqueue(new Runnable() {
                            @Override
                            public void run() {
                                // This runs on the main looper, so the main thread's message queue
                                // gets the idle handler.
                                Looper.myQueue().addIdleHandler(BitmapRecycleAdapter.this);
                            }
                        }));
                    }
                    recycleQueue.add(this);
                }
            }
        }
    }
}
