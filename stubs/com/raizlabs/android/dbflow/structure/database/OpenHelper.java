// Stand-in for DBFlow's OpenHelper (com.raizlabs.android.dbflow.structure.database.OpenHelper).
package com.raizlabs.android.dbflow.structure.database;

/**
 * Opens one database. FlowSQLiteOpenHelper is the usual one.
 */
public interface OpenHelper {

    /** The open database, opening (creating, upgrading) it on first call. */
    DatabaseWrapper getDatabase();

    void setDatabaseListener(DatabaseHelperListener listener);

    void closeDB();
}
