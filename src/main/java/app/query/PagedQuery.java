/*
 * Sits between AbstractQuery and ListQuery, adding a constructor that takes limit and offset and
 * forwarding the dao, SQL and parameters upward.
 */
package app.query;

import app.dao.Dao;

public abstract class PagedQuery<T> extends AbstractQuery<T> {
    public PagedQuery(Dao<T, ?> dao, String sql, String[] parameters, int limit, int offset) {
        super(dao, sql, parameters);
    }
}
