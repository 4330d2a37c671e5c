/*
 * Keeps the WHERE conditions of one query builder and rejects property conditions whose Property
 * does not belong to the dao. It renders the conditions into SQL joined by AND and collects their
 * bind values in the same order.
 */
package app.query;

import app.dao.Dao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ConditionCollector<T> {

    public final Dao<T, ?> dao;
    public final List<WhereCondition> conditions;

    public ConditionCollector(Dao<T, ?> dao, String tableAlias) {
        this.dao = dao;
        this.conditions = new ArrayList<>();
    }

    /**
     * Only PropertyCondition instances are checked. The check compares by identity (==) against
     * the dao's properties, so an equal but distinct Property object still fails; with a null dao
     * nothing is checked.
     */
    public void checkProperty(WhereCondition condition) {
        if (condition instanceof WhereCondition.PropertyCondition) {
            Property property = ((WhereCondition.PropertyCondition) condition).property;
            if (dao != null) {
                boolean found = false;
                for (Property property2 : dao.getProperties()) {
                    if (property == property2) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    throw new DaoException(
                            "Property '" + property.name
                                    + "' is not part of " + dao);
                }
            }
        }
    }

    public void appendConditions(StringBuilder builder, String tableAlias, List<Object> values) {
        ListIterator<WhereCondition> iterator = conditions.listIterator();
        while (iterator.hasNext()) {
            // hasPrevious is false only before the first next(), so conditions A and B render as A
            // AND B with no leading separator.
            if (iterator.hasPrevious()) {
                builder.append(" AND ");
            }

            WhereCondition condition = iterator.next();
            condition.appendTo(builder, tableAlias);
            condition.appendValuesTo(values);
        }
    }
}
