package db;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import adapter.SqlCipherDatabaseAdapter;

/**
 * Opens SQLCipher databases keyed by a password, wrapping each opened database in a new
 * SqlCipherDatabaseAdapter.
 */
public class CipherOpenHelper extends SQLiteOpenHelper implements DatabaseProvider.DatabaseOpener {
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

    /**
     * The char[] variants let callers clear the key after use, which an immutable String does not
     * allow.
     */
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
