/*
 * Defines the DBFlow database for two tables and reads them with raw SQL: every query runs on the
 * writable database of the model's table and fills new models through that model's adapter. The
 * constructor registers both adapters, and the static helpers look them up through FlowManager, so
 * they only work once the database is registered. Deleting app tasks reuses one compiled statement
 * inside one transaction, so either every id is deleted or none is.
 */
package com.taltalia.ubell.publico.db;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceAdapter;
import com.taltalia.ubell.publico.entity.RecordItem;
import com.taltalia.ubell.publico.entity.RecordItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the devices (tb_device) and the app tasks (tb_record). App registers it with
 * DBFlow at start; the static queries below read it.
 */
public class AppDatabase extends DatabaseDefinition {
    public static final String NAME = "AppDatabase";
    /**
     * Raising this makes the open helper run an upgrade on existing installs.
     */
    public static final int VERSION = 1;

    public AppDatabase() {
        addModelAdapter(new DeviceAdapter(this));
        addModelAdapter(new RecordItemAdapter(this));
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return AppDatabase.class;
    }

    @Override
    public String getDatabaseName() {
        return NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return VERSION;
    }

    /**
     * Every stored device, in the order they were stored.
     */
    public static List<Device> getAllDevices() {
        // rowid follows insertion, which gives the stored order.
        return query(Device.class, "SELECT * FROM `tb_device` ORDER BY rowid", null);
    }

    /**
     * The stored device with this cid, or null.
     */
    public static Device getDevice(String cid) {
        if (cid == null) return null;
        List<Device> devices = query(Device.class, "SELECT * FROM `tb_device` WHERE `cid`=?", new String[]{cid});
        // If several rows share the cid, the first one returned by SQLite is used.
        return devices.isEmpty() ? null : devices.get(0);
    }

    /**
     * The app tasks of one status (0 record states to send, 1 clocks to set), oldest first.
     */
    public static List<RecordItem> getRecordItems(int status) {
        return query(RecordItem.class, "SELECT * FROM `tb_record` WHERE `status`=? ORDER BY rowid",
                new String[]{String.valueOf(status)});
    }

    /**
     * Deletes the app tasks with these ids in one transaction.
     */
    public static void deleteRecordItems(List<String> ids) {
        // Returns before opening a transaction when there is nothing to delete.
        if (ids == null || ids.isEmpty()) return;
        DatabaseWrapper database = FlowManager.getWritableDatabaseForTable(RecordItem.class);
        // Compiled once and rebound for each id, instead of one statement per row.
        DatabaseStatement statement = database.compileStatement("DELETE FROM `tb_record` WHERE `id`=?");
        database.beginTransaction();
        try {
            for (String id : ids) {
                statement.bindStringOrNull(1, id);
                statement.executeUpdateDelete();
            }
            // Marked successful only after every delete ran; if one throws, endTransaction rolls
            // them all back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Closed after the transaction ends, whether it committed or not.
            statement.close();
        }
    }

    /**
     * Shared reader: args fill the ? placeholders in order, and null means none. When nothing
     * matches it returns an empty list, never null.
     */
    private static <T> List<T> query(Class<T> table, String sql, String[] args) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        DatabaseWrapper database = FlowManager.getWritableDatabaseForTable(table);
        List<T> result = new ArrayList<>();
        FlowCursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                // A new model per row, so list entries share no state.
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                result.add(model);
            }
        } finally {
            // Closing in finally frees the cursor even when loading a row throws.
            cursor.close();
        }
        return result;
    }
}
