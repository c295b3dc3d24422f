// Stand-in for DBFlow's DatabaseHelperListener (com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener).
package com.raizlabs.android.dbflow.structure.database;

/**
 * Told when the database is opened, created (before its tables) or upgraded.
 */
public interface DatabaseHelperListener {

    void onOpen(DatabaseWrapper database);

    void onCreate(DatabaseWrapper database);

    void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion);
}
