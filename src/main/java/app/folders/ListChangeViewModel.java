/*
 * Queues list changes posted from any thread and publishes them through liveData on the main
 * looper, merging runs of the same kind into one range. postChange adds to pending and schedules
 * message 8, cancelling any earlier one so a burst of posts ends in a single pass. handleMessage
 * walks pending in order, publishes the gathered run whenever the kind changes, and clears the
 * queue.
 */
package app.folders;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.CancelableHandler;

import java.util.ArrayList;
import java.util.List;

public class ListChangeViewModel extends ViewModel implements Handler.Callback {
    /**
     * Holds the latest published change; it starts as an UNDEFINED change with both ends at -1.
     */
    public final MutableLiveData<DataChange> liveData = new MutableLiveData<>(new DataChange());
    /**
     * Filled by postChange and emptied by handleMessage, both under a lock on this list.
     */
    public final List<DataChange> pending = new ArrayList<>();
    public final CancelableHandler handler;
    public long lastUpdate;

    public ListChangeViewModel() {
        handler = new CancelableHandler(Looper.getMainLooper(), this);
    }

    /**
     * The notify helpers pass an exclusive end: notifyInserted(5, 2) posts INSERT from 5 to 7.
     */
    public final void postChange(DataChange.ChangeType type, int start, int end) {
        synchronized (pending) {
            pending.add(new DataChange(type, start, end));
        }
        final long now = System.currentTimeMillis();
        final long dt = now - lastUpdate;
        // If the last publish was more than 20 ms ago the message is sent with no delay, otherwise
        // it waits 20 ms.
        final long delay = dt > 20 ? 0 : 20; // milliseconds
        // Removing the earlier message 8 leaves one scheduled pass covering all queued changes.
        cancelScheduled();
        handler.sendEmptyMessageDelayed(8, delay);
    }

    public void cancelScheduled() {
        handler.handler.removeMessages(8);
    }

    public void notifyChanged(int pagePos, int count) {
        postChange(DataChange.ChangeType.CHANGE, pagePos, pagePos + count);
    }

    public void notifyInserted(int pagePos, int count) {
        final int end = pagePos + count;
        postChange(DataChange.ChangeType.INSERT, pagePos, end);
    }

    public void notifyRemoved(int pagePos, int count) {
        final int end = pagePos + count;
        postChange(DataChange.ChangeType.REMOVE, pagePos, end);
    }

