/*
 * Launches the app under Robolectric the way the system would and follows its screen changes, and
 * its static helpers serve the other tests too. start grants the manifest's permissions and builds
 * the launcher activity. It then follows at most two hops through followNextStart, building each
 * screen through its full lifecycle from the class name in the started intent. Waiting is done by
 * runUntilNextStart and runUntil, which poll in a wall-clock loop while idle advances the paused
 * main looper in 100 ms steps and sleeps so background threads can post back. writePng falls back
 * to the display size when the decor view was never laid out.
 */
package com.taltalia.ubell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.taltalia.ubell.main.view.StartGuideActivity;
import com.vimar.viewdoor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start command of README.md: starts the app under Robolectric as Android does (the
 * Application from the manifest, the launcher from its MAIN/LAUNCHER intent, the permissions it
 * asks for granted), runs the main looper until the splash has moved on, prints the activity then
 * on screen and writes a PNG of it to target/start-screen.png. A first launch passes the guide
 * through its start button (its picture: target/start-guide.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        grantRequestedPermissions();
        Intent launch = launchIntent();
        // setup() drives create, start, resume and visible, so work the first screen posts waits
        // on the paused looper until the first idle.
        Activity onScreen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        System.out.println("Started: " + onScreen.getClass().getName());

        onScreen = followNextStart(onScreen);
        if (onScreen instanceof StartGuideActivity) {
            // A first launch (every run here is a fresh install) shows the guide: its start
            // button is pressed as a user would, and it leads on to the main screen.
            System.out.println("First-launch guide on screen: " + onScreen.getClass().getName());
            writePng(onScreen, new File("target/start-guide.png"));
            onScreen.findViewById(R.id.bt_start).performClick();
            onScreen = followNextStart(onScreen);
        }
        System.out.println("On screen: " + onScreen.getClass().getName());
        File png = new File("target/start-screen.png");
        writePng(onScreen, png);
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Runs the main looper until the screen opens another, starts that one and returns it; the
     * screen itself when it opens none.
     */
    private static Activity followNextStart(Activity current) throws ClassNotFoundException {
        // Null after 20 s of real time means the screen opened nothing; the chain ends there
        // instead of failing.
        Intent next = runUntilNextStart(Duration.ofSeconds(20));
        if (next == null) {
            return current;
        }
        Activity started = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // One second of looper time lets work posted during the new screen's lifecycle run before
        // it is returned.
        idle(Duration.ofSeconds(1));
        return started;
    }

    /**
     * Grants the permissions the app's manifest asks for, as a user answering the prompts would.
     */
    public static void grantRequestedPermissions() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        String[] requested = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Granted on the application shadow, so every activity built afterwards sees them; call it
        // before building the first one.
        shadowOf(app).grantPermissions(requested);
    }

    /**
     * The manifest's MAIN/LAUNCHER intent, as the home screen starts the app.
     */
    public static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Resolves the intent's explicit component to a class; an intent without a component
        // throws NullPointerException, and a class that is not an Activity throws
        // ClassCastException.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /**
     * Runs the main looper, letting background threads run in real time too, until an activity is
     * started, or the real time is up (null). The splash's fallback timer counts real time.
     */
    public static Intent runUntilNextStart(Duration limit) {
        Application app = RuntimeEnvironment.getApplication();
        // The limit is wall-clock time, not looper time: each idle(100 ms) advances the looper 100
        // ms for about 10 ms of sleep, so 20 s real can cover around 200 s of looper time.
        long end = System.nanoTime() + limit.toNanos();
        while (System.nanoTime() < end) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idle(Duration.ofMillis(100));
        }
        // One last poll after the deadline catches a start posted during the final idle.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Runs the main looper, letting background threads run in real time too, until the condition
     * holds or the real time is up; whether it holds.
     */
    public static boolean runUntil(BooleanSupplier condition, Duration limit) {
        long end = System.nanoTime() + limit.toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            idle(Duration.ofMillis(100));
        }
        return condition.getAsBoolean();
    }

    /**
     * Advances the main looper's clock and gives background threads real time to post their
     * results.
     */
    public static void idle(Duration duration) {
        // One 100 ms looper step and a 10 ms sleep per round: 1 s gives 10 rounds, 150 ms rounds
        // up to 2 (steps 0 and 100), and anything under 100 ms gives none.
        for (long step = 0; step < duration.toMillis(); step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Runs whatever the background threads posted during the last sleep, without moving the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writePng(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        // A decor view never laid out reports 0 by 0; measuring it exactly at the display size
        // gives createBitmap a non-zero size.
        if (width == 0 || height == 0) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
            height = activity.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
