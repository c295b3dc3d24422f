/*
 * Exercises the settings on the main screen's fourth tab from end to end. One test flips every
 * choice, destroys the activity, opens a new one to see the choices kept, and then checks that a
 * door call follows them. The other test checks that the live view's rotation and its channel
 * button follow two of the settings. The helpers open the tab by clicking its child in the tab
 * strip and take the settings view from the fragment manager. Device binding and door calls go
 * through the simulated world.
 */
package com.taltalia.ubell.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.taltalia.ubell.StartApp;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.main.view.MainSettingsFragment;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.me.view.MeAboutActivity;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.connect.P2pManager;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.push.PushHelper;
import com.taltalia.ubell.push.contract.PushContract;
import com.taltalia.ubell.push.view.PushCallActivity;
import com.taltalia.ubell.video.ShadowDeviceSystemClock;
import com.taltalia.ubell.video.view.PreviewActivity;
import com.taltalia.ubell.video.widget.ChannelPopupWindow;
import com.taltalia.world.World;
import com.vimar.viewdoor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings tab stores each choice at once; a new start of the app shows them again, and the
 * screens that read them follow them: the door-call screen rings or vibrates as set and counts
 * the live time set, and the live view turns with the phone and offers its channels as set.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    @Test
    public void settingsSurviveARestartAndTheCallScreenFollowsThem() {
        Application app = RuntimeEnvironment.getApplication();
        World world = World.reset();
        String uid = "VDB0000A1B2C";
        // Registers push handling against the freshly reset world, so that the doorbell press
        // later reaches the app.
        PushHelper.initPush(app);
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created, so a call that does not ring shows up as an empty
        // list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // Kept as a controller so that this first instance can be torn down before the restart.
        ActivityController<MainTabActivity> first = Robolectric.buildActivity(MainTabActivity.class).setup();
        ViewGroup tab = openSettings(first.get());
        // As shipped: ring on, no vibration, the live view turns with the phone, the channel
        // button steps, 90 s of live view.
        assertTrue(check(tab, R.id.sw_settings_push).isChecked());
        assertFalse(check(tab, R.id.sw_settings_sound).isChecked());
        assertTrue(check(tab, R.id.sw_settings_lock).isChecked());
        // The default play mode is the stepping channel button.
        assertEquals(R.id.rb_settings_channel_next, ((RadioGroup) tab.findViewById(R.id.rg_settings_play_mode)).getCheckedRadioButtonId());
        assertEquals("90 s", checkedText(tab.findViewById(R.id.rg_settings_preview_time)));

        // Each click flips one setting; per the class comment, it is stored at once, with no save
        // step.
        check(tab, R.id.sw_settings_push).performClick();
        check(tab, R.id.sw_settings_sound).performClick();
        check(tab, R.id.sw_settings_lock).performClick();
        tab.findViewById(R.id.rb_settings_channel_list).performClick();
        ((RadioGroup) tab.findViewById(R.id.rg_settings_preview_time)).getChildAt(1).performClick();
        // About only links out, so the test checks the intent and not the screen.
        tab.findViewById(R.id.tv_settings_about).performClick();
        assertEquals(MeAboutActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        // The first instance is destroyed before the second is built, so the values shown next can
        // only come from storage.
        first.pause().stop().destroy();

        // A second activity instance reads the choices afresh.
        ViewGroup again = openSettings(Robolectric.buildActivity(MainTabActivity.class).setup().get());
        assertFalse(check(again, R.id.sw_settings_push).isChecked());
        assertTrue(check(again, R.id.sw_settings_sound).isChecked());
        assertFalse(check(again, R.id.sw_settings_lock).isChecked());
        assertEquals(R.id.rb_settings_channel_list, ((RadioGroup) again.findViewById(R.id.rg_settings_play_mode)).getCheckedRadioButtonId());
        // Clicking the second radio button chose the 60 s option.
        assertEquals("60 s", checkedText(again.findViewById(R.id.rg_settings_preview_time)));

        // A door call now vibrates without ringing, and its live view lasts 60 s.
        DeviceManager.getInstance().bindDeviceWithRetry(new DeviceAddInfo(uid, uid, "Front door"), false).subscribe();
        // Five seconds let the bind finish before the doorbell is pressed.
        StartApp.idle(Duration.ofSeconds(5));
        world.pressDoorbell(uid);
        // Runs the app for up to ten seconds until it starts the next activity; the push must open
        // the call screen.
        Intent call = StartApp.runUntilNextStart(Duration.ofSeconds(10));
        assertEquals(PushCallActivity.class.getName(), call.getComponent().getClassName());
        PushCallActivity screen = Robolectric.buildActivity(PushCallActivity.class, call).setup().get();
        StartApp.idle(Duration.ofSeconds(1));
        // No player was created, so nothing rang, while the vibrator runs because that setting was
        // turned on.
        assertTrue(players.isEmpty());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The presenter's timeout matches the 60 s chosen on the tab.
        assertEquals(60, ((PushContract.CallPresenter) screen.getPresenter()).getPreviewTimeout());
    }

    @Test
    @Config(shadows = ShadowDeviceSystemClock.class)
    public void theLiveViewFollowsTheRotationAndChannelButtonSettings() throws Exception {
        // Grants the permissions the app requests, so the live view can open.
        StartApp.grantRequestedPermissions();
        Application app = RuntimeEnvironment.getApplication();
        World world = World.reset();
        String uid = "VDB0000A1B2C";
        // Registers an accelerometer with the shadow sensor manager, so the preview has a sensor
        // to listen to.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The settings tab is opened before the device exists; its controls are used halfway
        // through the test.
        ViewGroup tab = openSettings(Robolectric.buildActivity(MainTabActivity.class).setup().get());
        World.SimDevice door = world.device(uid);
        world.session = world.putAccount("anna", "secret");
        world.bindDevice("anna", uid);
        Device device = new Device();
        device.setCid(uid);
        device.setDeviceName("Front door");
        device.setPassword(door.dynamicPassword);
        device.setTransparentBasedata(door.abilityHex());
        device.setDefaultOutAuthcode(door.defaultAuthCode);
        device.save();
        // Starts the P2pManager after the device row exists, then idles before any preview opens.
        P2pManager.getInstance().init();
        StartApp.idle(Duration.ofSeconds(2));

        // As shipped, turning the phone turns the live view, and the channel button steps on.
        ActivityController<PreviewActivity> preview = openPreview(uid);
        // A reading of 9.8 on the first axis puts gravity along x, so the phone reads as held
        // sideways.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());
        // With rotation on, the preview asks for sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, preview.get().getRequestedOrientation());
        preview.get().findViewById(R.id.iv_h_channel).performClick();
        // In stepping mode, a tap on the channel button shows no channel popup.
        assertFalse(shadowOf(app).getLatestPopupWindow() instanceof ChannelPopupWindow);
        // The first preview is destroyed before the settings change, and a second one is built
        // afterwards.
        preview.pause().stop().destroy();

        // Turns rotation off and switches the channel button to the list mode.
        check(tab, R.id.sw_settings_lock).performClick();
        tab.findViewById(R.id.rb_settings_channel_list).performClick();
        preview = openPreview(uid);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());
        // The same sideways reading no longer turns the live view.
        assertTrue(preview.get().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        preview.get().findViewById(R.id.iv_h_channel).performClick();
        // In list mode, the channel button opens a ChannelPopupWindow.
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof ChannelPopupWindow);
    }

    /**
     * Passes the uid through the intent extra the preview reads, then idles two seconds so its
     * startup work runs before the test sends input.
     */
    private static ActivityController<PreviewActivity> openPreview(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        intent.putExtra("intent_device_uid", uid);
        ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        StartApp.idle(Duration.ofSeconds(2));
        return preview;
    }

    /**
     * Clicks the fourth child of the tab strip and idles half a second so the fragment attaches.
     * It then returns the fragment's view and fails if no settings fragment is found.
     */
    private static ViewGroup openSettings(MainTabActivity main) {
        ((ViewGroup) main.findViewById(R.id.ll_main_tab)).getChildAt(3).performClick();
        StartApp.idle(Duration.ofMillis(500));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainSettingsFragment) return (ViewGroup) fragment.getView();
        }
        throw new AssertionError("no settings tab");
    }

    /**
     * The generic findViewById infers CompoundButton, so an id of another view type throws
     * ClassCastException at the caller.
     */
    private static CompoundButton check(ViewGroup tab, int id) {
        return tab.findViewById(id);
    }

    /**
     * Returns null when no button is checked: getCheckedRadioButtonId then gives -1, and
     * findViewById finds nothing for that id.
     */
    private static String checkedText(RadioGroup group) {
        RadioButton checked = group.findViewById(group.getCheckedRadioButtonId());
        return checked == null ? null : checked.getText().toString();
    }
}
