/*
 * Holds the state every query shares: its dao, a Statement built from that dao, the SQL text, the
 * string bind parameters and the thread that built it. Subclasses call checkOwnerThread before
 * using the database, and toStringArray turns builder values into the string form the parameters
 * use.
 */
package app.query;

import app.ads.Statement;

import app.dao.Dao;
import org.greenrobot.greendao.DaoException;

public abstract class AbstractQuery<T> {
    public final Dao<T, ?> dao;
    public final Statement statement;
    public final String sql;
    public final String[] params;
    public final Thread ownerThread;

    public AbstractQuery(Dao<T, ?> dao, String sql, String[] parameters) {
        this.dao = dao;
        this.statement = new Statement(dao);
        this.sql = sql;
        this.params = parameters;
        ownerThread = Thread.currentThread();
    }

    /**
     * Converts each value with toString and keeps nulls as null, so the result has the same length
     * and order as the SQL placeholders.
     */
    public static String[] toStringArray(Object[] parameters) {
        int count = parameters.length;
        String[] strings = new String[count];
        for (int index = 0; index < count; index++) {
            Object parameter = parameters[index];
            if (parameter != null) {
                strings[index] = parameter.toString();
            } else {
                strings[index] = null;
            }
        }
        return strings;
    }

    public void checkOwnerThread() {
        if (Thread.currentThread() != ownerThread) {
            throw new DaoException(
                    "Method may be called only in owner thread, use forCurrentThread to get an instance for this thread");
        }
    }
}
