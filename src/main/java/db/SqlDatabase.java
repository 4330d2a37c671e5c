/*
 * Declares the database operations callers use through a wrapper; unwrap returns the wrapped
 * object, and transactions follow begin, mark successful, end.
 */
package db;

import android.database.Cursor;

public interface SqlDatabase {
    Object unwrap();

    void execSQL(String sql);

    SqlStatement compileStatement(String sql);

    Cursor rawQuery(String sql, String[] selectionArgs);

    void execSQL(String sql, Object[] bindArgs);

    boolean isDbLockedByCurrentThread();

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
