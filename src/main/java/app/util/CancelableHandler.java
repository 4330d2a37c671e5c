/*
 * Wraps an Android Handler so that runnables it posts can be withdrawn later by identity. post and
 * postDelayed send each runnable through enqueue, which links a new TaskNode right after a
 * sentinel head in a doubly linked list guarded by one shared ReentrantLock. The handler is then
 * given the node's RemovableTask instead of the runnable. When the task runs it first unlinks its
 * node. remove searches the list, unlinks the matching node and withdraws that task with
 * removeCallbacks. Messages skip the list and go straight to the inner WeakHandler.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CancelableHandler
{
    /**
     * Handler that holds its owner and callback through weak references.
     */
    public static class WeakHandler extends Handler
    {
        /**
         * Weak so that the handler and its queued messages do not keep the CancelableHandler
         * reachable.
         */
        public final WeakReference<CancelableHandler> ownerRef;
        /**
         * Null when built without a callback. The handler keeps no strong reference to the
         * callback, so the callback gets messages only while the caller keeps it reachable.
         */
        public final WeakReference<Callback> callbackRef;

        public WeakHandler(WeakReference<CancelableHandler> ownerRef)
        {
            this.callbackRef = null;
            this.ownerRef = ownerRef;
        }

        public WeakHandler(WeakReference<CancelableHandler> ownerRef, WeakReference<Callback> callbackRef)
        {
            this.callbackRef = callbackRef;
            this.ownerRef = ownerRef;
        }

        public WeakHandler(WeakReference<CancelableHandler> ownerRef, Looper looper)
        {
            super(looper);
            this.callbackRef = null;
            this.ownerRef = ownerRef;
        }

        public WeakHandler(WeakReference<CancelableHandler> ownerRef, Looper looper, WeakReference<Callback> callbackRef)
        {
            super(looper);
            this.callbackRef = callbackRef;
            this.ownerRef = ownerRef;
        }

        @Override
        public void handleMessage(Message msg)
        {
            // A live callback consumes the message and returns here. A missing or collected
            // callback falls through to the owner lookup.
            if (callbackRef != null) {
                Callback callback = callbackRef.get();
                if (callback != null) {
                    callback.handleMessage(msg);
                    return;
                }
            }
            if (ownerRef != null) {
                CancelableHandler owner = ownerRef.get();
            }
        }
    }

    public static class TaskNode
    {
        /**
         * Held strongly here, so the runnable that task only references weakly stays alive while
         * this node is linked from head.
         */
        public final Runnable runnable;
        /**
         * A distinct object for every enqueue, which lets removeCallbacks withdraw exactly this
         * posting and no other posting of the same runnable.
         */
        public final RemovableTask task;
        public TaskNode next;
        public TaskNode prev;
        /**
         * The owner's shared lock, the same object head uses, so every link change in the list is
         * serialized.
         */
        public Lock lock;

        public TaskNode(Lock lock, Runnable runnable)
        {
            this.lock = lock;
            this.runnable = runnable;
            this.task = new RemovableTask(
                new WeakReference<Runnable>(runnable), new WeakReference<TaskNode>(this));
        }

        /**
         * On a node that is already unlinked, prev and next are null, so nothing changes and the
         * same task is still returned.
         */
        public RemovableTask unlink()
        {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } catch (Exception ignored) {
            } finally {
                lock.unlock();
            }

            return task;
        }

    }

    public static class RemovableTask implements Runnable
    {
        public final WeakReference<Runnable> runnableRef;
        public final WeakReference<TaskNode> nodeRef;

        public RemovableTask(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef)
        {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run()
        {
            // Read into a local before unlinking because, once unlinked, the node and its strong
            // hold on the runnable may be collected, while this local keeps the runnable alive for
            // the run below.
            Runnable runnable = runnableRef.get();
            TaskNode node = nodeRef.get();
            if (node != null) {
                // remove the task node while this task run start
                // this task is not currently removable
                node.unlink();
            }

            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Reentrant because remove holds it while node.unlink locks it again on the same thread.
     */
    public Lock lock = new ReentrantLock();

    /**
     * Sentinel node with no runnable. lock is declared above it, so lock is already set when this
     * initializer runs.
     */
    public final TaskNode head = new TaskNode(lock, null);
    public final WeakHandler handler;

    /**
     * Every constructor gives the WeakHandler only a weak reference to this, so pending work does
     * not keep the owner reachable.
     */
    public CancelableHandler()
    {
        handler = new WeakHandler(new WeakReference<>(this));
    }

    public CancelableHandler(Handler.Callback callback)
    {
        handler = new WeakHandler(new WeakReference<>(this), new WeakReference<>(callback));
    }

    public CancelableHandler(Looper looper)
    {
        handler = new WeakHandler(new WeakReference<>(this), looper);
    }

    public CancelableHandler(Looper looper, Handler.Callback callback)
    {
        handler = new WeakHandler(new WeakReference<>(this), looper, new WeakReference<>(callback));
    }

    public final Message obtainMessage(int what)
    {
        return handler.obtainMessage(what);
    }

    public final Message obtainMessageWithObject(int what, Object object)
    {
        return handler.obtainMessage(what, object);
    }

    /**
     * Posts the RemovableTask returned by enqueue rather than r, so remove(r) can find it and
     * cancel it.
     */
    public final boolean post(Runnable r)
    {
        return handler.post(enqueue(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis)
    {
        return handler.postDelayed(enqueue(r), delayMillis);
    }

    /**
     * Messages are not tracked in the task list, so remove cannot cancel them. They go directly to
     * WeakHandler.handleMessage.
     */
    public final boolean sendEmptyMessageDelayed(int what, long delayMillis)
    {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis)
    {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    // Links a new node right after the head and returns the task to post.
    public final RemovableTask enqueue(Runnable r)
    {
        final TaskNode node = new TaskNode(lock, r);

        head.lock.lock();
        try {
            // Inserting at the front keeps the list newest first. For example, after post(r)
            // twice, remove(r) matches the second posting and the first one still runs.
            final TaskNode oldNext = head.next;
            if (oldNext != null) {
                oldNext.prev = node;
            }
            node.next = oldNext;
            head.next = node;
            node.prev = head;
        } catch (Exception ignored) {
        } finally {
            head.lock.unlock();
        }

        return node.task;
    }

    // Unlinks the first node holding the runnable and removes its posted task.
    public final void remove(Runnable r)
    {
        RemovableTask task = null;

        head.lock.lock();
        try {
            TaskNode node = head.next;
            while (node != null) {
                // Matches by identity, not equals, and stops at the first hit, which is the most
                // recent posting still linked.
                if (node.runnable == r) {
                    task = node.unlink();
                    break;
                }
                node = node.next;
            }
        } catch (Exception ignored) {
        } finally {
            head.lock.unlock();
        }

        // Null when r was never posted or its task has already started, since run unlinks the node
        // first. In that case nothing is withdrawn.
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

}
