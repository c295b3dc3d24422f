/*
 * Drives the main screen's second tab against the simulated cloud world. The test seeds alarms and
 * a recording, opens the tab, and reads the adapter to check paging, date headers, deletion in
 * edit mode and the playback launch. The helpers pull the fragment and the adapter's rows so the
 * assertions can compare what the list holds with what the world holds. Each click is followed by
 * an idle of the app, because the tab's loads and deletes finish asynchronously.
 */
package com.taltalia.ubell.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.ubell.StartApp;
import com.taltalia.ubell.main.adapter.AlarmMessageAdapter;
import com.taltalia.ubell.main.view.MainMessageTypeFragment;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.entity.AlarmMessage;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.video.view.PlaybackActivity;
import com.taltalia.world.World;
import com.vimar.viewdoor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The messages tab lists the account's alarms from the cloud newest first under their dates, loads
 * the next page at the end of the list until the last, deletes a selected alarm in the cloud too,
 * and opens an alarm's recording in playback.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    @Test
    public void tabPagesTheAlarmsUnderDatesDeletesOneAndPlaysOne() {
        World world = World.reset();
        World.SimDevice door = world.putDevice("VDB000000021", "VDB000000021", "Porch");
        World.Account account = world.session = world.putAccount("anna", "secret");
        world.bindDevice("anna", door.uid);
        // Ten alarms two days back, at 08:00 through 08:09; the "08:0" + i pattern only gives a
        // valid time while i stays below 10.
        for (int i = 0; i < 10; i++) {
            world.raiseAlarmAt(door.uid, World.EVENT_MOTION, 1, 0, World.dayTime(-2, "08:0" + i + ":00"));
        }
        // Six alarms yesterday, at 10:00 to 10:05. With the two raised today, that makes 10 + 6 +
        // 2 = 18, the total the paging checks expect.
        for (int i = 0; i < 6; i++) {
            world.raiseAlarmAt(door.uid, World.EVENT_MOTION, 1, 0, World.dayTime(-1, "10:0" + i + ":00"));
        }
        // A recording that covers yesterday's 10:05 alarm; the last step taps that alarm and
        // expects playback with one record.
        world.addRecording(door.uid, World.dayTime(-1, "10:05:00"), 30, 2, 1, 1);
        world.motion(door.uid, 1);
        world.raiseAlarm(door.uid, World.EVENT_DOOR_CALL, 1, 11);
        // Stores the door locally with the simulated device's password and ability data before the
        // activity starts.
        Device device = new Device();
        device.setCid(door.uid);
        device.setDeviceName("Porch");
        device.setPassword(door.dynamicPassword);
        device.setTransparentBasedata(door.abilityHex());
        device.save();

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.ll_main_tab)).getChildAt(1).performClick();
        // Two seconds of app time let the tab's first cloud load finish before the adapter is
        // read.
        StartApp.idle(Duration.ofSeconds(2));
        MainMessageTypeFragment tab = messagesTab(main);
        StickyListHeadersListView list = tab.getView().findViewById(R.id.lv_message);
        AlarmMessageAdapter adapter = (AlarmMessageAdapter) list.getAdapter();

        // The first page: the 15 newest, the two of today on top, then yesterday's under its date.
        assertEquals(15, adapter.getCount());
        // Position 0 is the door call, raised last and so the newest.
        assertEquals(World.EVENT_DOOR_CALL, adapter.getEntity(0).getType());
        // Times are "yyyy-MM-dd HH:mm:ss" strings, so string order matches time order; each row
        // must be no later than the one before it.
        for (int i = 1; i < adapter.getCount(); i++) {
            assertTrue(adapter.getEntity(i - 1).getTime().compareTo(adapter.getEntity(i).getTime()) >= 0);
        }
        // Position 2 is the first of yesterday's alarms, and the date part of its time is the
        // expected header text.
        String yesterday = adapter.getEntity(2).getTime().split(" ")[0];
        // Positions 1 and 2 fall on different days, so they must get different header ids.
        assertTrue(adapter.getHeaderId(1) != adapter.getHeaderId(2));
        assertEquals(yesterday, ((TextView) adapter.getHeaderView(2, null, list).findViewById(R.id.header)).getText().toString());

        // The end of the list brings the second page.
        list.setSelection(14);
        // Selecting the last row, 14, loads the next page: 15 + 3 = 18.
        StartApp.idle(Duration.ofSeconds(2));
        assertEquals(18, adapter.getCount());
        // That was the last page: the end again brings nothing more.
        list.setSelection(17);
        // Selecting the new last row, 17, must not fetch anything further.
        StartApp.idle(Duration.ofSeconds(2));
        assertEquals(18, adapter.getCount());

        // Edit, pick one, delete: exactly that one goes, here and in the cloud.
        AlarmMessage doomed = adapter.getEntity(4);
        // The title bar's right button switches edit mode on; the same button is clicked again
        // later to leave it.
        tab.mTitlebar.getRightImageButton().performClick();
        // Clicks go to the wrapped ListView, and position 4 matches the entity kept as doomed.
        ListView rows = list.getWrappedList();
        rows.performItemClick(null, 4, 4);
        tab.getView().findViewById(R.id.tv_message_delete).performClick();
        // Confirms the delete dialog; the cloud delete completes during the idle below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        StartApp.idle(Duration.ofSeconds(2));
        assertEquals(17, adapter.getCount());
        assertFalse(ids(adapter).contains(doomed.getId()));
        List<String> cloud = new ArrayList<>();
        for (World.Alarm alarm : world.alarms(account)) {
            cloud.add(alarm.id);
        }
        // The same ids in the same order as the account's remaining alarms in the world, so the
        // list and the cloud agree after the delete.
        assertEquals(ids(adapter), cloud);

        // Back to browsing, a tap on yesterday's 10:05 alarm plays its recording.
        tab.mTitlebar.getRightImageButton().performClick();
        // The row is found by its time, because the delete shifted the positions.
        int position = positionOf(adapter, World.dayTime(-1, "10:05:00"));
        rows.performItemClick(null, position, position);
        StartApp.idle(Duration.ofSeconds(3));
        // The playback start is read from the main activity, which hosts the tab.
        Intent playback = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(door.uid, playback.getStringExtra("intent_device_uid"));
        // The record info must carry exactly the one recording added above.
        assertEquals(1, ((QvSearchMedia) playback.getSerializableExtra("intent_record_info")).getCount());
    }

    /**
     * Searches the activity's fragments and fails the test instead of returning null.
     */
    private static MainMessageTypeFragment messagesTab(MainTabActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMessageTypeFragment) return (MainMessageTypeFragment) fragment;
        }
        throw new AssertionError("no messages tab");
    }

    /**
     * Ids in adapter order, for comparing with the cloud's list.
     */
    private static List<String> ids(AlarmMessageAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getEntity(i).getId());
        }
        return ids;
    }

    /**
     * Formats the epoch millis from World.dayTime in the adapter's own pattern, in the default
     * time zone. It returns the first row whose time string is equal to that text.
     */
    private static int positionOf(AlarmMessageAdapter adapter, long time) {
        String text = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).format(time);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getEntity(i).getTime().equals(text)) return i;
        }
        throw new AssertionError("no alarm at " + text);
    }
}
