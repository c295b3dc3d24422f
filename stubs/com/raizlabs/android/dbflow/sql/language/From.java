// Stand-in for DBFlow's From (com.raizlabs.android.dbflow.sql.language.From).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.List;

/**
 * The table of a query; without where() it covers every row.
 */
public class From<T> {
    private final Class<T> table;
    private final String statement;

    From(Class<T> table, String statement) {
        this.table = table;
        this.statement = statement;
    }

    Class<T> getTable() {
        return table;
    }

    String getStatement() {
        return statement;
    }

    /**
     * With no conditions this gives a Where over every row. This stub's From keeps only the table
     * and the statement text and has none of DBFlow's join, alias or indexed-by methods.
     */
    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    public Where<T> limit(int count) {
        return where().limit(count);
    }

    public List<T> queryList() {
        return where().queryList();
    }

    public T querySingle() {
        return where().querySingle();
    }

    public FlowCursor query() {
        return where().query();
    }

    public long count() {
        return where().count();
    }

    public boolean hasData() {
        return where().hasData();
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return where().hasData(wrapper);
    }

    public void execute() {
        where().execute();
    }
}
