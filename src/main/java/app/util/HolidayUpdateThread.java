/*
 * Applies queued holiday changes to the t_holidays table on a background thread, in one
 * transaction opened and ended through AlbumDatabaseHelper. Updates run first, then deletes, then
 * inserts. Each update and delete matches its row by the DateFilter's folderId, and an exception
 * on one row is printed while the loop moves on.
 */
package app.util;

import android.content.ContentValues;
import android.util.Pair;

import app.database.AlbumDatabaseHelper;
import album.model.DateFilter;

import java.util.List;

public class HolidayUpdateThread extends Thread
{
    public final List updates;
    public final List deletes;
    public final List inserts;

    public HolidayUpdateThread(List updates, List deletes, List inserts)
    {
        this.updates = updates;
        this.deletes = deletes;
        this.inserts = inserts;
    }

    @Override
    public void run()
    {
        final AlbumDatabaseHelper helper = AlbumDatabaseHelper.getInstance();
        helper.beginTransaction();

        // Only pair.second, a DateFilter, is used; the first element is ignored.
        for (Pair pair: (List<Pair>)updates)
        {
            DateFilter date = (DateFilter) pair.second;
            try
            {
                ContentValues values = new ContentValues();
                // All names go into the single name column, joined with '|'.
                String names = AppUtils.joinStrings(date.names.toArray(new String[0]), '|', false);
                values.put("name", names);
                values.put("type", date.type);
                values.put("date", date.date);
                helper.getWritableDatabase().update("t_holidays", values,
                        "id=?", new String[]{Integer.toString(date.folderId)});
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        for (DateFilter date: (List<DateFilter>)deletes)
        {
            int id = date.folderId;
            try
            {
                helper.getWritableDatabase().delete("t_holidays",
                        "id=?", new String[] {Integer.toString(id)});
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        for (DateFilter date: (List<DateFilter>)inserts)
        {
            // Inserts go through insertHoliday and have no per-row catch here.
            helper.insertHoliday(date);
        }
        helper.endTransaction();
    }
}
