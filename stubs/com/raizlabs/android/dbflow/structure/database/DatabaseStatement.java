// Stand-in for DBFlow's DatabaseStatement (com.raizlabs.android.dbflow.structure.database.DatabaseStatement).
package com.raizlabs.android.dbflow.structure.database;

/**
 * A compiled statement; positions start at 1.
 */
public interface DatabaseStatement {

    void bindString(int index, String value);

    /** Binds null when value is null. */
    void bindStringOrNull(int index, String value);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindNull(int index);

    /** Returns the row id of the inserted row, or -1. */
    long executeInsert();

    /** Returns the number of rows changed. */
    long executeUpdateDelete();

    void execute();

    long simpleQueryForLong();

    void close();
}
