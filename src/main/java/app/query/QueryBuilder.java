/*
 * Builds SELECT and DELETE queries from conditions added with where. Both build methods start from
 * SQL generated by greenDAO's SqlUtils with table alias T. They append the WHERE clause through
 * appendJoinsAndWhere, which refills the shared values list, and pass those values as the initial
 * parameters of a per-thread query.
 */
package app.query;

import app.dao.Dao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.WhereCondition;

import org.greenrobot.greendao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QueryBuilder<T> {

    public final Dao<T, ?> dao;

    public final List<Object> values;

    public final List<PropertyConverter<T, ?>> joins;
    public final ConditionCollector<T> whereCollector;

    public QueryBuilder(Dao<T, ?> dao) {
        this.dao = dao;
        values = new ArrayList<>();
        joins = new ArrayList<>();
        whereCollector = new ConditionCollector<>(dao, "T");
    }

    public final void appendJoinsAndWhere(StringBuilder builder, String tableAlias) {
        // Clearing first keeps values from an earlier build out of this one, since every build
        // reuses the same list.
        values.clear();

        Iterator<PropertyConverter<T, ?>> iterator = joins.iterator();
        if (iterator.hasNext()) {
            iterator.next();
            builder.append(" JOIN ");
            builder.append('"');
            // joins are not supported
            throw new NullPointerException();
        }

        if (!whereCollector.conditions.isEmpty()) {
            builder.append(" WHERE ");
            whereCollector.appendConditions(builder, tableAlias, values);
        }

        if (joins.iterator().hasNext()) {
            throw new NullPointerException();
        }
    }

    public ListQuery<T> build() {
        String allColumns = SqlUtils.createSqlSelect(dao.getTablename(), "T", dao.getAllColumns(), false);
        StringBuilder queryBuilder = new StringBuilder(allColumns);
        appendJoinsAndWhere(queryBuilder, "T");
        String sql = queryBuilder.toString();
        return ListQuery.create(dao, sql, values.toArray(), -1, -1);
    }

    public DeleteQuery<T> buildDelete() {
        if (!joins.isEmpty()) {
            throw new DaoException("JOINs are not supported for DELETE queries");
        }
        String tablename = dao.getTablename();
        String baseSql = SqlUtils.createSqlDelete(tablename, null);
        StringBuilder builder = new StringBuilder(baseSql);
        appendJoinsAndWhere(builder, "T");
        // The DELETE has no table alias, so column references rendered as T."col" are rewritten to
        // use the table name: T."NAME" becomes "IMAGE"."NAME" for a table named IMAGE.
        String sql = builder.toString().replace("T.\"", '"' + tablename + "\".\"");
        return new DeleteQuery.DeleteQueryCache<>(dao, sql, AbstractQuery.toStringArray(values.toArray())).forCurrentThread();
    }

    public QueryBuilder<T> where(WhereCondition condition, WhereCondition... conditions) {
        // Each condition is checked before it is added, so if a later condition fails the check,
        // the earlier ones from this call stay in the list.
        whereCollector.checkProperty(condition);
        whereCollector.conditions.add(condition);
        for (WhereCondition condition1 : conditions) {
            whereCollector.checkProperty(condition1);
            whereCollector.conditions.add(condition1);
        }
        return this;
    }
}
