/*
 * Checks the splash's hand-off rules under Robolectric, using StartApp's helpers to grant
 * permissions, build the launcher activity and pump the main looper. With permissions granted and
 * the first launch already recorded, the splash opens the main tab and finishes. A login event
 * alone, with no permissions granted, never opens the main tab. A second launcher instance that is
 * not the task root finishes without starting anything.
 */
package com.taltalia.ubell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taltalia.ubell.main.view.LoadingActivity;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.entity.eventBus.MessageLoginState;
import com.taltalia.ubell.publico.util.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherHandsOverToTheMainScreen() throws Exception {
        // Not the first launch: that one opens the guide (StartGuideTest).
        com.taltalia.ubell.publico.util.AppConfig.getInstance().setLaunched(true);
        StartApp.grantRequestedPermissions();
        Intent launch = StartApp.launchIntent();
        // Pins the manifest's launcher to the splash, so the rest of the test exercises that
        // activity.
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());

        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        Intent next = StartApp.runUntilNextStart(Duration.ofSeconds(20));

        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginResultAloneDoesNotLeaveTheSplashBeforeThePermissions() {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, StartApp.launchIntent()).setup().get();

        // No permissions are granted in this test, so the login event is the only thing offered to
        // move the splash on.
        EventBus.getDefault().post(new MessageLoginState(true));
        StartApp.idle(Duration.ofSeconds(3));

        // Drains every intent the splash started; other screens may appear, but none may name
        // MainTabActivity, and className tolerates intents without a component.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), MainTabActivity.class.getName().equals(className(started)));
        }
        assertFalse(splash.isFinishing());
    }

    @Test
    public void launchIntoARunningAppOnlyClosesTheSplash() throws Exception {
        StartApp.grantRequestedPermissions();
        Robolectric.buildActivity(LoadingActivity.class, StartApp.launchIntent()).setup();
        StartApp.runUntilNextStart(Duration.ofSeconds(20));

        ActivityController<LoadingActivity> second = Robolectric.buildActivity(LoadingActivity.class, StartApp.launchIntent());
        // Not the task root, as when the launcher intent reaches an app already running; the first
        // instance above leaves the app running.
        shadowOf(second.get()).setIsTaskRoot(false);
        // Android skips the rest of the lifecycle of an activity that finishes in onCreate.
        second.create();
        StartApp.idle(Duration.ofSeconds(3));

        assertTrue(second.get().isFinishing());
        assertNull(shadowOf(second.get()).getNextStartedActivity());
    }

    private static String className(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName() : null;
    }
}
