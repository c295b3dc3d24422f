/*
 * Round-trips a Device row through DBFlow on a real SQLite database. The before method sets up the
 * database as the app does; the test then saves, reads back and saves again. The after method
 * destroys FlowManager, so the next test's init starts from nothing. Reads go through the
 * AppDatabase helpers, so the test also covers their lookup by cid.
 */
package com.taltalia.ubell.publico.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.db.DatabaseOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A device saved through its DBFlow adapter into SQLite comes back with its fields and its parsed
 * abilities; saving it again updates the same row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceAdapterTest {

    /**
     * Runs before each test, so every test gets a freshly initialized FlowManager bound to the
     * Robolectric application.
     */
    @Before
    public void openDatabase() {
        // As App.initDatabase does.
        FlowManager.init(FlowConfig.builder(RuntimeEnvironment.getApplication())
                .addDatabaseConfig(new DatabaseConfig.Builder(AppDatabase.class)
                        .openHelper(DatabaseOpenHelper::new)
                        .build())
                .build());
    }

    @After
    public void closeDatabase() {
        // Pairs with the init above, so each test begins with an uninitialized manager.
        FlowManager.destroy();
    }

    @Test
    public void savedDeviceIsReadBackWithItsAbility() {
        Device device = new Device();
        device.setCid("VD00012345");
        device.setDeviceName("Front door");
        device.setPassword("dyn-pw");
        device.setAlarmState(5L);
        // Header, type, then ability bytes: byte 1 has bits 1 and 2 (playback), byte 5 bit 6
        // (indoor call).
        device.setTransparentBasedata("01020006000000400000");

        // save must report that the row was written.
        assertTrue(device.save());

        Device stored = AppDatabase.getDevice("VD00012345");
        assertEquals("Front door", stored.getDeviceName());
        assertEquals("dyn-pw", stored.getPassword());
        // The username was never set by the test, so this value comes from the entity itself.
        assertEquals("adminapp", stored.getUsername());
        assertEquals(5L, stored.getAlarmState());
        // The ability flags are parsed from the hex string set above, and the row read back must
        // give the same flags.
        assertTrue(stored.getDeviceAbility().isAbilityBit11());
        assertTrue(stored.getDeviceAbility().isAbilityBit12());
        assertTrue(stored.getDeviceAbility().isAbilityBit56());
        // A bit that was not set must read false, so the flags are not simply all true.
        assertFalse(stored.getDeviceAbility().isAbilityBit10());

        stored.setDeviceName("Back door");
        // Saving the row that was read back must update it and not insert a second one.
        assertTrue(stored.save());

        // A single row proves that the second save updated the row by its cid.
        assertEquals(1, AppDatabase.getAllDevices().size());
        assertEquals("Back door", AppDatabase.getDevice("VD00012345").getDeviceName());
    }
}
