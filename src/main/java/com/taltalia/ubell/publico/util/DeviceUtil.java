/*
 * Static helpers with no state of their own. Media listing and thumbnails work together with
 * FileItem and ImageLoader. collectFiles turns a folder into FileItem entries, and isVideo picks
 * their type by extension. readVideoFrame supplies video thumbnails, and md5 builds the disk-cache
 * keys. The Android 10 checks read only the running SDK level.
 */
package com.taltalia.ubell.publico.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.taltalia.ubell.publico.App;
import com.taltalia.ubell.publico.entity.FileItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Phone-side helpers: app version, screen lock and background-start limits, and the media files
 * the app keeps (snapshots .jpg, recordings .mp4).
 */
public class DeviceUtil {

    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // ImageLoader passes this number to DiskLruCache.open as the cache version, so a build
            // with a new versionCode starts with an empty disk cache.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * The MD5 digest of the text as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            // The text is encoded as UTF-8 first, so the same path gives the same digest on every
            // device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned so %02x prints exactly two digits: byte -1
                // becomes 255 and prints ff, and 5 prints 05.
                sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the decimal hashCode is used instead; it is not 32 hex
            // digits, but it is still the same for the same text.
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * The first frame of a recording, or null when the file cannot be read.
     */
    public static Bitmap readVideoFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Time 0 in microseconds; the retriever may return the key frame nearest to it rather
            // than exactly the first decoded frame.
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // Released in every case, and a failure in release is swallowed so it cannot
                // replace the returned frame.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A colour matrix that changes saturation by the given amount: 0 keeps the colours, -1 makes
     * them grey.
     */
    public static ColorMatrix getSaturationMatrix(float change) {
        ColorMatrix matrix = new ColorMatrix();
        // setSaturation takes an absolute level, so the change is added to 1: -0.5 gives half
        // saturation, and 0.5 gives one and a half.
        matrix.setSaturation(1f + change);
        return matrix;
    }

    public static boolean isVideo(String path) {
        // Case-insensitive, so "A.MP4" counts as a video; null is never a video.
        return path != null && path.toLowerCase(Locale.ENGLISH).endsWith(".mp4");
    }

    /**
     * From Android 10 the snapshots and recordings live in the app's own storage, so the album
     * offers to save them to the phone's gallery; before that they are already in a shared folder.
     */
    public static boolean isSaveEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * From Android 10 an app in the background may not start an activity itself and has to post
     * a notification instead.
     */
    public static boolean isBackgroundStartLimited() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) App.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as unlocked.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * Adds the snapshots and recordings of the folder to the list, each with its day as the time.
     * A missing folder adds nothing.
     */
    public static void collectFiles(String dirPath, List<FileItem> files) {
        if (dirPath == null) return;
        File[] children = new File(dirPath).listFiles();
        if (children == null) return;
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; the phone's
        // time zone decides which day a file falls on.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        for (File file : children) {
            // Lower-cased only for the checks; the FileItem keeps the name as it is on disk.
            String name = file.getName().toLowerCase(Locale.ENGLISH);
            if (!file.isFile() || !(name.endsWith(".jpg") || name.endsWith(".mp4"))) continue;
            // The day comes from the last-modified time, so copying or touching a file can move it
            // to another day group.
            String day = dayFormat.format(new Date(file.lastModified()));
            int type = isVideo(name) ? FileItem.TYPE_VIDEO : FileItem.TYPE_PICTURE;
            // Entries are appended in listFiles order, which has no guaranteed order.
            files.add(new FileItem(file.getAbsolutePath(), file.getName(), day, type));
        }
    }
}
