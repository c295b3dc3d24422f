/*
 * Builds a simulated cloud with three devices bound to one account and also stored on the phone,
 * starts the main activity, then changes the cloud side and triggers a pull to check that the list
 * reconciles. It then presses a row's call and playback buttons and deletes a device locally. The
 * controller field keeps the activity alive across the test so closeTab can take it through its
 * lifecycle afterwards. Helpers find rows by their displayed name and identify status icons by the
 * resource ID each drawable was created from.
 */
package com.taltalia.ubell.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltalia.core.util.FileUtil;
import com.taltalia.ubell.StartApp;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.push.view.PushCallActivity;
import com.taltalia.ubell.video.view.PlaybackActivity;
import com.taltalia.world.World;
import com.vimar.viewdoor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The device tab lists the devices stored on the phone at once, reconciles them with the signed-in
 * account's cloud list (names merged, a device the cloud no longer lists loses its password and
 * shows the warning), shows online state, refreshes on a pull and opens a device's screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceListTabTest {
    /**
     * Null when a test fails before the activity is built, which closeTab checks.
     */
    private ActivityController<MainTabActivity> controller;

    /** The tab's presenter listens to online status for as long as its view lives. */
    @After
    public void closeTab() {
        if (controller != null) {
            // pause, stop, destroy follow the activity lifecycle in order, so the presenter is
            // stopped as the view goes away.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void tabShowsTheCloudDevicesWithTheirStateAndOpensTheirScreens() throws Exception {
        // reset gives each test a fresh simulated world.
        World world = World.reset();
        World.SimDevice door = world.putDevice("VDB000000001", "VDB000000001", "Front door");
        World.SimDevice monitor = world.putDevice("VIU000000002", "VIU000000002", "Hall monitor");
        monitor.abilities = "00,10,11,12,20,21,25,56";
        // The monitor is marked offline so its row should show the offline icon.
        world.setOnline(monitor.uid, false);
        World.SimDevice garage = world.putDevice("VDB000000003", "VDB000000003", "Garage");
        World.Account account = world.session = world.putAccount("anna", "secret");
        for (World.SimDevice device : new World.SimDevice[]{door, monitor, garage}) {
            world.bindDevice("anna", device.uid);
            // Each device is stored with its dynamic password and ability hex, so the tab can list
            // it from the phone before the cloud answers.
            store(device.uid, device.name, device.dynamicPassword, device.abilityHex());
        }

        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = controller.get();
        StartApp.idle(Duration.ofSeconds(2));
        // The door's cover, as its live preview leaves it.
        World.writeSnapshot(FileUtil.getThumbnailPath(door.uid), "Front door", 0, 320, 180);
        // Meanwhile, in the cloud, the door is renamed and the garage is no longer the account's;
        // a pull shows both, with no status report of any device to redraw the list.
        account.names.put(door.uid, "Front gate");
        world.unbind(account, garage.uid);
        SwipeRefreshLayout refreshLayout = activity.findViewById(R.id.main_device_srl);
        // Refreshes through the listener directly, as a dragged spinner would not settle here.
        pull(refreshLayout);
        StartApp.idle(Duration.ofSeconds(2));

        ListView list = activity.findViewById(R.id.main_device_lan_list_view);
        // Still three rows: the unbound garage remains listed but shows the warning icon.
        assertEquals(3, list.getChildCount());
        assertFalse(refreshLayout.isRefreshing());
        assertEquals(R.drawable.device_status_online, statusIcon(row(list, "Front gate")));
        assertEquals(R.drawable.device_status_offline, statusIcon(row(list, "Hall monitor")));
        assertEquals(R.drawable.icon_warning, statusIcon(row(list, "Garage")));
        // The unbound device's stored password has been cleared.
        assertFalse(AppDatabase.getDevice(garage.uid).hasPassword());

        row(list, "Hall monitor").findViewById(R.id.iv_indoor_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(PushCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(monitor.uid, call.getStringExtra("intent_device_uid"));
        row(list, "Front gate").findViewById(R.id.iv_playback).performClick();
        Intent playback = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(door.uid, playback.getStringExtra("intent_device_uid"));

        // The door is deleted on the phone: the monitor moves up into its row, without its cover.
        assertTrue(StartApp.runUntil(() -> cover(row(list, "Front gate")).getDrawable() != null, Duration.ofSeconds(10)));
        AppDatabase.getDevice(door.uid).delete();
        // A pause and resume makes the tab reload its list, which no longer holds the door.
        controller.pause().resume();
        StartApp.idle(Duration.ofSeconds(2));
        assertEquals(2, list.getChildCount());
        assertNull(cover(row(list, "Hall monitor")).getDrawable());
    }

    private static ImageView cover(View row) {
        return row.findViewById(R.id.iv_cover);
    }

    /**
     * Saves a device the way the app stores it, with its abilities in the transparent base data.
     */
    private static void store(String cid, String name, String password, String abilities) {
        Device device = new Device();
        device.setCid(cid);
        device.setDeviceName(name);
        device.setPassword(password);
        device.setTransparentBasedata(abilities);
        device.save();
    }

    /**
     * A pull as the layout reports it: the spinner shows and the listener is told. (Under
     * Robolectric a dragged spinner never settles, as nothing draws it, so its listener is called
     * here.)
     */
    private static void pull(SwipeRefreshLayout refreshLayout) throws ReflectiveOperationException {
        // mListener is private, so it is read by reflection; if the field is renamed,
        // getDeclaredField throws.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares the CharSequence text without converting it to a String
            // first.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_device_name)).getText())) {
                return row;
            }
        }
        // A missing row fails the test with its name.
        throw new AssertionError("no row " + name);
    }

    private static int statusIcon(View row) {
        ImageView status = row.findViewById(R.id.iv_status);
        // Fails if no icon is set; getCreatedFromResId gives the resource the drawable came from.
        assertNotNull(status.getDrawable());
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }
}
