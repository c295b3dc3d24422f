// Stand-in for DBFlow's FlowManager (com.raizlabs.android.dbflow.config.FlowManager).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the configuration and the databases. init builds one DatabaseDefinition per
 * DatabaseConfig (the database class itself, or the class named like it with "_Database"), and
 * maps each of its model classes to it. A second init closes what the first opened.
 */
public final class FlowManager {
    private static FlowConfig config;
    private static final Map<Class<?>, DatabaseDefinition> databaseByClass = new LinkedHashMap<>();
    private static final Map<Class<?>, DatabaseDefinition> databaseByTable = new LinkedHashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        close();
        config = flowConfig;
        // Only classes named by a DatabaseConfig become databases here; DBFlow also registers
        // every @Database class it loads through its generated GeneratedDatabaseHolder, whether or
        // not it has a config.
        for (DatabaseConfig databaseConfig : flowConfig.getDatabaseConfigMap().values()) {
            DatabaseDefinition definition = newDefinition(databaseConfig.getDatabaseClass());
            databaseByClass.put(databaseConfig.getDatabaseClass(), definition);
            for (ModelAdapter<?> adapter : definition.getModelAdapters()) {
                databaseByTable.put(adapter.getModelClass(), definition);
            }
        }
        if (flowConfig.openDatabasesOnInit()) {
            for (DatabaseDefinition definition : databaseByClass.values()) {
                definition.getWritableDatabase();
            }
        }
    }

    private static DatabaseDefinition newDefinition(Class<?> databaseClass) {
        try {
            if (DatabaseDefinition.class.isAssignableFrom(databaseClass)) {
                return (DatabaseDefinition) databaseClass.getDeclaredConstructor().newInstance();
            }
            Class<?> generated = Class.forName(databaseClass.getName() + "_Database");
            return (DatabaseDefinition) generated.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("No DatabaseDefinition for " + databaseClass.getName(), e);
        }
    }

    /** Closes every database and forgets the configuration. */
    public static synchronized void close() {
        for (DatabaseDefinition definition : databaseByClass.values()) {
            definition.close();
        }
        databaseByClass.clear();
        databaseByTable.clear();
        config = null;
    }

    /** Closes every database, deletes their files and forgets the configuration. */
    public static synchronized void destroy() {
        for (DatabaseDefinition definition : databaseByClass.values()) {
            definition.destroy();
        }
        close();
    }

    public static FlowConfig getConfig() {
        if (config == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        return config;
    }

    public static Context getContext() {
        return getConfig().getContext();
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = databaseByClass.get(databaseClass);
        if (definition == null) {
            // This stub throws IllegalStateException here and in getDatabaseForTable; DBFlow
            // throws its own InvalidDBConfiguration for a database or model class it has not
            // registered.
            throw new IllegalStateException("Database " + databaseClass.getName() + " is not configured");
        }
        return definition;
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = databaseByTable.get(table);
        if (definition == null) {
            throw new IllegalStateException("Model " + table.getName() + " is in no configured database");
        }
        return definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static DatabaseWrapper getWritableDatabase(Class<?> databaseClass) {
        return getDatabase(databaseClass).getWritableDatabase();
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }
}
