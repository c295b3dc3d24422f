// Stand-in for DBFlow's IProperty (com.raizlabs.android.dbflow.sql.language.property.IProperty).
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A column of a model's table.
 */
public interface IProperty {

    /** The quoted column name, as it goes into SQL. */
    String getQuery();

    /** The bare column name, as a cursor knows it. */
    String getCursorKey();

    Class<?> getTable();
}
