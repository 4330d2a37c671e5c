/*
 * Keeps integer values per table and column in long arrays that are mirrored into memory-mapped
 * files, and later writes the changed ones back to the database. setValue stores into a slot,
 * flags changed slots with bit 63 and schedules message 6 on a main-looper handler. That message
 * runs flush on a new thread, which updates rows by id and clears the flags. Slot 0 of each array
 * holds the used count, with bit 63 marking the keyed layout. importIndexFile reads such a file
 * named table.column and applies its flagged slots straight to the database.
 */
package app.database;

import com.norvalin.tagalbum.AlbumDatabase;

import app.ads.AdUtils;
import app.util.AppUtils;
import app.util.MappedFile;
import app.util.ThumbnailFileUtils;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MappedIndexCache implements Handler.Callback {

    /**
     * One mapped array for a table and column; values is the in-memory copy, and buffer views the
     * mapped file it is written through to.
     */
    public static class IndexEntry {
        public MappedFile file;
        public ByteBuffer buffer;
        public long[] values;
        /**
         * True when each slot packs a key in bits 32–62 and a value in the low 32 bits; it comes
         * from setValue's sync argument at creation.
         */
        public boolean keyed;
        public String table;
        public String column;

        public long getUsedCount() {
            return usedCount(values);
        }
    }
    /**
     * Keyed by "table.column"; lookups and inserts lock this map, while setValue and flush also
     * lock the cache instance.
     */
    public final Map<String, IndexEntry> entries = new HashMap<>();
    public Handler handler;

    /**
     * Reads the header with bit 63 cleared: 0x8000000000000003 gives 3, meaning slots 1–2 are used
     * after the header. A null or empty array gives 0.
     */
    public static long usedCount(long[] values) {
        if (values == null || values.length == 0) {
            return 0;
        }
        if ((values[0] & 0x8000000000000000L) != 0) {
            return values[0] & 0x7fffffffffffffffL;
        }
        return values[0];
    }

    /**
     * The file name must split on '.' into exactly two parts, for example t_image_info.location
     * giving table t_image_info and column location; otherwise nothing happens.
     */
    public static void importIndexFile(String path) {
        String fileName = ThumbnailFileUtils.getFileName(path);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        ArrayList<String> list = (ArrayList<String>) AppUtils.splitToList(fileName, '.');
        if (list.size() != 2) {
            return;
        }
        final String table = list.get(0), column = list.get(1);

        try {
            FileInputStream is = new FileInputStream(path);
            int _size = is.available();
            byte[] bytes = new byte[_size];
            is.read(bytes);
            is.close();

            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            // One long per 8 bytes, read big-endian by ByteBuffer's default: 8000 bytes give 1000
            // longs, and up to 7 trailing bytes are ignored. An empty file throws at values[0],
            // and the catch below swallows it.
            long[] values = new long[_size * (8) / (64)];
            buffer.asLongBuffer().get(values);
            boolean keyed = false;
            if ((values[0] & 0x8000000000000000L) != 0) {
                keyed = true;
            }

            for (int i = 1; i < usedCount(values) && i < values.length; i++) {
                if (values[i] != 0 && (values[i] & 0x8000000000000000L) != 0) {
                    ContentValues contentValues = new ContentValues();
                    int id;
                    long value;
                    if (keyed) {
                        // Example keyed slot 0x8000000700000019: bits 32–62 give id 7 and the low
                        // 32 bits give 25, so row 7 gets the column set to 25.
                        id = (int) ((values[i] & 0x7fffffffffffffffL) >> 32);
                        value = values[i] & 0xffffffffL;
                    } else {
                        id = i;
                        value = values[i] & 0x7fffffffffffffffL;
                    }
                    contentValues.put(column, value);
                    AlbumDatabaseHelper.getInstance().getWritableDatabase().update(table, contentValues, "id=" + id, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MappedIndexCache() {
        if (handler == null) {
            // The handler uses the main looper, so flush timers run there whichever thread calls
            // setValue.
            handler = new Handler(Looper.getMainLooper(), this);
        }
    }

    /**
     * Returns 0 when no entry exists or the key is not found. Keyed entries are scanned from slot
     * 1 up to the used count and return the low 32 bits of the first matching slot; unkeyed
     * entries return slot key with the dirty bit cleared.
     */
    public long getValue(String table, String column, int key) {
        String tab_col = AdUtils.concatThree(table, ".", column);
        if (!entries.containsKey(tab_col)) {
            return 0;
        }
        IndexEntry entry;
        synchronized (entries) {
            entry = entries.get(tab_col);
        }
        if (entry == null) {
            return 0;
        }
        if (entry.keyed) {
            for (int i = 1; i < entry.getUsedCount(); i++) {
                if (i >= entry.values.length) {
                    break;
                }
                long value = entry.values[i];
                int _key = (int) ((value & 0x7fffffffffffffffL) >> 32);
                if (key == _key) {
                    return value & 0xffffffffL;
                }
            }
        } else {
            if (key < entry.values.length) {
                return entry.values[key] & 0x7fffffffffffffffL;
            }
        }
        return 0;
    }

    /**
     * Stores value for key, creating or growing the mapped array as needed; sync selects the keyed
     * layout, and dirty flags the slot for the delayed database write.
     */
    public synchronized void setValue(String table, String column, int key, long value, boolean sync, boolean dirty) {
        if (key == 0) {
            // key 0 is not stored
            return;
        }
        String tab_col = AdUtils.concatThree(table, ".", column);
        IndexEntry entry;
        int index = key;
        long usedCount = 0;
        if (!entries.containsKey(tab_col)) {
            tab_col = AdUtils.concatThree(table, ".", column);
            String path = app.ads.AppUtils.appendTwo(new StringBuilder(), AlbumDatabase.AlbumPaths.mmap, tab_col);
            // New arrays start at 1000 slots; unkeyed ones grow in steps of 1000 until the count
            // is above the key, so key 2500 gives 3000 slots.
            int mapCount = 1000;
            if (!sync) {
                // values are indexed directly by key, so the array must cover the key
                while (mapCount <= key) {
                    mapCount += 1000;
                }
            }
            entry = new IndexEntry();
            entry.table = table;
            entry.column = column;
            entry.keyed = sync;
            entry.file = new MappedFile(path);
            // Each slot is 8 bytes, so 1000 slots map 8000 bytes; when mapping fails, the entry is
            // never stored and the call returns.
            entry.buffer = entry.file.mapBuffer(mapCount * 64L / 8L);
            if (entry.buffer != null) {
                entry.values = new long[mapCount];
                // bit62~0: used count
                entry.values[0] = sync ? 0x8000000000000001L : key + 1;
                entry.buffer.asLongBuffer().put(0, entry.values[0]);
                synchronized (entries) {
                    entries.put(tab_col, entry);
                }
            }
            if (entry.buffer == null) {
                return;
            }
            if (sync) {
                index = 1;
                // keyed flag plus the used count covering the header and slot 1
                usedCount = 0x8000000000000002L;
            }
        } else {
            synchronized (entries) {
                entry = entries.get(tab_col);
            }
            if (entry.buffer == null) {
                return;
            }
            boolean reMap = false;
            int valueCount = entry.values.length;
            if (sync) {
                // locate the index of the value in the array
                index = -1;
                // Example: header 0x8000000000000004 means slots 1–3 are searched. A new key then
                // goes to slot 4, and the header becomes 0x8000000000000005.
                for (int j = 1; j < entry.getUsedCount(); j++) {
                    if (j < valueCount) {
                        long _value = entry.values[j];
                        if (key == (int) ((_value & 0x7fffffffffffffffL) >> 32)) {
                            // last one with this key will be used
                            index = j;
                        }
                    }
                }
                if (index == -1) {
                    index = (int) entry.getUsedCount();
                    // keyed flag plus the new used count
                    usedCount = 0x8000000000000000L | (entry.getUsedCount() + 1);
                }
                if (index >= entry.values.length) {
                    reMap = true;
                    valueCount += 1000;
                }
            } else {
                // Unkeyed slots are indexed by key, so the array grows in steps of 1000 until key
                // fits. The header is raised to key+1 only when that is larger than the current
                // count.
                while (key >= valueCount) {
                    reMap = true;
                    valueCount += 1000;
                }
                if (key + 1 > entry.getUsedCount()) {
                    usedCount = key + 1;
                }
                index = key;
            }
            if (reMap) { // grow the array by 1000 slots and remap the file
                long[] _values = entry.values;
                entry.values = new long[valueCount];
                // bit62~0: used count
                entry.values[0] = sync ? 0x8000000000000000L | ((long)_values.length + 1) : key + 1;
                System.arraycopy(_values, 1, entry.values, 1, _values.length - 1);
                entry.buffer = entry.file.mapBuffer(valueCount * 64L / 8L);
                if (entry.buffer == null) {
                    return;
                }
                entry.buffer.asLongBuffer().put(0, entry.values[0]);
                // The header was already written here, so clearing usedCount stops the later step
                // from overwriting it.
                usedCount = 0;
            }
        }
        // low 32 bits: the value of the field with this id
        entry.values[index] = value;
        // bits 32~62: source id
        if (sync) {
            entry.values[index] |= ((long)key) << 32;
        }
        // bit63: dirty
        if (dirty) {
            entry.values[index] |= 0x8000000000000000L;
        }
        // write the slot through to the mapped file
        entry.buffer.asLongBuffer().put(index, entry.values[index]);
        // The header is rewritten only when this call changed the used count.
        if (usedCount != 0) {
            entry.values[0] = usedCount;
            entry.buffer.asLongBuffer().put(0, entry.values[0]);
        }
        if (dirty) {
            // Each dirty write cancels this entry's pending message and restarts the 10-second
            // timer, so the database write happens 10 seconds after the last dirty change.
            handler.removeMessages(6, entry);
            handler.sendMessageDelayed(handler.obtainMessage(6, entry), 10000);
        }
    }

    /**
     * Runs inside one helper transaction and is synchronized with setValue on this instance, so
     * slots cannot change during the walk.
     */
    public final synchronized void flush(IndexEntry entry) {
        if (entry.buffer == null) {
            return;
        }
        AlbumDatabaseHelper helper = AlbumDatabaseHelper.getInstance();
        helper.beginTransaction();
        for (int i = 1; i < entry.getUsedCount(); i++) {
            if (i >= entry.values.length) {
                break;
            }
            if ((entry.values[i] & 0x8000000000000000L) != 0) {
                // clear dirty bit
                entry.values[i] = entry.values[i] & 0x7fffffffffffffffL;
                int id;
                long value;
                if (entry.keyed) {
                    // The dirty bit is already cleared, so the shift yields just the key from bits
                    // 32–62.
                    id = (int) (entry.values[i] >> 32);
                    value = entry.values[i] & 0xffffffffL;
                } else {
                    id = i;
                    value = entry.values[i];
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put(entry.column, value);
                helper.getWritableDatabase().update(entry.table, contentValues, AdUtils.concat("id=", id), null);
            }
        }
        helper.endTransaction();
        // Writes the whole array, header included, from position 0, so the mapped file no longer
        // carries the cleared dirty flags.
        entry.buffer.asLongBuffer().put(entry.values);
    }


    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == 6) {
            Message nested = new Message();
            // The message is recycled once handling returns, so a copy keeps the entry for the
            // worker thread, which does the database writes off the main thread.
            nested.copyFrom(msg);
            new Thread() {
                @Override
                public void run() {
                    flush((IndexEntry) nested.obj);
                }
            }.start();
        }
        return false;
    }
}
