package com.taltalia.ubell.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taltalia.qvplayer.video.PreviewVideoPlayer;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.publico.config.DeviceManager;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.video.view.PreviewActivity;
import com.taltalia.world.World;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private static final String UID = "VDB0000A1B2C";
    private World world;

    @Before
    public void setUp() {
        world = World.reset();
    }

    @Test
    public void previewPlays() {
        bindDevice(UID, "Front door");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        intent.putExtra("intent_device_uid", UID);
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        run(() -> PreviewVideoPlayer.getInstance().getPlayerState(0) == 4);
    }

    private Device bindDevice(String uid, String name) {
        boolean[] bound = {false};
        com.taltalia.ubell.publico.connect.DeviceManager.getInstance()
                .bindDevice2(new DeviceAddInfo(uid, uid, name))
                .subscribe(ok -> bound[0] = true, e -> {
                    throw new AssertionError(e);
                });
        run(() -> bound[0]);
        DeviceManager.setDeviceList(AppDatabase.getAllDevices());
        Device cached = DeviceManager.updateDevice(AppDatabase.getDevice(uid), false);
        cached.update();
        return cached;
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void run(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