    /**
     * Runs on the main looper, where LiveData.setValue must be called; any message other than 8 is
     * left unhandled.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what != 8)
            return false;
        DataChange change;
        DataChange pendingChange = new DataChange();
        synchronized (pending) {
            for (DataChange change1 : pending) {
                if (change1.type == DataChange.ChangeType.UNDEFINED)
                    continue;
                // A start of -1, as posted by notifyChanged(-1, 0), is published as a full reload.
                // The rest of pending is dropped and the method returns before lastUpdate is
                // refreshed.
                if (change1.start == -1) {
                    // reload all data - ignore any other pending data change
                    liveData.setValue(change1);
                    pending.clear();
                    return true;
                }
                // A change of another kind closes the current run, which is published as a copy
                // first, so changes of different kinds keep their order.
                if (change1.type != pendingChange.type && pendingChange.type != DataChange.ChangeType.UNDEFINED) {
                    change = new DataChange(pendingChange);
                    liveData.setValue(change);
                    pendingChange = new DataChange();
                }
                switch (change1.type) {
                    /* CHANGE events are merged into one range covering both.
                     */
                    case CHANGE: {
                        // A fresh pending change has start -1, which marks the run as empty.
                        // Merging CHANGE 2 to 3 with CHANGE 5 to 6 gives 2 to 6.
                        if (pendingChange.start == -1) {
                            pendingChange = change1;
                        } else {
                            pendingChange.start = Math.min(pendingChange.start, change1.start);
                            pendingChange.end = Math.max(pendingChange.end, change1.end);
                        }
                        break;
                    }
                    /* INSERT inside the pending range extends it, otherwise the pending
                     * range becomes a CHANGE covering both.
                     */
                    case INSERT: {
                        if (pendingChange.start == -1) {
                            pendingChange = change1;
                        } else {
                            // extend if inside the pending range, otherwise turn it into a covering CHANGE
                            if (change1.start >= pendingChange.start && change1.start <= pendingChange.end) {
                                // Example: INSERT 3 to 4 followed by INSERT 4 to 5 gives INSERT 3
                                // to 5, one run of two rows.
                                pendingChange.end += change1.rangeLength();
                            }
                            else {
                                // Example: a pending INSERT 5 to 6 and a new INSERT 1 to 2 give
                                // CHANGE 1 to 7, while a new INSERT 8 to 9 after a pending 1 to 2
                                // gives CHANGE 1 to 9.
                                pendingChange.type = DataChange.ChangeType.CHANGE;
                                if (change1.start < pendingChange.start) {
                                    pendingChange.start = change1.start;
                                    pendingChange.end += change1.end - change1.start;
                                }
                                else {
                                    pendingChange.end = change1.end;
                                }
                            }
                        }
                        break;
                    }
                    /* REMOVE at the start of the pending range, or right before it, extends it;
                     * otherwise the pending range is published and a new one is started.
                     */
                    case REMOVE: {
                        if (pendingChange.start == -1) {
                            pendingChange = change1;
                        }
                        else if (change1.start == pendingChange.start || change1.end == pendingChange.start) {
                            // Removal shifts later rows down, so a second REMOVE 2 to 3 after
                            // REMOVE 2 to 3 extends the run to 2 to 4. A REMOVE 3 to 4 ending at
                            // the start of a run 4 to 5 extends it left to 3 to 5.
                            if (change1.start == pendingChange.start) {
                                // extend range right
                                pendingChange.end += change1.rangeLength();
                            }
                            else {
                                // extend range left
                                final int dlen = pendingChange.rangeLength();
                                pendingChange.start = change1.start;
                                pendingChange.end = change1.end + dlen;
                            }
                        }
                        else {
                            // A REMOVE anywhere else publishes the run and starts a new one from
                            // this change.
                            change = new DataChange(pendingChange);
                            liveData.setValue(change);
                            pendingChange = change1;
                        }
                        break;
                    }
                    /* MOVE events are published as they come.
                     */
                    case MOVE: {
                        // Any open run was already published at the kind check, so a MOVE goes out
                        // alone and the next change starts a fresh run.
                        liveData.setValue(new DataChange(change1));
                        break;
                    }
                }
            }
            pending.clear();
        }
        // Publishes the last open run, if there is one.
        if (pendingChange.type != DataChange.ChangeType.UNDEFINED) {
            change = new DataChange(pendingChange);
            liveData.setValue(change);
        }
        // postChange compares against this time to choose the delay of the next pass.
        lastUpdate = System.currentTimeMillis();
        return true;
    }

    /**
     * A range with a kind; the notify helpers give an exclusive end. An UNDEFINED kind with start
     * -1 marks an empty run, while a posted change with start -1 means a full reload.
     */
    public static class DataChange {
        public int start = -1;
        public int end = -1;
        public ChangeType type = ChangeType.UNDEFINED;

        public enum ChangeType {
            UNDEFINED,
            CHANGE,
            INSERT,
            REMOVE,
            MOVE
        }

        public DataChange() {
        }

        public DataChange(ChangeType type, int pos1, int pos2) {
            this.type = type;
            this.start = pos1;
            this.end = pos2;
        }

        public DataChange(DataChange data) {
            this.type = data.type;
            this.start = data.start;
            this.end = data.end;
        }

        /**
         * Returns -1 when start is -1, end minus start when end is past start, and 1 otherwise, so
         * a range from 3 to 3 counts as one row.
         */
        public int rangeLength() {
            if (start != -1) {
                if (end > start) {
                    return this.end - this.start;
                } else {
                    return 1;
                }
            }
            return -1;
        }

        @NonNull
        @Override
        public String toString() {
            return "DataChange(type=" + type +
                    ",pos1=" + start +
                    ",pos2=" + end +
                    ")";
        }
    }
}
