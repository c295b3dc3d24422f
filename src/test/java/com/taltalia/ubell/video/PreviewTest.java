/*
 * Drives PreviewActivity for one device and checks each control against World's SimDevice or the
 * files it leaves: talk, sound, snapshot, recording, fpsMode, channel switch, unlock and full
 * screen. It also covers the screens shown for a factory auth code, an offline device and an
 * unknown one. setUp changes simDevice before any screen opens, and tests that need more set
 * further fields before opening the screen. openPreview waits until player 0 of PreviewVideoPlayer
 * plays and the first window reports it. start only opens the screen, for tests where playback
 * must not begin. Every wait goes through run.
 */
package com.taltalia.ubell.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.taltalia.ubell.video.VideoTestSupport.countFiles;
import static com.taltalia.ubell.video.VideoTestSupport.idle;
import static com.taltalia.ubell.video.VideoTestSupport.putDevice;
import static com.taltalia.ubell.video.VideoTestSupport.run;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltalia.publico.common.SDKVariates;
import com.taltalia.qvplayer.video.PreviewVideoPlayer;
import com.taltalia.ubell.device.manage.view.DMPasswordModifyActivity;
import com.taltalia.ubell.push.entity.AlarmMessageInfo;
import com.taltalia.ubell.video.view.PreviewActivity;
import com.taltalia.world.World;
import com.vimar.viewdoor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Live preview of a device bound in the stand-in world, opened as the device list opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceSystemClock.class)
public class PreviewTest {
    private static final String UID = "VDB0000A1B2C";
    private static final String AUTH_CODE = "auth-2468";

    private World world;
    private World.SimDevice simDevice;

    private ActivityController<PreviewActivity> controller;

