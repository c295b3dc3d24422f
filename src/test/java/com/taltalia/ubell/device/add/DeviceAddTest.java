/*
 * Drives the device-add screens end to end under Robolectric, with World reset before each test to
 * hold the devices the app reaches. Each screen is built by open from the intent the previous one
 * started. That intent is fetched by next, which idles a second and asserts its class, and click
 * idles the main looper after each press. The phone's Wi-Fi connection and scan results are set on
 * the WifiManager shadow, and a QR bitmap drawn with ZXing goes straight to the capture screen's
 * decode. Each flow ends by asserting the screen started and World's record of owner and Wi-Fi.
 */
package com.taltalia.ubell.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltalia.ubell.StartApp;
import com.taltalia.ubell.device.add.bean.OnlineDeviceInfo;
import com.taltalia.ubell.device.add.view.DAAddTypeActivity;
import com.taltalia.ubell.device.add.view.DACaptureActivity;
import com.taltalia.ubell.device.add.view.DADeviceBindActivity;
import com.taltalia.ubell.device.add.view.DANewHandleWifiActivity;
import com.taltalia.ubell.device.add.view.DANewProduceChooseActivity;
import com.taltalia.ubell.device.add.view.DANewProduceIntroduceActivity;
import com.taltalia.ubell.device.add.view.DAOnlineDeviceListActivity;
import com.taltalia.ubell.device.add.view.DARouterInfoActivity;
import com.taltalia.ubell.device.add.view.DAVoiceSetActivity;
import com.taltalia.ubell.device.add.view.DAWifiSetActivity;
import com.taltalia.ubell.device.manage.view.DMWifiListActivity;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.entity.LoginUser;
import com.taltalia.world.World;
import com.vimar.viewdoor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;

