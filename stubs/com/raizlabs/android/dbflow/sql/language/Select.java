// Stand-in for DBFlow's Select (com.raizlabs.android.dbflow.sql.language.Select).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * The SELECT part of a query.
 */
public class Select {
    private final boolean count;
    private final IProperty[] properties;

    Select(boolean count, IProperty[] properties) {
        this.count = count;
        this.properties = properties;
    }

    String getColumns() {
        StringBuilder columns = new StringBuilder();
        for (IProperty property : properties) {
            if (columns.length() > 0) columns.append(',');
            columns.append(property.getQuery());
        }
        if (count) {
            return "COUNT(" + (columns.length() == 0 ? "*" : columns) + ")";
        }
        return columns.length() == 0 ? "*" : columns.toString();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, "SELECT " + getColumns());
    }
}
