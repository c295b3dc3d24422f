// Stand-in for DBFlow's Property (com.raizlabs.android.dbflow.sql.language.property.Property).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A typed column; its methods make the conditions of a WHERE clause (values bound as parameters).
 */
public class Property<T> implements IProperty {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = QueryBuilder.stripQuotes(columnName);
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getCursorKey() {
        return columnName;
    }

    @Override
    public Class<?> getTable() {
        return table;
    }

    @Override
    public String toString() {
        return getQuery();
    }

    /**
     * The comparisons here and in() are the only conditions a Property can make in this stub;
     * DBFlow's Property also offers between, glob and arithmetic, which are absent.
     */
    public Operator<T> eq(T value) {
        return Operator.op(this, "=", value);
    }

    public Operator<T> notEq(T value) {
        return Operator.op(this, "!=", value);
    }

    public Operator<T> greaterThan(T value) {
        return Operator.op(this, ">", value);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return Operator.op(this, ">=", value);
    }

    public Operator<T> lessThan(T value) {
        return Operator.op(this, "<", value);
    }

    public Operator<T> lessThanOrEq(T value) {
        return Operator.op(this, "<=", value);
    }

    public Operator<T> like(String pattern) {
        return Operator.op(this, "LIKE", pattern);
    }

    public Operator<T> isNull() {
        return Operator.op(this, "IS NULL", null);
    }

    public Operator<T> isNotNull() {
        return Operator.op(this, "IS NOT NULL", null);
    }

    @SafeVarargs
    public final Operator<T> in(T firstValue, T... values) {
        List<Object> all = new ArrayList<>();
        all.add(firstValue);
        all.addAll(Arrays.asList(values));
        return Operator.in(this, all);
    }

    public Operator<T> in(Collection<T> values) {
        return Operator.in(this, new ArrayList<Object>(values));
    }
}
