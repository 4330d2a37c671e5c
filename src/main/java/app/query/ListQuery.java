/*
 * A SELECT query that loads entities through the statement's delegate, with one instance per
 * thread managed by ListQueryCache. create converts the initial values to strings, builds a cache
 * and returns the calling thread's instance. forCurrentThread resets the parameters or switches
 * instances, and list or unique then run the SQL on the owner thread.
 */
package app.query;

import android.database.Cursor;

import java.util.List;

import app.dao.Dao;

public class ListQuery<T> extends PagedQuery<T> {
    public final ListQueryCache<T> cache;

    public static <T2> ListQuery<T2> create(Dao<T2, ?> dao, String sql, Object[] initialValues,
                                            int limit, int offset) {
        return new ListQueryCache<>(dao, sql, toStringArray(initialValues), limit,
                offset).forCurrentThread();
    }

    public static final class ListQueryCache<T2> extends QueryCache<T2, ListQuery<T2>> {
        public final int limit;
        public final int offset;

        public ListQueryCache(Dao<T2, ?> dao, String sql, String[] initialValues, int limit,
                              int offset) {
            super(dao, sql, initialValues);
            this.limit = limit;
            this.offset = offset;
        }

        @Override
        public ListQuery<T2> createQuery() {
            return new ListQuery<>(this, dao, sql, params.clone(), limit, offset);
        }
    }


    private ListQuery(ListQueryCache<T> queryCache, Dao<T, ?> dao, String sql, String[] initialValues,
                      int limit, int offset) {
        super(dao, sql, initialValues, limit, offset);
        this.cache = queryCache;
    }

    @SuppressWarnings("unchecked")
    public ListQuery<T> forCurrentThread() {
        ListQuery<T> query;
        if (Thread.currentThread() == ownerThread) {
            query = this;
            System.arraycopy(cache.params, 0, query.params, 0, cache.params.length);
        } else {
            query = (ListQuery<T>) cache.forCurrentThread();
        }
        return query;
    }

    @SuppressWarnings("unchecked")
    public List<T> list() {
        checkOwnerThread();
        // list and unique run the same raw SQL with the current parameters and pass the cursor to
        // the delegate loader; they differ only in loading all rows or one entity.
        Cursor cursor = dao.getDatabase().rawQuery(sql, params);
        return ((Dao) statement.delegate).loadAllAndCloseCursor(cursor);
    }

    @SuppressWarnings("unchecked")
    public T unique() {
        checkOwnerThread();
        Cursor cursor = dao.getDatabase().rawQuery(sql, params);
        return (T) ((Dao) statement.delegate).loadUniqueAndCloseCursor(cursor);
    }
}
