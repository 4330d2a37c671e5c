/*
 * Adapts an SQLCipher database to the app's SqlDatabase interface by passing each call straight to
 * the held delegate. The one exception is compileStatement, which wraps the compiled statement in
 * a StatementWrapper so callers get an SqlStatement. Callers keep SQLCipher's transaction order:
 * begin, mark successful, then end.
 */
package adapter;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import app.ads.StatementWrapper;
import db.SqlDatabase;
import db.SqlStatement;

/**
 * SqlDatabase over an SQLCipher database. Compiled statements are wrapped in StatementWrapper.
 */
public class SqlCipherDatabaseAdapter implements SqlDatabase {
    public final SQLiteDatabase delegate;

    public SqlCipherDatabaseAdapter(SQLiteDatabase delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object unwrap() {
        // Gives callers the raw SQLCipher database when they need calls the interface lacks.
        return delegate;
    }

    @Override
    public void execSQL(String sql) {
        delegate.execSQL(sql);
    }

    @Override
    public SqlStatement compileStatement(String sql) {
        // Each call compiles a new statement; the adapter keeps no cache.
        return new StatementWrapper(delegate.compileStatement(sql));
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return delegate.rawQuery(sql, selectionArgs);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        delegate.execSQL(sql, bindArgs);
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        return delegate.isDbLockedByCurrentThread();
    }

    @Override
    public void beginTransaction() {
        delegate.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        delegate.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        // Commits only if setTransactionSuccessful ran after beginTransaction; otherwise the work
        // is rolled back.
        delegate.endTransaction();
    }
}
