/*
 * Hands out one query per thread for a fixed SQL string and initial parameters. Queries are keyed
 * by thread id and held through weak references. forCurrentThread either creates and registers a
 * query through the subclass's createQuery or resets the existing query's parameters.
 */
package app.query;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.dao.Dao;

public abstract class QueryCache<T, Q extends AbstractQuery<T>> {

    public final Dao<T, ?> dao;
    public final String sql;
    public final String[] params;

    public final Map<Long, WeakReference<Q>> queriesByThread;

    public QueryCache(Dao<T, ?> dao, String sql, String[] initialValues) {
        this.dao = dao;
        this.sql = sql;
        this.params = initialValues;
        queriesByThread = new HashMap<>();
    }

    public abstract Q createQuery();

    public Q forCurrentThread() {
        Q query;
        long threadId = Thread.currentThread().getId();

        synchronized (queriesByThread) {
            WeakReference<Q> queryRef = queriesByThread.get(threadId);
            query = queryRef != null ? queryRef.get() : null;

            if (query == null) {
                // Collected entries are purged only here, when a new query must be created, and
                // always under the lock on queriesByThread.
                removeStaleEntries();
                query = createQuery();
                queriesByThread.put(threadId, new WeakReference<>(query));
            } else {
                // Restores the initial values, so parameters changed by an earlier use on this
                // thread do not carry over.
                System.arraycopy(params, 0, query.params, 0, params.length);
            }
        }
        return query;
    }

    public void removeStaleEntries() {
        synchronized (queriesByThread) {
            Iterator<Map.Entry<Long, WeakReference<Q>>> iterator = queriesByThread.entrySet().iterator();
            while (iterator.hasNext()) {
                WeakReference<Q> value = iterator.next().getValue();
                if (value.get() == null) {
                    iterator.remove();
                }
            }
        }
    }
}
