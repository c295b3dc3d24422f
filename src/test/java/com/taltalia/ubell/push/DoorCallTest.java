/*
 * Runs a whole door call against the simulated world. The test binds a device, presses the
 * doorbell, and waits for the call screen, then checks the caller name and the ringing. After it
 * accepts, it checks that the preview opens, the ringing stops, the world's alarm reaches state 11
 * and no local record items remain. Media info for the ringtone is registered first so the created
 * player can play, and every created MediaPlayer is collected so the test can read the first one's
 * state.
 */
package com.taltalia.ubell.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.widget.TextView;

import com.taltalia.ubell.StartApp;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.push.entity.AlarmMessageInfo;
import com.taltalia.ubell.push.view.PushCallActivity;
import com.taltalia.ubell.video.view.PreviewActivity;
import com.taltalia.world.World;
import com.vimar.viewdoor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoorCallTest {

    @Test
    public void doorCallRingsAndAcceptOpensThePreviewAndUploadsTheAnsweredRecord() {
        Application app = RuntimeEnvironment.getApplication();
        World world = World.reset();
        String uid = "VDB0000A1B2C";
        // The start's push registration, against the fresh world.
        PushHelper.initPush(app);
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Without media info for the default ringtone URI, the shadow player cannot prepare it;
        // the info gives a 30000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));

        // The main tabs are set up first, as in a started app.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // subscribe starts the bind, and the five-second idle lets it complete.
        DeviceManager.getInstance().bindDeviceWithRetry(new DeviceAddInfo(uid, uid, "Front door"), false).subscribe();
        StartApp.idle(Duration.ofSeconds(5));

        World.Alarm alarm = world.pressDoorbell(uid);
        // Skips any other activity starts until the call screen appears.
        Intent call = nextStartOf(PushCallActivity.class);
        PushCallActivity screen = Robolectric.buildActivity(PushCallActivity.class, call).setup().get();
        StartApp.idle(Duration.ofSeconds(1));

        assertEquals("Front door 1", ((TextView) screen.findViewById(R.id.tv_device_name)).getText().toString());
        // The first created player is the ringtone, already playing after one second.
        assertTrue(players.get(0).isPlaying());

        screen.findViewById(R.id.iv_accept).performClick();
        Intent preview = nextStartOf(PreviewActivity.class);
        // Three seconds for the accept to stop the ringing, finish the screen and report to the
        // cloud.
        StartApp.idle(Duration.ofSeconds(3));

        assertTrue(screen.isFinishing());
        assertFalse(players.get(0).isPlaying());
        assertEquals(uid, ((AlarmMessageInfo) preview.getParcelableExtra(AlarmMessageInfo.NAME)).getCid());
        // The world's alarm now carries state 11, which the app set after the accept.
        assertEquals(11, alarm.state);
        assertTrue(AppDatabase.getRecordItems(0).isEmpty());
    }

    private static Intent nextStartOf(Class<?> screen) {
        // Keeps taking started intents until one matches the class. A null from runUntilNextStart
        // ends the loop and fails the test.
        for (Intent next; (next = StartApp.runUntilNextStart(Duration.ofSeconds(10))) != null; ) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getName() + " was not started");
    }
}
