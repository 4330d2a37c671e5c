/*
 * Declares a wrapper for a compiled SQL statement: bind values by index, execute or query, clear
 * bindings, then close; unwrap returns the wrapped object.
 */
package db;

public interface SqlStatement {
    Object unwrap();

    void execute();

    long executeInsert();

    long simpleQueryForLong();

    void clearBindings();

    void bindString(int index, String value);

    void close();

    void bindLong(int index, long value);
}
