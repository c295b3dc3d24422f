/*
 * Passes the definition and listener straight to DBFlow's open helper and adds no behaviour of its
 * own, so creating, opening and upgrading the database all follow the superclass.
 */
package com.taltalia.ubell.publico.db;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;

/**
 * Opens AppDatabase: the file AppDatabase.db in the app's database folder, whose tables come from
 * the database's adapters when it is created or upgraded (tables that exist are kept, with their
 * rows).
 */
public class DatabaseOpenHelper extends FlowSQLiteOpenHelper {

    public DatabaseOpenHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        super(databaseDefinition, listener);
    }
}
