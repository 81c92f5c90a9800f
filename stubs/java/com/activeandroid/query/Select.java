/*
 * Part of the ActiveAndroid stand-in (see com.activeandroid.ActiveAndroid): a SELECT built by
 * chained calls. Several where() clauses must all match; their '?' arguments are bound in order.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

public class Select {
    private Class<? extends Model> type;
    private final List<String> where = new ArrayList<>();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    public Select from(Class<? extends Model> table) {
        type = table;
        return this;
    }

    public Select where(String clause) {
        where.add(clause);
        return this;
    }

    public Select where(String clause, Object... args) {
        where.add(clause);
        for (Object arg : args) {
            // Every argument is bound as its String.valueOf text, whereas the real library binds a
            // Boolean as 1 or 0 and a Model as its id.
            arguments.add(String.valueOf(arg));
        }
        return this;
    }

    public Select orderBy(String order) {
        orderBy = order;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(type.getAnnotation(Table.class).name());
        for (int i = 0; i < where.size(); i++) {
            sql.append(i == 0 ? " WHERE (" : " AND (").append(where.get(i)).append(")");
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return (List<T>) Model.query(type, sql.toString(), arguments.toArray(new String[0]));
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
