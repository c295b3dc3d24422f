// Stand-in for DBFlow's Where (com.raizlabs.android.dbflow.sql.language.Where).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A query with its conditions, order and limit, run on the model's database (or the one given).
 * Values are bound as parameters.
 */
public class Where<T> {
    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> or(SQLOperator condition) {
        conditions.or(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ",")
                .append(property.getQuery()).append(ascending ? " ASC" : " DESC");
        return this;
    }

    public Where<T> limit(int count) {
        this.limit = count;
        return this;
    }

    private ModelAdapter<T> getModelAdapter() {
        return FlowManager.getModelAdapter(from.getTable());
    }

    private DatabaseWrapper getDatabase() {
        return FlowManager.getWritableDatabaseForTable(from.getTable());
    }

    /** The SQL of this query; the values of its "?" go into arguments. */
    public String getQuery(List<String> arguments) {
        StringBuilder query = new StringBuilder(from.getStatement())
                .append(" FROM ").append(getModelAdapter().getTableName());
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, arguments);
        }
        query.append(orderBy);
        if (limit >= 0) {
            query.append(" LIMIT ").append(limit);
        }
        return query.toString();
    }

    public FlowCursor query() {
        return query(getDatabase());
    }

    public FlowCursor query(DatabaseWrapper wrapper) {
        // Nothing here checks that the query began with select(); DBFlow's Where throws
        // IllegalArgumentException when query, queryList or querySingle is called on a query that
        // is not a SELECT.
        List<String> arguments = new ArrayList<>();
        String query = getQuery(arguments);
        return wrapper.rawQuery(query, arguments.toArray(new String[0]));
    }

    public List<T> queryList() {
        return queryList(getDatabase());
    }

    public List<T> queryList(DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = getModelAdapter();
        List<T> models = new ArrayList<>();
        FlowCursor cursor = query(wrapper);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** The first row, or null. */
    public T querySingle() {
        return querySingle(getDatabase());
    }

    public T querySingle(DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = getModelAdapter();
        // DBFlow's Where.querySingle sets LIMIT 1 first; this stub runs the query as built, with
        // any limit already given, and reads only its first row.
        FlowCursor cursor = query(wrapper);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    /** The number of rows the query gives (its own count for a count query). */
    public long count() {
        return count(getDatabase());
    }

    public long count(DatabaseWrapper wrapper) {
        List<String> arguments = new ArrayList<>();
        String query = getQuery(arguments);
        if (!from.getStatement().startsWith("SELECT COUNT(")) {
            query = "SELECT COUNT(*) FROM (" + query + ")";
        }
        FlowCursor cursor = wrapper.rawQuery(query, arguments.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    public boolean hasData() {
        return hasData(getDatabase());
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    /** Runs a DELETE (or any statement that returns no rows). */
    public void execute() {
        execute(getDatabase());
    }

    public void execute(DatabaseWrapper wrapper) {
        executeUpdateDelete(wrapper);
    }

    /** Runs a DELETE and returns the number of rows deleted. */
    public long executeUpdateDelete() {
        return executeUpdateDelete(getDatabase());
    }

    public long executeUpdateDelete(DatabaseWrapper wrapper) {
        List<String> arguments = new ArrayList<>();
        DatabaseStatement statement = wrapper.compileStatement(getQuery(arguments));
        try {
            for (int i = 0; i < arguments.size(); i++) {
                statement.bindString(i + 1, arguments.get(i));
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
