/*
 * Adapts an Android framework SQLiteStatement to the SqlStatement interface by forwarding each
 * call unchanged to the wrapped statement. Code written against SqlStatement can therefore run on
 * the platform SQLite.
 */
package app.ads;

import android.database.sqlite.SQLiteStatement;

import db.SqlStatement;

/**
 * A framework SQLiteStatement behind SqlStatement, as ObjectAdapter.compileStatement returns it
 * (StatementWrapper is the SQLCipher one).
 */
public class FrameworkSqlStatement implements SqlStatement {
    public final SQLiteStatement statement;

    public FrameworkSqlStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public Object unwrap() {
        // Hands back the wrapped framework statement itself, for callers that need the
        // SQLiteStatement type rather than the interface.
        return statement;
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    @Override
    public void clearBindings() {
        statement.clearBindings();
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    @Override
    public void close() {
        statement.close();
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }
}
