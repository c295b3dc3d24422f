// Stands in for the maker's SDK app manager (also imported as core.util.AppManager): the phone's
// location switch and Wi-Fi scan (Android's LocationManager/WifiManager), and the direct link to a
// device being set up, answered by the simulated devices of the in-memory world.
package com.taltalia.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.location.LocationManagerCompat;

import com.taltalia.common.app.LifecycleApplication;
import com.taltalia.world.World;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppManager {

    /** The device answered and takes the setup. */
    public static final int RESULT_OK = 0;
    /** The device cannot be reached. */
    public static final int ERR_UNREACHABLE = -1;
    /** The device refuses: it is set up already and the credentials do not open it. */
    public static final int ERR_AUTH = -4;
    /** Request code of the location settings screen. */
    public static final int REQUEST_LOCATION_SETTINGS = 2;

    private static final AppManager INSTANCE = new AppManager();

    private Context context;
    /** Per device uid: bumped by disconnect, so answers to earlier requests are dropped. */
    private final Map<String, Integer> linkGenerations = new HashMap<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application.getApplicationContext();
    }

    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /** Whether the phone has a location settings screen to send the user to. */
    public static boolean canRequestLocationSetting(Activity activity) {
        return locationSettings().resolveActivity(activity.getPackageManager()) != null;
    }

    /** Opens the location settings screen; its result comes back with REQUEST_LOCATION_SETTINGS. */
    public static void requestLocationSetting(Activity activity) {
        activity.startActivityForResult(locationSettings(), REQUEST_LOCATION_SETTINGS);
    }

    /**
     * The Wi-Fi networks the phone sees, strongest first, without hidden (nameless) ones; with
     * refresh, a new scan is asked for first.
     */
    public Observable<List<ScanResult>> scanWifiList(boolean refresh) {
        return Observable.fromCallable(() -> {
            WifiManager manager = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> networks = new ArrayList<>();
            if (manager == null) {
                return networks;
            }
            if (refresh) {
                manager.startScan();
            }
            List<ScanResult> results = manager.getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    if (!TextUtils.isEmpty(result.SSID)) {
                        networks.add(result);
                    }
                }
            }
            networks.sort((first, second) -> Integer.compare(second.level, first.level));
            return networks;
        });
    }

    /**
     * Checks the link to the device being set up: RESULT_OK when it answers and waits to be set up
     * (access-point mode), ERR_AUTH when it answers but is set up already, ERR_UNREACHABLE when
     * it does not answer. Answered on the main thread.
     */
    public void verifyConnection(String uid, ConnectResultCallback callback) {
        int generation = generation(uid);
        World world = World.get();
        world.post(World.CONNECT_DELAY, () -> {
            if (generation != generation(uid)) {
                return;
            }
            World.SimDevice device = world.device(uid);
            int result;
            if (device == null || !device.powered) {
                result = ERR_UNREACHABLE;
            } else if (device.isApMode()) {
                result = RESULT_OK;
            } else {
                result = ERR_AUTH;
            }
            callback.onResult(result);
        });
    }

    /**
     * Opens a direct link to the device with its credentials (password plain or as PasswordCipher
     * gives it): onConnect when it opens, onDisconnect(ERR_UNREACHABLE or ERR_AUTH) when not.
     * A device still in access-point mode takes anyone.
     */
    public void connectWithAuth(String uid, String username, String password, boolean local, ConnectListener listener) {
        int generation = generation(uid);
        World world = World.get();
        world.post(World.CONNECT_DELAY, () -> {
            if (generation != generation(uid)) {
                return;
            }
            World.SimDevice device = world.device(uid);
            if (device == null || !(device.isOnline() || device.isApMode())) {
                listener.onDisconnect(ERR_UNREACHABLE);
            } else if (device.isApMode() || device.authCode.equals(password)
                    || device.authCode.equals(PasswordCipher.decrypt(password))) {
                listener.onConnect();
            } else {
                listener.onDisconnect(ERR_AUTH);
            }
        });
    }

    /** Drops the link to the device; answers still pending for it are not delivered. */
    public synchronized void disconnect(String uid) {
        linkGenerations.put(uid, generation(uid) + 1);
    }

    private synchronized int generation(String uid) {
        Integer generation = linkGenerations.get(uid);
        return generation == null ? 0 : generation;
    }

    private static Context context() {
        return INSTANCE.context != null ? INSTANCE.context : LifecycleApplication.getContext();
    }

    private static Intent locationSettings() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    public interface ConnectResultCallback {
        void onResult(int errorCode);
    }

    public interface ConnectListener {
        void onConnect();

        void onDisconnect(int errorCode);
    }
}