    @Before
    public void setUp() {
        world = World.reset();
        // simDevice is World's record of the device. Tests set it before the screen opens and
        // later read from it what the screen's actions did.
        simDevice = world.device(UID);
        // Not the factory code, so the default-password guard lets the preview run.
        simDevice.authCode = AUTH_CODE;
        // The unlock test succeeds only with this code.
        simDevice.unlockPassword = "1357";
        // Granting on the application's shadow makes permission checks for RECORD_AUDIO pass when
        // the talk button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void previewPlaysAndItsControlsReachTheDevice() {
        PreviewActivity screen = openPreview();
        // Waiting on the channel label makes sure the first window shows the device name before
        // any control is used.
        run(() -> "Front door".contentEquals(((TextView) firstWindow(screen).findViewById(R.id.tv_channel)).getText()));

        // click takes raw view ids. Id 4 must produce one .jpg in the album, and id 3 pressed
        // twice, 3 s of looper time apart, must produce one .mp4.
        click(screen, 4);
        run(() -> countFiles(SDKVariates.ALBUM_PATH, ".jpg") == 1);
        click(screen, 3);
        idle(Duration.ofSeconds(3));
        click(screen, 3);
        run(() -> countFiles(SDKVariates.VIDEO_PATH, ".mp4") == 1);

        // Press and release are separate events: hearingPhone must turn on while the button is
        // held and off after release.
        touch(screen.findViewById(R.id.iv_talk), MotionEvent.ACTION_DOWN);
        run(() -> simDevice.hearingPhone);
        touch(screen.findViewById(R.id.iv_talk), MotionEvent.ACTION_UP);
        run(() -> !simDevice.hearingPhone);

        ImageView sound = screen.findViewById(R.id.iv_h_sound);
        sound.performClick();
        run(() -> shadowOf(sound.getDrawable()).getCreatedFromResId() == R.drawable.play_full_sound_selector);

        click(screen, 6);
        // The list is read from the application's latest PopupWindow, not from the activity's
        // views. Position 2 of lv_adddev must set fpsMode to 2.
        ListView modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_adddev);
        modes.performItemClick(null, 2, 2);
        run(() -> simDevice.fpsMode == 2);
    }

    @Test
    public void fullScreenAndBackKeepTheOsdOnThePicture() {
        PreviewActivity screen = openPreview();
        run(() -> osdShown(screen));

        click(screen, 7);
        // Robolectric does not rotate on its own. After raw id 7, the test turns the qualifiers to
        // landscape itself, and the OSD must still show.
        rotate(screen, "+land");
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, screen.getResources().getConfiguration().orientation);
        run(() -> osdShown(screen));

        // iv_h_back leaves full screen. Turning back to portrait must keep the OSD.
        screen.findViewById(R.id.iv_h_back).performClick();
        rotate(screen, "+port");
        run(() -> osdShown(screen));
    }

    @Test
    public void channelButtonPlaysTheNextOnlineChannel() {
        // One CCTV channel and ability code 23 are added before openPreview, because putDevice
        // then describes the device as it stands.
        simDevice.cctvs = 1;
        simDevice.abilities += ",23";
        PreviewActivity screen = openPreview();
        TextView channelName = firstWindow(screen).findViewById(R.id.tv_channel);
        run(() -> "Front door".contentEquals(channelName.getText()));

        // Raw id 5 must move the first window to CCTV 1 with player 0 playing again, and
        // simDevice.sessions must still be 1.
        click(screen, 5);
        run(() -> "CCTV 1".contentEquals(channelName.getText())
                && PreviewVideoPlayer.getInstance().getPlayerState(0) == PreviewVideoPlayer.STATE_PLAYING);
        assertEquals(1, simDevice.sessions);
    }

    @Test
    public void unlockOpensWithTheUnlockPasswordOnly() {
        PreviewActivity screen = openPreview();
        TextView keypadText = screen.findViewById(R.id.tv_show_pwd);
        screen.findViewById(R.id.iv_unlock).performClick();

        // 9999 is not the unlockPassword 1357 set in setUp, so the keypad must show the failure
        // text and nothing may reach unlockLog.
        typeAndUnlock(screen, "9999");
        run(() -> screen.getString(R.string.key_unlock_fail).contentEquals(keypadText.getText()));
        assertTrue(simDevice.unlockLog.isEmpty());

        typeAndUnlock(screen, "1357");
        run(() -> screen.getString(R.string.key_unlock_success).contentEquals(keypadText.getText()));
        // The right code must give the success text and a first unlockLog entry of 1:1.
        assertEquals("1:1", simDevice.unlockLog.get(0));
    }

    @Test
    public void deviceOnItsFactoryCodeIsStoppedForAPasswordChange() {
        // With the factory code stored, start is used instead of openPreview, whose wait for
        // playback could not succeed here.
        simDevice.authCode = simDevice.defaultAuthCode;
        putDevice(world, UID, simDevice.authCode);
        PreviewActivity screen = start();
        run(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();

        // getNextStartedActivity returns the intent started by the dialog's button. It must target
        // DMPasswordModifyActivity with intent_modify_type 3; a missing extra would read as the
        // default 0.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DMPasswordModifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("intent_modify_type", 0));
        assertFalse(PreviewVideoPlayer.getInstance().getPlayerState(0) == PreviewVideoPlayer.STATE_PLAYING);
    }

    @Test
    public void offlineDeviceShowsItsFailure() {
        bindDevice();
        // The device is stored while online and only then set offline, and start is used because
        // playback must not begin.
        world.setOnline(UID, false);
        PreviewActivity screen = start();
        String failure = screen.getString(R.string.key_connect_fail);
        run(() -> failure.contentEquals(((TextView) firstWindow(screen).findViewById(R.id.tv_status)).getText()));
        assertEquals(View.VISIBLE, firstWindow(screen).findViewById(R.id.iv_item_refresh).getVisibility());
        assertFalse(PreviewVideoPlayer.getInstance().getPlayerState(0) == PreviewVideoPlayer.STATE_PLAYING);
    }

    @Test
    public void launchOrAlarmForAnUnknownDeviceKeepsTheScreenWhole() {
        // A launch for a device the phone does not know closes the screen.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("intent_device_uid", "VDB0000FFFF9");
        // Only create() runs, and the screen must already be finishing. This controller is not the
        // field, so it is destroyed here rather than in tearDown.
        ActivityController<PreviewActivity> closed = Robolectric.buildActivity(PreviewActivity.class, unknown).create();
        assertTrue(closed.get().isFinishing());
        closed.destroy();

        // On the preview, an alarm of a device the phone does not know leaves it on its device.
        PreviewActivity screen = openPreview();
        AlarmMessageInfo other = new AlarmMessageInfo();
        other.setCid("VDB0000FFFF9");
        // The alarm names a device that no stored row holds. The pause and resume that follow let
        // the resume path run with the new intent, and player 0 and the OSD must stay as they
        // were.
        controller.newIntent(new Intent(screen, PreviewActivity.class).putExtra("alarm_message_info", other));
        controller.pause().resume();
        run(() -> PreviewVideoPlayer.getInstance().getPlayerState(0) == PreviewVideoPlayer.STATE_PLAYING);
        run(() -> osdShown(screen));
    }

    @After
    public void tearDown() {
        // controller is null only when a test failed before start, so the guard avoids a
        // NullPointerException.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    // ------------------------------------------------------------------ helpers

    private PreviewActivity openPreview() {
        bindDevice();
        PreviewActivity screen = start();
        // Both waits must pass before any test acts: the player state first, then the window's
        // speed shown and progressbar gone.
        run(() -> PreviewVideoPlayer.getInstance().getPlayerState(0) == PreviewVideoPlayer.STATE_PLAYING);
        // The window has shown a playing report: its speed and no spinner.
        run(() -> firstWindow(screen).findViewById(R.id.tv_speed).getVisibility() == View.VISIBLE
                && firstWindow(screen).findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return screen;
    }

    private void bindDevice() {
        putDevice(world, UID, AUTH_CODE);
    }

    private PreviewActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        intent.putExtra("intent_device_uid", UID);
        // The controller is kept in the field so tearDown can end it.
        controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        return controller.get();
    }

    /** The phone turns as the screen asked. */
    private void rotate(PreviewActivity screen, String orientation) {
        // A qualifier starting with + changes only the orientation in the current qualifiers.
        // configurationChange then hands the new Configuration to the activity.
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange(screen.getResources().getConfiguration());
    }

    private static boolean osdShown(PreviewActivity screen) {
        // Both the channel label and a non-empty tv_time must show for the OSD to count.
        return "Front door".contentEquals(((TextView) firstWindow(screen).findViewById(R.id.tv_channel)).getText())
                && ((TextView) firstWindow(screen).findViewById(R.id.tv_time)).length() > 0;
    }

    private static View firstWindow(PreviewActivity screen) {
        // Child 0 of grid is the first window; every channel, time, speed and status check reads
        // from it.
        return ((android.view.ViewGroup) screen.findViewById(R.id.grid)).getChildAt(0);
    }

    private static void typeAndUnlock(PreviewActivity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each digit becomes a view id looked up by name. For example, 1357 presses iv_key1,
            // iv_key3, iv_key5 and iv_key7. A name with no id gives 0, so findViewById returns
            // null and the click throws.
            int id = screen.getResources().getIdentifier("iv_key" + digit, "id", screen.getPackageName());
            screen.findViewById(id).performClick();
        }
        screen.findViewById(R.id.tv_unlock1).performClick();
    }

    private static void click(PreviewActivity screen, int id) {
        // The int is used directly as a view id; an id the layout lacks gives null and the click
        // throws.
        screen.findViewById(id).performClick();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are equal, and the point (1, 1) is in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }
}
