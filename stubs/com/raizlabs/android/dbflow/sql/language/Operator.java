// Stand-in for DBFlow's Operator (com.raizlabs.android.dbflow.sql.language.Operator).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

/**
 * One comparison of a column with a value (or values, for IN). Values are bound as parameters:
 * booleans as 1/0, everything else as its text.
 */
public class Operator<T> implements SQLOperator {
    private final IProperty property;
    private final String operation;
    private final Object value;
    private final List<Object> values;

    private Operator(IProperty property, String operation, Object value, List<Object> values) {
        this.property = property;
        this.operation = operation;
        this.value = value;
        this.values = values;
    }

    public static <T> Operator<T> op(IProperty property, String operation, Object value) {
        return new Operator<>(property, operation, value, null);
    }

    public static <T> Operator<T> in(IProperty property, List<Object> values) {
        return new Operator<>(property, "IN", null, values);
    }

    private static String argument(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> arguments) {
        query.append(property.getQuery()).append(' ').append(operation);
        if (values != null) {
            query.append(" (");
            for (int i = 0; i < values.size(); i++) {
                query.append(i == 0 ? "?" : ",?");
                arguments.add(argument(values.get(i)));
            }
            query.append(')');
        } else if (operation.equals("IS NULL") || operation.equals("IS NOT NULL")) {
            return;
        } else if (value == null) {
            // As in SQL: a comparison with NULL is never true.
            query.append(" NULL");
        } else {
            // DBFlow writes each value into the SQL text as an escaped literal; this stub writes a
            // "?" and adds the value's text to arguments, which Where binds or passes to rawQuery.
            query.append(" ?");
            arguments.add(argument(value));
        }
    }
}
