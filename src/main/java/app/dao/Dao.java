/*
 * Holds a table's name, properties and database, and turns cursors into entities. A subclass
 * supplies readEntity for one row, and the two load methods walk a cursor with it and close it.
 * Column names are fixed once, at construction, in property order.
 */
package app.dao;

import android.database.Cursor;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;

import java.util.ArrayList;
import java.util.List;

import db.SqlDatabase;

/**
 * Base of the table DAOs that the query classes (app.query) run against: the table, its properties and database,
 * and the loading of entities from a cursor. A subclass reads one entity from the cursor's current row.
 */
public abstract class Dao<T, K> {
    public final SqlDatabase database;
    public final String tablename;
    public final Property[] properties;
    public final String[] allColumns;

    public Dao(SqlDatabase database, String tablename, Property[] properties) {
        this.database = database;
        this.tablename = tablename;
        this.properties = properties;
        // allColumns[i] is the column name of properties[i], so column order matches the property
        // order.
        allColumns = new String[properties.length];
        for (int i = 0; i < properties.length; i++) {
            allColumns[i] = properties[i].columnName;
        }
    }

    public SqlDatabase getDatabase() {
        return database;
    }

    public String getTablename() {
        return tablename;
    }

    public Property[] getProperties() {
        return properties;
    }

    public String[] getAllColumns() {
        return allColumns;
    }

    public abstract T readEntity(Cursor cursor, int offset);

    public List<T> loadAllAndCloseCursor(Cursor cursor) {
        try {
            List<T> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Offset 0: each row's entity columns start at the first column of the cursor.
                list.add(readEntity(cursor, 0));
            }
            return list;
        } finally {
            // Closed even when readEntity throws, so the cursor is finished with once this
            // returns.
            cursor.close();
        }
    }

    public T loadUniqueAndCloseCursor(Cursor cursor) {
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // With 3 rows, moveToFirst succeeds and isLast is false, so the exception reports
            // count 3. With no rows the method returns null instead.
            if (!cursor.isLast()) {
                throw new DaoException("Expected unique result, but count was " + cursor.getCount());
            }
            return readEntity(cursor, 0);
        } finally {
            cursor.close();
        }
    }
}
