// Stand-in for DBFlow's ModelAdapter (com.raizlabs.android.dbflow.structure.ModelAdapter).
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * The table of one model class: its SQL and how a model binds to its statements and loads from a
 * cursor (written per model by the subclass). save/insert/update/delete/exists run them on the
 * model's database.
 */
public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract T newInstance();

    /** The table name, quoted. */
    public abstract String getTableName();

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, T model);

    /** Binds the columns of getCompiledStatementQuery at positions start + 1 on. */
    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    /** Binds the SET columns and then the WHERE key of getUpdateStatementQuery. */
    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    /** The INSERT statement. */
    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public void bindToInsertStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    private DatabaseWrapper getWritableDatabase() {
        return databaseDefinition.getWritableDatabase();
    }

    public boolean exists(T model) {
        return exists(model, getWritableDatabase());
    }

    /** Updates the row of the model when it exists, else inserts it. */
    public boolean save(T model) {
        return save(model, getWritableDatabase());
    }

    public boolean save(T model, DatabaseWrapper wrapper) {
        if (exists(model, wrapper)) {
            return update(model, wrapper);
        }
        return insert(model, wrapper) > -1;
    }

    /** Returns the row id, or -1 when nothing was inserted. */
    public long insert(T model) {
        return insert(model, getWritableDatabase());
    }

    /**
     * In this stub the id from executeInsert is only returned; DBFlow's ModelSaver also writes it
     * into the model's auto-increment field and sends a change notification after a successful
     * insert.
     */
    public long insert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getCompiledStatementQuery());
        try {
            bindToInsertStatement(statement, model);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    /** True when a row was changed. */
    public boolean update(T model) {
        return update(model, getWritableDatabase());
    }

    /**
     * No change notification follows a changed or deleted row here, unlike DBFlow's ModelSaver,
     * which notifies model listeners after update and delete.
     */
    public boolean update(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getUpdateStatementQuery());
        try {
            bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    /** True when a row was deleted. */
    public boolean delete(T model) {
        return delete(model, getWritableDatabase());
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getDeleteStatementQuery());
        try {
            bindToDeleteStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }
}
