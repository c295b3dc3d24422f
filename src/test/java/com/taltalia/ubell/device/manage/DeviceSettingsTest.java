/*
 * Exercises the device settings screens against World after a signed-in account binds devices
 * through the app's own bind call. bindDevice waits for that call, then loads the database's
 * devices into DeviceManager's cache and merges the new one. Each test clicks a row, answers the
 * dialog that opens through ShadowDialog, and uses run to pump the main looper until World, the
 * database or the screen shows the change. It then often builds a new screen to check what it
 * reads back. The local idle advances the looper in one jump, unlike StartApp's.
 */
package com.taltalia.ubell.device.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.manage.view.DMConfigActivity;
import com.taltalia.ubell.device.manage.view.DMDeviceInfoEditActivity;
import com.taltalia.ubell.device.manage.view.DMPasswordModifyActivity;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.config.DeviceManager;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.LoginUser;
import com.taltalia.world.World;
import com.vimar.viewdoor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The device settings screen and the screens it opens, for a device bound through the app's own
 * add path (connect.DeviceManager.bindDevice) in the stand-in world.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    /**
     * bindDevice passes it as both uid and auth code, and the tests type it as the old code and
     * into the pin dialog.
     */
    private static final String UID = "VDB0000A1B2C";
    /**
     * A second device, bound only so that its name is already taken in the rename test.
     */
    private static final String OTHER_UID = "VIU0000D4E5F";

    private World world;

    @Before
    public void setUp() {
        world = World.reset();
        // Signed in: the app binds to this account (the add path for a signed-in user).
        world.session = world.putAccount("anna", "secret");
        LoginUser.getInstance().setAccount("anna");
    }

    @Test
    public void settingsRowsReachTheDeviceAndTheCloudAndReadBack() {
        bindDevice(UID, "Front door");
        DMConfigActivity screen = openSettings();
        World.SimDevice simDevice = world.device(UID);
        // A freshly bound device starts with the ring alert selected.
        assertTrue(screen.findViewById(R.id.iv_ring_alert).isSelected());

        screen.findViewById(R.id.ll_fps).performClick();
        // The fps row opens a list dialog; choosing item 2 must reach the device as fpsMode 2.
        chooseItem(2);
        run(() -> simDevice.fpsMode == 2);
        screen.findViewById(R.id.ll_select_voice_model).performClick();
        chooseItem(1);
        screen.findViewById(R.id.ll_ring_alert).performClick();
        // Turning the alert off is checked on the account's alarm setting in World, not on the
        // view.
        run(() -> !world.session.alarmSetting(UID, World.EVENT_DOOR_CALL));
        screen.findViewById(R.id.ll_move_alert).performClick();
        run(() -> !world.session.alarmSetting(UID, World.EVENT_MOTION));
        // Clearing the time zone first makes the sync visible: any non-empty value afterwards
        // means the device was written.
        simDevice.timeZone = "";
        screen.findViewById(R.id.bt_syn_time).performClick();
        run(() -> !simDevice.timeZone.isEmpty());
        screen.findViewById(R.id.ll_pin_to_unlock).performClick();
        ((EditText) find(latestDialog().getWindow().getDecorView(), EditText.class)).setText(UID);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Success here shows only as the flag in the local database.
        run(() -> AppDatabase.getDevice(UID).isDeviceSwitchFlag30());

        assertEquals(2, simDevice.fpsMode);
        // The ring alert row turned off the door-answered event as well.
        assertFalse(world.session.alarmSetting(UID, World.EVENT_DOOR_ANSWERED));
        screen.finish();
        // A new instance reads everything back, so these checks see stored state rather than the
        // first screen's views.
        DMConfigActivity reopened = openSettings();
        String[] fpsModes = reopened.getResources().getStringArray(R.array.device_setting_fps_modes);
        String[] talkModes = reopened.getResources().getStringArray(R.array.device_setting_talk_modes);
        assertEquals(fpsModes[2], text(reopened, R.id.tv_bit_str_cur));
        assertEquals(talkModes[1], text(reopened, R.id.tv_voice_model));
        assertFalse(reopened.findViewById(R.id.iv_ring_alert).isSelected());
        assertFalse(reopened.findViewById(R.id.iv_move_alert).isSelected());
        assertFalse(reopened.findViewById(R.id.iv_pin_to_unlock).isSelected());
    }

    @Test
    public void renameRefusesEmptyAndDuplicateNamesAndShowsOnTheDeviceTab() {
        bindDevice(OTHER_UID, "Hall monitor");
        // Before the device is known, the edit button does nothing.
        DMDeviceInfoEditActivity unknown = Robolectric.buildActivity(DMDeviceInfoEditActivity.class, deviceIntent(DMDeviceInfoEditActivity.class)).setup().get();
        // The intent names UID, not yet bound, so the edit press must leave the name field
        // disabled.
        unknown.mTitlebar.getRightImageButton().performClick();
        assertFalse(unknown.findViewById(R.id.et_device_name).isEnabled());
        // Binding UID now lets the next instance find the device.
        bindDevice(UID, "Front door");
        DMDeviceInfoEditActivity screen = Robolectric.buildActivity(DMDeviceInfoEditActivity.class, deviceIntent(DMDeviceInfoEditActivity.class)).setup().get();
        EditText name = screen.findViewById(R.id.et_device_name);
        // The first press of the title bar's right button enables editing; later presses try to
        // save.
        screen.mTitlebar.getRightImageButton().performClick();

        name.setText("");
        screen.mTitlebar.getRightImageButton().performClick();
        assertEquals(screen.getString(R.string.key_device_name_empty_hint), ShadowToast.getTextOfLatestToast());
        // Hall monitor is OTHER_UID's name, so the duplicate check refuses it and World keeps
        // Front door.
        name.setText("Hall monitor");
        screen.mTitlebar.getRightImageButton().performClick();
        assertEquals(screen.getString(R.string.key_device_name_exist_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("Front door", world.device(UID).name);

        name.setText("Back door");
        screen.mTitlebar.getRightImageButton().performClick();
        // A successful save finishes the screen; the name is then checked in World's session, the
        // database and the device tab.
        run(screen::isFinishing);
        assertEquals("Back door", world.session.names.get(UID));
        assertEquals("Back door", AppDatabase.getDevice(UID).getDeviceName());
        MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle(Duration.ofSeconds(3));
        // shownText also requires the matching view to be shown, not only present in the tree.
        assertTrue(shownText(tab.getWindow().getDecorView(), "Back door"));
    }

    @Test
    public void authCodeChangesWithTheRightOldCodeOnly() {
        bindDevice(UID, "Front door");

        DMPasswordModifyActivity wrong = openPasswordModify(0);
        enterPasswords(wrong, "wrong-code", "new-code-1", "new-code-1");
        // Five seconds of looper time with a wrong old code: the screen stays open and World keeps
        // the original code, the uid.
        idle(Duration.ofSeconds(5));
        assertFalse(wrong.isFinishing());
        assertEquals(UID, world.device(UID).authCode);

        DMPasswordModifyActivity right = openPasswordModify(0);
        enterPasswords(right, UID, "new-code-1", "new-code-1");
        // uptimeMillis follows the paused looper clock that run advances in 100 ms steps, so under
        // 10 000 ms means fewer than 100 steps.
        long start = android.os.SystemClock.uptimeMillis();
        run(right::isFinishing);
        // Done on the cloud's device-change event, well before the 30 s fallback.
        assertTrue(android.os.SystemClock.uptimeMillis() - start < 10_000);
        assertEquals("new-code-1", world.device(UID).authCode);
        assertEquals("new-code-1", AppDatabase.getDevice(UID).getAuthCode());
    }

    @Test
    public void unlockPasswordSetHereIsTheOneTheDeviceOpensWith() {
        bindDevice(UID, "Front door");
        World.SimDevice simDevice = world.device(UID);

        DMPasswordModifyActivity screen = openPasswordModify(1);
        enterPasswords(screen, UID, "2468", "2468");
        run(screen::isFinishing);

        assertEquals("2468", AppDatabase.getDevice(UID).getUnlockPassword());
        // The device must accept the new unlock password and refuse the previous one, the uid.
        assertTrue(world.unlockPasswordOk(simDevice, "2468", false));
        assertFalse(world.unlockPasswordOk(simDevice, UID, false));
    }

    @Test
    public void upgradeRunsToTheEndAndShowsTheNewVersion() {
        bindDevice(UID, "Front door");
        DMConfigActivity screen = openSettings();
        TextView version = screen.findViewById(R.id.tv_firmware_version);
        assertTrue(version.getText().toString().contains("V1.3.0"));

        screen.findViewById(R.id.ll_upgrade).performClick();
        idle(Duration.ofMillis(500));
        // The upgrade row's confirmation dialog is pressed after a short idle has let it appear.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String full = screen.getString(R.string.key_device_setting_upgrade_progress, 100);
        boolean[] sawFull = {false};
        // Slower real steps of 100 ms give the upgrade's progress time to show; sawFull records
        // whether the progress text for 100 was ever on screen between steps.
        run(100, () -> {
            sawFull[0] |= full.contentEquals(version.getText());
            // Ends when the label is back to the plain version string.
            return "V1.3.0".contentEquals(version.getText());
        });

        assertTrue(sawFull[0]);
        assertEquals("V1.3.0", world.device(UID).firmware);
        // Both World and the device cache must report the version once the upgrade ends.
        assertEquals("V1.3.0", DeviceManager.findDevice(UID).getCurrentVersion());
    }

    @Test
    public void deleteUnbindsTheDeviceAndLeavesTheDeviceTab() {
        bindDevice(UID, "Front door");
        DMConfigActivity screen = openSettings();

        screen.findViewById(R.id.bt_del_device).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(screen::isFinishing);

        // Deleting starts the main tab as well as finishing; that intent is used to build the tab.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertNull(AppDatabase.getDevice(UID));
        // The unbind reached World: the session can no longer see the device.
        assertFalse(world.canSee(world.session, UID));
        MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        idle(Duration.ofSeconds(3));
        assertFalse(shownText(tab.getWindow().getDecorView(), "Front door"));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Binds the world's device through the app's add path, then merges it into the device cache
     * as the device tab's refresh does.
     */
    private Device bindDevice(String uid, String name) {
        // A one-element array so the subscriber lambda can set it.
        boolean[] bound = {false};
        com.taltalia.ubell.publico.connect.DeviceManager.getInstance()
                .bindDevice(new DeviceAddInfo(uid, uid, name))
                .subscribe(ok -> bound[0] = true, e -> {
                    // An error from the bind is rethrown as an AssertionError.
                    throw new AssertionError(e);
                });
        run(() -> bound[0]);
        // The whole database list replaces the cache before the bound device is merged and
        // updated.
        DeviceManager.setDeviceList(AppDatabase.getAllDevices());
        Device cached = DeviceManager.updateDevice(AppDatabase.getDevice(uid), false);
        cached.update();
        return cached;
    }

    private Intent deviceIntent(Class<? extends Activity> screen) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("intent_device_uid", UID);
        return intent;
    }

    private DMConfigActivity openSettings() {
        ActivityController<DMConfigActivity> controller = Robolectric.buildActivity(DMConfigActivity.class, deviceIntent(DMConfigActivity.class)).setup();
        idle(Duration.ofSeconds(3));
        return controller.get();
    }

    private DMPasswordModifyActivity openPasswordModify(int type) {
        Intent intent = deviceIntent(DMPasswordModifyActivity.class).putExtra("intent_modify_type", type);
        return Robolectric.buildActivity(DMPasswordModifyActivity.class, intent).setup().get();
    }

    private static void enterPasswords(DMPasswordModifyActivity screen, String old, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.et_old_pass)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_pass)).setText(password);
        ((EditText) screen.findViewById(R.id.et_confirm_pass)).setText(confirm);
        screen.mTitlebar.getRightImageButton().performClick();
    }

    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when no dialog has been shown yet.
        assertNotEquals(null, dialog);
        return (AlertDialog) dialog;
    }

    private static void chooseItem(int index) {
        // A short idle lets the row's dialog appear before its list is clicked.
        idle(Duration.ofMillis(100));
        latestDialog().getListView().performItemClick(null, index, index);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static android.view.View find(android.view.View view, Class<?> type) {
        // Depth first: returns the first matching view in child order, or null when none matches.
        if (type.isInstance(view)) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean shownText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // A matching but hidden view yields false, so the parent goes on searching its other
            // children.
            return view.isShown();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shownText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void idle(Duration duration) {
        // Advances the whole duration in one call and never sleeps, so background threads get no
        // real time here.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Runs the main looper (and gives the io threads real time) until the condition holds, at most
     * 60 s of looper time.
     */
    private static void run(BooleanSupplier condition) {
        run(20, condition);
    }

    private static void run(long realMillisPerStep, BooleanSupplier condition) {
        // 600 steps of 100 ms make the 60 s of looper time; real time is 600 times the sleep, 12 s
        // at the default 20 ms.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            idle(Duration.ofMillis(100));
            try {
                Thread.sleep(realMillisPerStep);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition reached on the last step still passes.
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
