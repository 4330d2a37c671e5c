/*
 * Opens an SQLCipher database read-only or writable, with the passphrase given either as a String
 * or as a char array, and wraps the resulting SQLiteDatabase in SqlCipherDatabaseAdapter so
 * callers work only through SqlDatabase. The class is abstract, so schema creation and upgrades
 * are left to subclasses through SQLiteOpenHelper's callbacks.
 */
package db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import adapter.SqlCipherDatabaseAdapter;

public abstract class CipherOpenHelper extends SQLiteOpenHelper implements DatabaseProvider.DatabaseOpener {
    public CipherOpenHelper(Context context, String name, int version) {
        // Passing null as the cursor factory leaves SQLCipher to use its default cursors.
        super(context, name, null, version);
    }

    @Override
    public SqlDatabase openReadable(String password) {
        SQLiteDatabase readableDatabase = this.getReadableDatabase(password);
        return new SqlCipherDatabaseAdapter(readableDatabase);
    }

    @Override
    public SqlDatabase openWritable(String password) {
        SQLiteDatabase writableDatabase = this.getWritableDatabase(password);
        return new SqlCipherDatabaseAdapter(writableDatabase);
    }

    @Override
    public SqlDatabase openReadableWithKey(char[] password) {
        SQLiteDatabase readableDatabase = this.getReadableDatabase(password);
        return new SqlCipherDatabaseAdapter(readableDatabase);
    }

    @Override
    public SqlDatabase openWritableWithKey(char[] password) {
        SQLiteDatabase writableDatabase = this.getWritableDatabase(password);
        return new SqlCipherDatabaseAdapter(writableDatabase);
    }
}
