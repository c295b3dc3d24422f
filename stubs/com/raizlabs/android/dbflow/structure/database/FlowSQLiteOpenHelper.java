// Stand-in for DBFlow's FlowSQLiteOpenHelper (com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper).
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The OpenHelper over SQLiteOpenHelper: the file is the definition's database file name (none when
 * in memory). On create the listener is told, then every adapter's creation query runs; on
 * upgrade the listener is told, then the creation queries run again (they create only the tables
 * that are missing).
 */
public class FlowSQLiteOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final DatabaseDefinition databaseDefinition;
    private DatabaseHelperListener listener;

    public FlowSQLiteOpenHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        super(FlowManager.getContext(),
                databaseDefinition.isInMemory() ? null : databaseDefinition.getDatabaseFileName(),
                null, databaseDefinition.getDatabaseVersion());
        this.databaseDefinition = databaseDefinition;
        this.listener = listener;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    @Override
    public void setDatabaseListener(DatabaseHelperListener listener) {
        this.listener = listener;
    }

    @Override
    public DatabaseWrapper getDatabase() {
        return AndroidDatabase.from(getWritableDatabase());
    }

    @Override
    public void closeDB() {
        close();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        if (databaseDefinition.isForeignKeysSupported()) {
            db.setForeignKeyConstraintsEnabled(true);
        }
    }

    /**
     * This stub's onCreate only tells the listener and creates the tables, unlike DBFlow's helper,
     * which also runs migrations and creates views.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseWrapper database = AndroidDatabase.from(db);
        if (listener != null) {
            listener.onCreate(database);
        }
        createTables(database);
    }

    /**
     * On upgrade this stub runs no migrations, unlike DBFlow, which applies the database's
     * migrations from oldVersion to newVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseWrapper database = AndroidDatabase.from(db);
        if (listener != null) {
            listener.onUpgrade(database, oldVersion, newVersion);
        }
        createTables(database);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (listener != null) {
            listener.onOpen(AndroidDatabase.from(db));
        }
    }

    private void createTables(DatabaseWrapper database) {
        database.beginTransaction();
        try {
            for (ModelAdapter adapter : databaseDefinition.getModelAdapters()) {
                database.execSQL(adapter.getCreationQuery());
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
