// Stand-in for DBFlow's DatabaseDefinition (com.raizlabs.android.dbflow.config.DatabaseDefinition).
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One database: its name, version and tables (one ModelAdapter each, registered in the subclass's
 * no-argument constructor with addModelAdapter(new XAdapter(this))). The database class named in
 * DatabaseConfig is such a subclass, or there is one named like it with "_Database" appended.
 * The database opens on first use through the configured OpenHelper; FlowSQLiteOpenHelper creates
 * the tables from each adapter's creation query.
 */
public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private OpenHelper openHelper;

    /** The class the DatabaseConfig names. */
    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected <T> void addModelAdapter(ModelAdapter<T> modelAdapter) {
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    public List<ModelAdapter> getModelAdapters() {
        return new ArrayList<>(modelAdapters.values());
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    public String getDatabaseExtensionName() {
        return ".db";
    }

    public String getDatabaseFileName() {
        return getDatabaseName() + getDatabaseExtensionName();
    }

    public boolean isForeignKeysSupported() {
        return false;
    }

    public boolean isInMemory() {
        DatabaseConfig config = getDatabaseConfig();
        return config != null && config.isInMemory();
    }

    private DatabaseConfig getDatabaseConfig() {
        return FlowManager.getConfig().getConfigForDatabase(getAssociatedDatabaseClassFile());
    }

    public synchronized OpenHelper getHelper() {
        if (openHelper == null) {
            DatabaseConfig config = getDatabaseConfig();
            DatabaseHelperListener listener = config != null ? config.getHelperListener() : null;
            if (config != null && config.getHelperCreator() != null) {
                openHelper = config.getHelperCreator().createHelper(this, listener);
            } else {
                openHelper = new FlowSQLiteOpenHelper(this, listener);
            }
        }
        return openHelper;
    }

    public DatabaseWrapper getWritableDatabase() {
        return getHelper().getDatabase();
    }

    /** Closes the database; the next use opens it again. */
    public synchronized void close() {
        if (openHelper != null) {
            openHelper.closeDB();
            openHelper = null;
        }
    }

    /** Closes the database and deletes its file. */
    public void destroy() {
        close();
        if (!isInMemory()) {
            FlowManager.getContext().deleteDatabase(getDatabaseFileName());
        }
    }
}
