// Stand-in for DBFlow's DatabaseWrapper (com.raizlabs.android.dbflow.structure.database.DatabaseWrapper).
package com.raizlabs.android.dbflow.structure.database;

/**
 * An open database as the adapters and queries use it.
 */
public interface DatabaseWrapper {

    void execSQL(String query);

    DatabaseStatement compileStatement(String rawQuery);

    FlowCursor rawQuery(String query, String[] selectionArgs);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    int getVersion();
}
