// Stands in for the maker's SDK permission helper (also imported as core.util.PermissionHelper):
// asks for runtime permissions through the activity's result registry and reports the outcome to
// a callback; grants already held are reported at once.
package com.taltalia.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionHelper {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /** Runtime permissions the app may declare; the start-up request asks those its manifest lists. */
    private static final String[] RUNTIME = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final AtomicInteger REQUEST_KEYS = new AtomicInteger();

    /** String ids of the permission dialog; 0 until initDialogText. */
    private static int titleRes;
    private static int messageRes;
    private static int resumeRes;
    private static int cancelRes;
    private static int settingsRes;

    private PermissionHelper() {
    }

    /** The permission dialog's title, message and its resume, cancel and settings buttons. */
    public static void initDialogText(int title, int message, int resume, int cancel, int settings) {
        titleRes = title;
        messageRes = message;
        resumeRes = resume;
        cancelRes = cancel;
        settingsRes = settings;
    }

    /** At start-up: every runtime permission the app's manifest asks for. */
    public static void requestPermissions(Activity activity, PermissionCallback callback) {
        request(activity, appPermissions(activity), callback);
    }

    /** Camera, microphone and storage: what scanning a code and a live call use. */
    public static void request(Context context, PermissionCallback callback) {
        request(context, concat(CAMERA, AUDIO, storage()), callback);
    }

    /** Storage, for snapshots and recordings. */
    public static void requestPermission(Context context, PermissionCallback callback) {
        request(context, storage(), callback);
    }

    /** Storage, for saving and deleting files. */
    public static void runWithPermission(Activity activity, PermissionCallback callback) {
        request(activity, storage(), callback);
    }

    public static void requestScanPermission(Context context, PermissionCallback callback) {
        request(context, CAMERA, callback);
    }

    /** Location, which Android requires to read Wi-Fi names. */
    public static void requestWifiConfigPermission(Context context, PermissionCallback callback) {
        request(context, LOCATION, callback);
    }

    public static void requestAudioPermission(Context context, PermissionCallback callback) {
        request(context, AUDIO, callback);
    }

    public static void requestStoragePermission(Context context, PermissionCallback callback) {
        request(context, storage(), callback);
    }

    /**
     * The permission dialog (texts from initDialogText): resume runs retry, settings opens the
     * app's system settings, cancel closes it.
     */
    public static AlertDialog showPermissionDialog(Activity activity, Runnable retry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setPositiveButton(label(activity, resumeRes, android.R.string.ok), (dialog, which) -> retry.run())
                .setNegativeButton(label(activity, cancelRes, android.R.string.cancel), (dialog, which) -> dialog.dismiss());
        if (settingsRes != 0) {
            builder.setNeutralButton(settingsRes, (dialog, which) -> openAppSettings(activity));
        }
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        if (messageRes != 0) {
            builder.setMessage(messageRes);
        }
        return builder.show();
    }

    /**
     * Reports at once when every permission is held; otherwise asks through the activity behind
     * context and reports when the user has answered. Without an activity, the missing permissions
     * are reported denied.
     */
    static void request(Context context, String[] permissions, PermissionCallback callback) {
        if (callback instanceof DelayedActionTask) {
            ((DelayedActionTask) callback).permissions = permissions;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        Activity activity = findActivity(context);
        if (!(activity instanceof ComponentActivity) || activity.isFinishing()) {
            Logger.warn("PermissionHelper", "no screen to ask for " + missing);
            deliver(null, permissions, missing, callback);
            return;
        }
        String key = "PermissionHelper#" + REQUEST_KEYS.incrementAndGet();
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(key,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    deliver(activity, permissions, denied(result, missing), callback);
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    /** The asked permissions the result does not grant (an empty result, a cancelled request, grants none). */
    private static List<String> denied(Map<String, Boolean> result, List<String> asked) {
        List<String> denied = new ArrayList<>();
        for (String permission : asked) {
            if (!Boolean.TRUE.equals(result.get(permission))) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static void deliver(Activity activity, String[] permissions, List<String> denied, PermissionCallback callback) {
        if (denied.isEmpty()) {
            callback.onGranted();
            return;
        }
        if (callback instanceof DelayedActionTask) {
            List<String> granted = new ArrayList<>(Arrays.asList(permissions));
            granted.removeAll(denied);
            if (!granted.isEmpty()) {
                ((DelayedActionTask) callback).onGranted(granted);
            }
        }
        boolean forever = activity != null;
        for (String permission : denied) {
            if (activity == null || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                forever = false;
            }
        }
        if (forever) {
            callback.onDeniedForever(denied);
        } else {
            callback.onDenied(denied);
        }
    }

    /** Before Android 10 the app keeps its media in shared storage; later in its own folders, which need no permission. */
    private static String[] storage() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? STORAGE : new String[0];
    }

    private static String[] appPermissions(Context context) {
        Set<String> declared = new LinkedHashSet<>();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                declared.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printException(e);
        }
        List<String> wanted = new ArrayList<>();
        List<String> storage = Arrays.asList(STORAGE);
        for (String permission : RUNTIME) {
            if (declared.contains(permission)
                    && (!storage.contains(permission) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
                wanted.add(permission);
            }
        }
        return wanted.toArray(new String[0]);
    }

    private static String[] concat(String[]... groups) {
        List<String> all = new ArrayList<>();
        for (String[] group : groups) {
            all.addAll(Arrays.asList(group));
        }
        return all.toArray(new String[0]);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static CharSequence label(Context context, int res, int fallback) {
        return context.getText(res != 0 ? res : fallback);
    }

    private static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Logger.printException(e);
        }
    }

    /** The outcome of a request. */
    public interface PermissionCallback {
        /** Every permission asked for is granted. */
        void onGranted();

        /** Some were refused; asking again may show the system prompt. */
        void onDenied(List<String> permissions);

        /** Some were refused for good ("don't ask again"): only the system settings can grant them. */
        void onDeniedForever(List<String> permissions);
    }

    /**
     * An action to run once the permissions are granted: override onGranted(), onPermissionGranted()
     * or onAllGranted() (each, unless overridden, goes on to the next). A refusal shows the
     * permission dialog, whose resume button asks again.
     */
    public static class DelayedActionTask implements PermissionCallback {
        private final Context context;
        /** What the last request asked for. */
        String[] permissions = new String[0];

        public DelayedActionTask(Context context) {
            this.context = context;
        }

        @Override
        public void onGranted() {
            onPermissionGranted();
        }

        public void onPermissionGranted() {
            onAllGranted();
        }

        public void onAllGranted() {
        }

        /** Some, not all, of the permissions were granted: these. */
        public void onGranted(List<String> grantedPermissions) {
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            Activity activity = findActivity(context);
            if (activity == null || activity.isFinishing() || titleRes == 0) {
                return;
            }
            String[] asked = permissions;
            showPermissionDialog(activity, () -> request(activity, asked, this));
        }

        @Override
        public void onDeniedForever(List<String> deniedPermissions) {
            onDenied(deniedPermissions);
        }
    }

    /** A DelayedActionTask that hears partial grants and refusals as onPermissions*. */
    public static class SimplePermissionCallback extends DelayedActionTask {

        public SimplePermissionCallback(Context context) {
            super(context);
        }

        @Override
        public void onGranted(List<String> grantedPermissions) {
            onPermissionsGranted(grantedPermissions);
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            onPermissionsDenied(deniedPermissions);
        }

        public void onPermissionsGranted(List<String> permissions) {
        }

        /** Shows the permission dialog, as DelayedActionTask does. */
        public void onPermissionsDenied(List<String> permissions) {
            super.onDenied(permissions);
        }
    }
}
