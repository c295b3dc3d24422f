/*
 * Launches the loading screen twice in one test. The first launch must route to the guide, whose
 * start button stays hidden until the last page and then opens the main tabs and finishes the
 * guide. The second launch must skip the guide, which depends on the first pass having completed
 * it.
 */
package com.taltalia.ubell.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.taltalia.ubell.StartApp;
import com.taltalia.ubell.main.view.LoadingActivity;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.main.view.StartGuideActivity;
import com.vimar.viewdoor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The first launch opens the guide, whose start button on its last page leads to the main tabs;
 * the next launch goes to the main tabs at once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGuideTest {

    @Test
    public void firstLaunchShowsTheGuideAndTheNextDoesNot() throws Exception {
        StartApp.grantRequestedPermissions();
        // Up to 20 seconds of app time for the loading screen to decide where to go.
        Robolectric.buildActivity(LoadingActivity.class, StartApp.launchIntent()).setup();
        Intent first = StartApp.runUntilNextStart(Duration.ofSeconds(20));
        assertEquals(StartGuideActivity.class.getName(), first.getComponent().getClassName());

        StartGuideActivity guide = Robolectric.buildActivity(StartGuideActivity.class, first).setup().get();
        ViewPager pages = guide.findViewById(R.id.vp);
        // The start button is invisible on the first page.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.bt_start).getVisibility());
        // Jumping to the last page is what reveals the button before the click.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        guide.findViewById(R.id.bt_start).performClick();
        assertEquals(MainTabActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The same launch again, now with the guide completed earlier in this test.
        Robolectric.buildActivity(LoadingActivity.class, StartApp.launchIntent()).setup();
        Intent next = StartApp.runUntilNextStart(Duration.ofSeconds(20));
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }
}
