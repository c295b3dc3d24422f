// Stand-in for DBFlow's Delete (com.raizlabs.android.dbflow.sql.language.Delete).
package com.raizlabs.android.dbflow.sql.language;

/**
 * The DELETE part of a query; run it with execute().
 */
public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, "DELETE");
    }
}
