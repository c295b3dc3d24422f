// Stand-in for DBFlow's DatabaseConfig (com.raizlabs.android.dbflow.config.DatabaseConfig).
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

/**
 * Settings of one database: its class, the OpenHelper to open it with (else FlowSQLiteOpenHelper),
 * a listener of its create/upgrade/open, and whether it lives in memory only.
 */
public final class DatabaseConfig {

    /** Makes the OpenHelper of a database, as DatabaseOpenHelper::new does. */
    public interface OpenHelperCreator {
        /**
         * The creator gets the same listener this config holds, and the helper it returns is kept
         * by DatabaseDefinition until close().
         */
        OpenHelper createHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener helperListener);
    }

    private final Class<?> databaseClass;
    private final OpenHelperCreator openHelperCreator;
    private final DatabaseHelperListener helperListener;
    private final boolean inMemory;

    private DatabaseConfig(Builder builder) {
        this.databaseClass = builder.databaseClass;
        this.openHelperCreator = builder.openHelperCreator;
        this.helperListener = builder.helperListener;
        this.inMemory = builder.inMemory;
    }

    public Class<?> getDatabaseClass() {
        return databaseClass;
    }

    public OpenHelperCreator getHelperCreator() {
        return openHelperCreator;
    }

    public DatabaseHelperListener getHelperListener() {
        return helperListener;
    }

    public boolean isInMemory() {
        return inMemory;
    }

    /**
     * This stub's builder keeps only the open helper, the listener and the in-memory flag;
     * DBFlow's builder also takes table configs, a transaction manager creator and a model
     * notifier, none of which exist here.
     */
    public static class Builder {
        private final Class<?> databaseClass;
        private OpenHelperCreator openHelperCreator;
        private DatabaseHelperListener helperListener;
        private boolean inMemory;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder openHelper(OpenHelperCreator openHelperCreator) {
            this.openHelperCreator = openHelperCreator;
            return this;
        }

        public Builder helperListener(DatabaseHelperListener helperListener) {
            this.helperListener = helperListener;
            return this;
        }

        public Builder inMemory() {
            this.inMemory = true;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
