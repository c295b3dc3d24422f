/*
 * Drives PlaybackActivity for one device under Robolectric and checks what the user sees: how many
 * rows the record list holds after each filter or day change, the play button and spinner while a
 * video plays, and the image shown in picture mode. Each test opens the screen through
 * openPlayback, then alternates one view action with a call to run, which keeps the main looper
 * going until the expected state appears. setUp stores the device in a freshly reset World before
 * any screen opens. tearDown ends the activity held in the controller field.
 */
package com.taltalia.ubell.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.taltalia.ubell.video.VideoTestSupport.countFiles;
import static com.taltalia.ubell.video.VideoTestSupport.idle;
import static com.taltalia.ubell.video.VideoTestSupport.putDevice;
import static com.taltalia.ubell.video.VideoTestSupport.run;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalia.publico.common.SDKVariates;
import com.taltalia.ubell.video.view.PlaybackActivity;
import com.taltalia.world.World;
import com.vimar.viewdoor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Playback of the recordings of a device bound in the stand-in world (world.properties: today
 * three videos, two of them motion alarms, and a picture; yesterday one video).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceSystemClock.class)
public class PlaybackTest {
    private static final String UID = "VDB0000A1B2C";

    private ActivityController<PlaybackActivity> controller;

    @Before
    public void setUp() {
        // putDevice also passes UID as the auth code; the screen later finds the device by the
        // same UID from the intent extra.
        putDevice(World.reset(), UID, UID);
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before openPlayback. Otherwise the activity is
        // taken through pause, stop and destroy so it does not outlive the test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void recordsListFilterByDayAndTypeAndPlay() {
        PlaybackActivity screen = openPlayback();
        RecyclerView records = screen.findViewById(R.id.rv_record);
        // The list opens with 3 rows. Waiting for them first means the filter clicks act on a
        // loaded list.
        run(() -> records.getAdapter().getItemCount() == 3);
        // listViews returns the lists under ddm_main in layout order, so index 1 is the second of
        // them.
        List<ListView> filters = listViews(screen.findViewById(R.id.ddm_main));
        // On that list, position 1 must leave 2 of the 3 rows, position 2 must leave 1, and
        // position 0 must bring back all 3.
        filters.get(1).performItemClick(null, 1, 1);
        run(() -> records.getAdapter().getItemCount() == 2);
        filters.get(1).performItemClick(null, 2, 2);
        run(() -> records.getAdapter().getItemCount() == 1);
        filters.get(1).performItemClick(null, 0, 0);
        run(() -> records.getAdapter().getItemCount() == 3);

        // findViewHolderForAdapterPosition gives null for a row that is not laid out. This line
        // relies on row 0 being bound after the last wait.
        records.findViewHolderForAdapterPosition(0).itemView.performClick();
        run(() -> playing(screen));
        SeekBar time = screen.findViewById(R.id.sb_time);
        drag(time, 0.5f);
        idle(Duration.ofSeconds(2));
        // After a drag to 0.5, progress must reach at least half of max (for example 50 of 100)
        // while playing still holds, so the seek did not end playback.
        run(() -> time.getProgress() >= time.getMax() / 2 && playing(screen));

        screen.findViewById(R.id.iv_snapshot).performClick();
        // Exactly one .jpg is expected, so the album folder must hold none from before.
        run(() -> countFiles(SDKVariates.ALBUM_PATH, ".jpg") == 1);
        screen.findViewById(R.id.iv_record).performClick();
        // Recording runs for 3 s of looper time between the two clicks, and the second click must
        // leave one finished .mp4.
        idle(Duration.ofSeconds(3));
        screen.findViewById(R.id.iv_record).performClick();
        run(() -> countFiles(SDKVariates.VIDEO_PATH, ".mp4") == 1);

        // The first click must show 1 row. The second must show none, with cl_no_record visible
        // and the adapter empty.
        screen.findViewById(R.id.iv_date_above).performClick();
        run(() -> records.getAdapter().getItemCount() == 1);
        screen.findViewById(R.id.iv_date_above).performClick();
        run(() -> screen.findViewById(R.id.cl_no_record).getVisibility() == View.VISIBLE);
        assertEquals(0, records.getAdapter().getItemCount());
    }

    /**
     * Native graphics decode the real downloaded image, so the width of 1280 checked below belongs
     * to the actual bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureModeShowsTheDownloadedPicture() {
        PlaybackActivity screen = openPlayback();
        RecyclerView records = screen.findViewById(R.id.rv_record);
        run(() -> records.getAdapter().getItemCount() == 3);

        // The first list switches mode: position 1 must replace the 3 video rows with a single
        // row, which is opened next.
        listViews(screen.findViewById(R.id.ddm_main)).get(0).performItemClick(null, 1, 1);
        run(() -> records.getAdapter().getItemCount() == 1);
        records.findViewHolderForAdapterPosition(0).itemView.performClick();
        ImageView picture = screen.findViewById(R.id.iv_window);
        // The picture itself, as the stand-in device recorded it.
        run(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
        assertEquals(1280, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, picture.getVisibility());

        // A snapshot also works in picture mode and must save exactly one .jpg.
        screen.findViewById(R.id.iv_snapshot).performClick();
        run(() -> countFiles(SDKVariates.ALBUM_PATH, ".jpg") == 1);
    }

    // ------------------------------------------------------------------ helpers

    private PlaybackActivity openPlayback() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class);
        intent.putExtra("intent_device_uid", UID);
        // setup() runs create, start, postCreate, resume and visible, so the views exist before
        // the test touches them. The controller is kept for tearDown.
        controller = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * The play button offers stop and no loading spinner shows: state 0 (playing).
     */
    private static boolean playing(PlaybackActivity screen) {
        // getCreatedFromResId reads the resource Robolectric recorded when the drawable was
        // inflated, so the button counts as playing only when it shows
        // vertical_preview_stop_selector.
        ImageView play = screen.findViewById(R.id.iv_play);
        return screen.findViewById(R.id.pb_load).getVisibility() != View.VISIBLE
                && shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.vertical_preview_stop_selector;
    }

    /**
     * Drags the bar's thumb from its start to a fraction of its width, as a finger does.
     */
    private static void drag(SeekBar bar, float fraction) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        float startX = bar.getPaddingLeft();
        // endX lies at the fraction of the track between the paddings. For example, a width of 400
        // with 16 padding on each side gives a track of 368, so 0.5 puts endX at 16 + 184 = 200.
        float endX = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        // All three events share one down time and are spaced 50 ms apart, so the bar sees a
        // single gesture: press at the start, move, release at endX.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, startX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, endX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, endX, y, 0));
    }

    /**
     * A depth-first search that stops at a ListView, so a list's own rows are never searched. A
     * plain View yields an empty list.
     */
    private static List<ListView> listViews(View view) {
        List<ListView> found = new ArrayList<>();
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(listViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
