/*
 * A DELETE statement bound to its owner thread and created per thread through DeleteQueryCache.
 * executeSql runs inside the caller's open transaction when the current thread already holds the
 * database lock, and otherwise wraps the statement in its own transaction.
 */
package app.query;

import app.dao.Dao;

import db.SqlDatabase;

public class DeleteQuery<T> extends AbstractQuery<T> {

    public static final class DeleteQueryCache<T2> extends QueryCache<T2, DeleteQuery<T2>> {

        public DeleteQueryCache(Dao<T2, ?> dao, String sql, String[] parameters) {
            super(dao, sql, parameters);
        }

        @Override
        public DeleteQuery<T2> createQuery() {
            // Cloning gives each thread's query its own parameter array, which the cache later
            // refreshes from its initial values.
            return new DeleteQuery<>(this, dao, sql, params.clone());
        }
    }

    private DeleteQuery(DeleteQueryCache<T> queryCache, Dao<T, ?> dao, String sql, String[] parameters) {
        super(dao, sql, parameters);
    }

    public void executeSql() {
        checkOwnerThread();
        SqlDatabase db = dao.getDatabase();
        if (db.isDbLockedByCurrentThread()) {
            dao.getDatabase().execSQL(sql, params);
        } else {
            db.beginTransaction();
            try {
                dao.getDatabase().execSQL(sql, params);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
