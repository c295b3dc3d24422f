/*
 * Static helpers for the preview and playback tests: putDevice prepares the device before a screen
 * opens, countFiles checks saved snapshots and recordings, and idle and run drive the paused main
 * looper. run is the wait after every action: it alternates 100 ms of looper time with 20 ms of
 * real sleep.
 */
package com.taltalia.ubell.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltalia.publico.entity.QvDevice;
import com.taltalia.ubell.publico.config.DeviceManager;
import com.taltalia.ubell.publico.connect.P2pManager;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.world.World;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the video tests share: a device owned in the stand-in world and kept in the app's database
 * as the device list leaves it, and running the looper.
 */
final class VideoTestSupport {
    private VideoTestSupport() {
    }

    /**
     * Binds the world's device to an account and stores it in the app's database as the cloud
     * describes it, with the P2P service up as the splash leaves it.
     */
    static Device putDevice(World world, String uid, String authCode) {
        World.Account owner = world.putAccount("owner", "owner-pw");
        world.bindDevice("owner", uid);
        // describe is read after binding, so the copied fields are those World gives the bound
        // owner.
        QvDevice cloud = world.describe(owner, world.device(uid));
        Device device = new Device();
        device.setCid(uid);
        device.setDeviceName(cloud.getDevName());
        // The auth code comes from the caller, not the cloud, so a test can store the factory code
        // or another one.
        device.setAuthCode(authCode);
        device.setPassword(cloud.getPassword());
        device.setPasswordExpired(cloud.getPwdExpiredTime());
        device.setDataEncodeKey(cloud.getDataEncodeKey());
        device.setTransparentBasedata(cloud.getTransparentBasedata());
        device.setIsDefaultOutAuthCode(cloud.getIsDefaultOutAuthcode());
        device.setDefaultOutAuthcode(cloud.getDefaultOutAuthcode());
        device.setPermission(cloud.getPowers());
        device.insert();
        // A fresh start: the device cache is filled from the database.
        DeviceManager.deviceList.clear();
        P2pManager.getInstance().init();
        // Two seconds of looper time let the work init posted run before a screen opens.
        idle(Duration.ofSeconds(2));
        return device;
    }

    static int countFiles(String folder, String suffix) {
        // A null folder and a folder that does not exist (listFiles gives null) both count 0. The
        // suffix test is case-sensitive, so .JPG does not match .jpg.
        File[] files = folder == null ? null : new File(folder).listFiles((dir, name) -> name.endsWith(suffix));
        return files == null ? 0 : files.length;
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Runs the main looper and gives the background threads real time until the condition holds,
     * for at most 20 s of real time.
     */
    static void run(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        // The 20 s bound is wall-clock time. A condition first true after 3 rounds costs 300 ms of
        // looper time and about 60 ms of sleep.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so a state reached in the last round
        // still passes.
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
