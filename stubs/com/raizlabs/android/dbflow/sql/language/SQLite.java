// Stand-in for DBFlow's SQLite query entry (com.raizlabs.android.dbflow.sql.language.SQLite).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Starts a query: select(...).from(Model.class).where(...), selectCountOf().from(...),
 * delete().from(...) or delete(Model.class).
 */
public class SQLite {

    /** Selects the given columns, or all of them when none is given. */
    public static Select select(IProperty... properties) {
        return new Select(false, properties);
    }

    /** Selects the number of rows. */
    public static Select selectCountOf(IProperty... properties) {
        return new Select(true, properties);
    }

    public static Delete delete() {
        return new Delete();
    }

    public static <T> From<T> delete(Class<T> table) {
        return new Delete().from(table);
    }
}
