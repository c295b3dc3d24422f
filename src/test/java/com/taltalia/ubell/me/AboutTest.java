/*
 * Checks that the about screen's version text is a version followed by a build time, then feeds
 * the screen two tap sequences. The sequence with three icon taps must start nothing, and the one
 * with exactly two must start the test info screen. The tap helper idles the main looper after
 * each click, so delayed handling of one tap runs before the next.
 */
package com.taltalia.ubell.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taltalia.ubell.me.view.MeAboutActivity;
import com.taltalia.ubell.test.view.TestInfoActivity;
import com.vimar.viewdoor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * About shows the version with its build stamp; tapping icon, icon, version, version, then the app
 * name opens the test screen with the build information, while another pattern opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsTheVersionAndOnlyTheTapPatternOpensTheTestScreen() {
        MeAboutActivity about = Robolectric.buildActivity(MeAboutActivity.class).setup().get();
        String version = ((TextView) about.findViewById(R.id.tv_version_about)).getText().toString();
        // The version text must be "1.0" followed by a stamp in parentheses, whose day, hour and
        // minute digits may vary.
        assertTrue(version, version.matches("1\\.0 \\(2021-01-\\d\\d \\d\\d:\\d\\d\\)"));

        // Three icon taps break the pattern, so nothing starts.
        tap(about, R.id.iv_icon, R.id.iv_icon, R.id.iv_icon, R.id.tv_version_about, R.id.tv_version_about, R.id.tv_app_name);
        assertNull(shadowOf(about).getNextStartedActivity());

        // Exactly two icon taps, two version taps and then the app name.
        tap(about, R.id.iv_icon, R.id.iv_icon, R.id.tv_version_about, R.id.tv_version_about, R.id.tv_app_name);
        Intent test = shadowOf(about).getNextStartedActivity();
        assertEquals(TestInfoActivity.class.getName(), test.getComponent().getClassName());
        TestInfoActivity info = Robolectric.buildActivity(TestInfoActivity.class, test).setup().get();
        String text = ((TextView) info.findViewById(R.id.tv_test_info)).getText().toString();
        // The info text must contain the app's package name.
        assertTrue(text, text.contains("com.vimar.viewdoor"));
    }

    /** Taps one after another, as a finger does: each tap's frame passes before the next. */
    private static void tap(MeAboutActivity about, int... ids) {
        for (int id : ids) {
            about.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