/**
 * Adding a device as a user does it, against the devices of the stand-in world: a new device
 * through its QR code and the router's Wi-Fi, a device already on the network from the list,
 * and the checks of the bind screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddTest {
    /**
     * Fresh from World.reset() per test, so devices put in one test never carry over to another.
     */
    private World world;

    @Before
    public void setUp() throws Exception {
        world = World.reset();
        // A fresh install: nobody signed in (the app keeps its account in memory across tests).
        LoginUser.getInstance().setAccount("");
        LoginUser.getInstance().setToken("");
        LoginUser.getInstance().setUserId("");
        // Permissions, location and Wi-Fi are all switched on before any screen is built, so the
        // add screens find them granted and enabled.
        StartApp.grantRequestedPermissions();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(true);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    @Test
    public void newDeviceScannedAndGivenTheRouterWifiIsBound() throws Exception {
        String uid = "VDB0000Z9Y8";
        // The second argument is the auth code (4826 in the list tests), here the uid itself;
        // after factoryReset, the wifiSsid assertion below checks that the device ended on the
        // router's network through this flow.
        world.putDevice(uid, uid, "Gate");
        world.factoryReset(uid);
        setUpRouterWifi(uid, world.networkPassword);
        // 150 s of real time for the device to join and come online; null here means the setup
        // page never moved on.
        Intent bindIntent = StartApp.runUntilNextStart(Duration.ofSeconds(150));
        assertNotNull("the device did not come online after its Wi-Fi setup", bindIntent);
        assertEquals(DADeviceBindActivity.class.getName(), bindIntent.getComponent().getClassName());
        // Built from the started intent itself, so whatever extras the setup page put in it reach
        // the bind screen.
        DADeviceBindActivity bind = open(bindIntent);
        ((EditText) bind.findViewById(R.id.et_device_name)).setText("Gate");
        click(bind.findViewById(R.id.bt_confirm));

        // The next start after confirming must be the main tab; 40 s of real time covers the bind
        // round trip.
        Intent mainIntent = StartApp.runUntilNextStart(Duration.ofSeconds(40));
        assertEquals(MainTabActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertEquals(world.networkSsid, world.device(uid).wifiSsid);
        assertNotNull(world.device(uid).owner);
        MainTabActivity tab = open(mainIntent);
        // Two seconds of idling let the tab fill its list; only rows already attached as children
        // are checked, which covers a single device.
        StartApp.idle(Duration.ofSeconds(2));
        ListView devices = tab.findViewById(R.id.main_device_lan_list_view);
        boolean listed = false;
        for (int i = 0; i < devices.getChildCount(); i++) {
            TextView name = devices.getChildAt(i).findViewById(R.id.tv_device_name);
            // |= keeps the flag set once any row matches; contentEquals compares the CharSequence
            // without toString.
            listed |= "Gate".contentEquals(name.getText());
        }
        assertTrue(listed);
    }

    @Test
    public void failedWifiSetupStaysFailedWhenTheDeviceComesOnlineLater() throws Exception {
        String uid = "VDB0000Z9Y8";
        World.SimDevice device = world.putDevice(uid, uid, "Gate");
        world.factoryReset(uid);
        DAWifiSetActivity wifiSet = setUpRouterWifi(uid, "not-the-password");
        // Plain looper time, 155 s in 100 ms steps, past the page's wait, so its button has turned
        // to Retry.
        StartApp.idle(Duration.ofSeconds(155));
        TextView button = wifiSet.findViewById(R.id.bt_next);
        assertEquals(wifiSet.getString(R.string.key_retry), button.getText().toString());

        // The device joins only after the failure; the failed page must not open the bind screen
        // then, so no start may come within 15 s.
        world.joinWifi(device, world.networkSsid, world.networkPassword);
        assertNull(StartApp.runUntilNextStart(Duration.ofSeconds(15)));
    }

    @Test
    public void soundWavePlaysTheRouterWifiThenWaitsForTheDevice() throws Exception {
        String uid = "VDB0000Z9Y8";
        World.SimDevice device = world.putDevice(uid, uid, "Gate");
        world.factoryReset(uid);
        DANewProduceIntroduceActivity introduce = scanNewDevice(uid);
        click(introduce.findViewById(R.id.bt_continue));
        DANewHandleWifiActivity handleWifi = open(next(introduce, DANewHandleWifiActivity.class));
        // The phone is put on the device's access point before the Wi-Fi handling page's next
        // button is pressed.
        joinPhoneWifi(device.apSsid());
        click(handleWifi.findViewById(R.id.bt_next));
        DAAddTypeActivity addType = open(next(handleWifi, DAAddTypeActivity.class));
        click(addType.findViewById(R.id.bt_add_voice));
        DARouterInfoActivity router = open(next(addType, DARouterInfoActivity.class));
        ((EditText) router.findViewById(R.id.et_wifi_name)).setText(world.networkSsid);
        ((EditText) router.findViewById(R.id.et_password)).setText(world.networkPassword);
        click(router.findViewById(R.id.bt_next));
        DAVoiceSetActivity voice = open(next(router, DAVoiceSetActivity.class));

        // The tones play, then the page waits for the device with its countdown.
        TextView status = voice.findViewById(R.id.tv_status);
        TextView button = voice.findViewById(R.id.bt_next);
        // The status while waiting is the two strings joined by a newline; the failure text below
        // appends two spaces and key_fail to it.
        String waiting = voice.getString(R.string.key_device_config_status_send_data) + "\n"
                + voice.getString(R.string.key_device_add_wait_device_online);
        assertTrue(StartApp.runUntil(() -> waiting.contentEquals(status.getText()), Duration.ofSeconds(20)));
        // While waiting, the button shows the remaining countdown as a number, so it parses to a
        // positive int.
        assertTrue(Integer.parseInt(button.getText().toString()) > 0);
        // No device comes: failed, with Retry.
        StartApp.idle(Duration.ofSeconds(150));
        assertEquals(waiting + "  " + voice.getString(R.string.key_fail), status.getText().toString());
        assertEquals(voice.getString(R.string.key_retry), button.getText().toString());

        // Again, and the device joins the network it hears: the bind page opens.
        click(button);
        // Joined only after Retry, so it is the second attempt that sees the device online.
        world.joinWifi(device, world.networkSsid, world.networkPassword);
        Intent bind = StartApp.runUntilNextStart(Duration.ofSeconds(60));
        assertEquals(DADeviceBindActivity.class.getName(), bind.getComponent().getClassName());
    }

    @Test
    public void deviceOnTheNetworkIsBoundFromTheListWithItsAuthCode() throws Exception {
        World.SimDevice device = world.putDevice("VDB0000C3D4", "4826", "Garden");
        DADeviceBindActivity bind = bindFromList(device);
        ((EditText) bind.findViewById(R.id.et_device_password)).setText("4826");
        click(bind.findViewById(R.id.bt_confirm));

        assertEquals(MainTabActivity.class.getName(),
                StartApp.runUntilNextStart(Duration.ofSeconds(40)).getComponent().getClassName());
        assertNotNull(device.owner);
        // The bind is recorded both in World, as the owner, and in the app's local database.
        assertNotNull(AppDatabase.getDevice(device.uid));
    }

    @Test
    public void wrongAuthCodeIsRefusedWithItsCode() throws Exception {
        World.SimDevice device = world.putDevice("VDB0000C3D4", "4826", "Garden");
        DADeviceBindActivity bind = bindFromList(device);
        ((EditText) bind.findViewById(R.id.et_device_password)).setText("1111");
        click(bind.findViewById(R.id.bt_confirm));

        assertNull(StartApp.runUntilNextStart(Duration.ofSeconds(40)));
        // The toast text carries World.ERR_AUTH_CODE, so the error code reaches the user.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(String.valueOf(World.ERR_AUTH_CODE)));
        assertNull(device.owner);
    }

    @Test
    public void emptyNameOrUidIsRefused() {
        DADeviceBindActivity bind = open(new Intent(RuntimeEnvironment.getApplication(), DADeviceBindActivity.class)
                .putExtra("intent_device_bind_type", 1));
        ((EditText) bind.findViewById(R.id.et_device_name)).setText("");
        ((EditText) bind.findViewById(R.id.et_uid)).setText("VDB0000A1B2C");
        ((EditText) bind.findViewById(R.id.et_device_password)).setText("VDB0000A1B2C");
        // The uid is filled, so the toast after this press can only be the name hint.
        click(bind.findViewById(R.id.bt_confirm));
        assertEquals(bind.getString(R.string.key_device_name_empty_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.et_device_name)).setText("Front door");
        ((EditText) bind.findViewById(R.id.et_uid)).setText("");
        click(bind.findViewById(R.id.bt_confirm));
        assertEquals(bind.getString(R.string.key_uid_empty_hint), ShadowToast.getTextOfLatestToast());

        // After both refusals nothing may start; the idle gives any late request time to show.
        StartApp.idle(Duration.ofSeconds(2));
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertNull(world.device("VDB0000A1B2C").owner);
    }

    /**
     * Searches all adapter items, not only the visible children, for the device's uid and clicks
     * that position; if the uid repeats, the last match wins.
     */
    private DADeviceBindActivity bindFromList(World.SimDevice device) throws Exception {
        DAOnlineDeviceListActivity list = open(new Intent(RuntimeEnvironment.getApplication(), DAOnlineDeviceListActivity.class));
        StartApp.idle(Duration.ofSeconds(2));
        ListView rows = list.findViewById(R.id.lv_devices);
        int position = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (device.uid.equals(((OnlineDeviceInfo) rows.getAdapter().getItem(i)).getDeviceId())) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        // A null view still reaches the list's item listener with the position and id.
        rows.performItemClick(null, position, position);
        DADeviceBindActivity bind = open(next(list, DADeviceBindActivity.class));
        // The bind screen must arrive with the uid already filled from the chosen row.
        assertEquals(device.uid, ((EditText) bind.findViewById(R.id.et_uid)).getText().toString());
        return bind;
    }

    /**
     * The new device scanned with the phone on its access point, and the router's Wi-Fi chosen
     * from the list with this password: the Wi-Fi setup page.
     */
    private DAWifiSetActivity setUpRouterWifi(String uid, String password) throws Exception {
        // The phone's connection and the single scan result are both set before the first screen
        // is built.
        joinPhoneWifi(world.device(uid).apSsid());
        seeWifi(world.networkSsid);
        DANewProduceIntroduceActivity introduce = scanNewDevice(uid);
        click(introduce.findViewById(R.id.bt_continue));
        DARouterInfoActivity router = open(next(introduce, DARouterInfoActivity.class));
        // The router page opens the Wi-Fi list for a result; the list is built from that same
        // intent so its result can be sent back against it.
        Intent wifiListIntent = next(router, DMWifiListActivity.class);
        DMWifiListActivity wifiList = open(wifiListIntent);
        StartApp.idle(Duration.ofSeconds(1));
        ListView networks = wifiList.findViewById(R.id.lv_wifi);
        // Row 0 is the only network, the router set by seeWifi.
        networks.performItemClick(null, 0, 0);
        // Separately built activities do not pass results to each other here, so the list's result
        // intent is handed to the router page by hand.
        shadowOf(router).receiveResult(wifiListIntent, Activity.RESULT_OK, shadowOf(wifiList).getResultIntent());
        ((EditText) router.findViewById(R.id.et_password)).setText(password);
        click(router.findViewById(R.id.bt_next));
        return open(next(router, DAWifiSetActivity.class));
    }

    /** The new device's QR code scanned and its product chosen: its introduction page. */
    private static DANewProduceIntroduceActivity scanNewDevice(String uid) throws Exception {
        DACaptureActivity capture = open(new Intent(RuntimeEnvironment.getApplication(), DACaptureActivity.class)
                .putExtra("scan_mode", 1));
        // The bitmap goes straight to decode, with no camera involved.
        capture.decode(qrCode("1 " + uid + " DB7410 Gate"));
        DANewProduceChooseActivity choose = open(next(capture, DANewProduceChooseActivity.class));
        click(choose.findViewById(R.id.ll_type_7410));
        return open(next(choose, DANewProduceIntroduceActivity.class));
    }

    /**
     * Clicks the view and runs what the click posted (Butter Knife takes the next click only
     * after that).
     */
    private static void click(View view) {
        view.performClick();
        // idle() runs only tasks already due, without moving the clock, so delayed work the click
        // scheduled stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) StartApp.activityClass(intent);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded becomes an AssertionError, so callers need not declare
            // the checked exception.
            throw new AssertionError(e);
        }
    }

    /** The activity the screen started next, after the looper has run. */
    private static Intent next(Activity from, Class<? extends Activity> expected) {
        // One second of looper time lets the screen post its start; then only the next queued
        // intent is taken, so an earlier start left unconsumed would be returned instead and fail
        // the class check.
        StartApp.idle(Duration.ofSeconds(1));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started after " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void joinPhoneWifi(String ssid) {
        WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The SSID is set on a fresh WifiInfo that becomes the manager's connection; its other
        // fields keep their defaults.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(manager).setConnectionInfo(info);
    }

    private static void seeWifi(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // A strong signal of -45 dBm; the single-item list replaces any previous scan results.
        result.level = -45;
        WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(manager).setScanResults(Collections.singletonList(result));
    }

    private static Bitmap qrCode(String text) throws Exception {
        // Each module of the 300 by 300 matrix becomes one opaque black or white pixel, black on
        // white for the capture screen's decoder.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }
}
