/*
 * Drives the album tab under Robolectric from file creation to playback. Each test starts the main
 * activity, points the album and video folders at per-app directories, writes snapshot and
 * recording files whose names carry an OSD block, then opens the album tab and works its grid. The
 * first test covers date grouping, multi-select share and delete, the image pager's counter and
 * local video playback; the others cover an empty album and the landscape pager. startMain must
 * run before snapshot or recording, because it sets the folders those helpers write into, and
 * waitFor polls because the grid fills over several idle cycles.
 */
package com.taltalia.ubell.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltalia.publico.common.SDKVariates;
import com.taltalia.ubell.StartApp;
import com.taltalia.ubell.fileManage.view.FMImagePagerActivity;
import com.taltalia.ubell.fileManage.view.FMLocalVideoPlayActivity;
import com.taltalia.ubell.main.view.MainFileFragment;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.config.AppConfig;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.DeviceOsdInfo;
import com.taltalia.ubell.publico.entity.FileItem;
import com.taltalia.world.World;
import com.vimar.viewdoor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Every test uses this portrait screen unless its own Config overrides it, as the landscape test
 * does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AlbumTest {

    @Test
    public void albumListsByDateSharesDeletesAndOpensFiles() throws Exception {
        MainTabActivity main = startMain();
        // These are created only after startMain, so they land in the redirected folders: two
        // snapshots yesterday and a 30-second recording plus a snapshot today, giving two date
        // groups of two files each.
        File oldShot1 = snapshot(World.dayTime(-1, "09:00:00"));
        File oldShot2 = snapshot(World.dayTime(-1, "09:05:00"));
        File clip = recording(World.dayTime(0, "10:00:00"), 30);
        File shot = snapshot(World.dayTime(0, "10:01:00"));
        MainFileFragment album = openAlbum(main);
        GridView grid = album.getView().findViewById(R.id.file_grid);
        // Four counts only image cells, because cellPaths skips header rows.
        waitFor(() -> cellPaths(grid).size() == 4);

        // Two date headers, newest day first, each in a row of its own above its files.
        assertEquals(Arrays.asList(day(shot), day(oldShot1)), headers(grid));
        // The header's parent is its grid row; if that row ends above the clip's row, the header
        // has a line of its own instead of sharing it with files.
        View firstHeader = (View) grid.findViewById(R.id.header).getParent();
        assertTrue(firstHeader.getBottom() <= ((View) cell(grid, clip).getParent()).getTop());

        // Edit mode: select yesterday's two, share them, then delete them.
        album.mTitlebar.getRightImageButton().performClick();
        StartApp.idle(Duration.ofMillis(300));
        // In edit mode a tap selects the cell instead of opening it.
        cell(grid, oldShot1).performClick();
        cell(grid, oldShot2).performClick();
        // Robolectric's package manager starts with no activities, so one whose filter accepts
        // ACTION_SEND_MULTIPLE of any type is registered to let the share intent resolve.
        IntentFilter sendMany = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        sendMany.addCategory(Intent.CATEGORY_DEFAULT);
        sendMany.addDataType("*/*");
        ComponentName mailer = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mailer);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mailer, sendMany);
        album.getView().findViewById(R.id.iv_file_share).performClick();
        Intent shared = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        ArrayList<Uri> streams = shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // The streams use the app's file provider authority, not plain file paths.
        assertEquals("com.vimar.viewdoor.file_provider", streams.get(0).getAuthority());

        StartApp.idle(Duration.ofMillis(100));
        album.getView().findViewById(R.id.iv_file_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion and reload take several idle cycles, so the test polls until only today's two
        // files remain under a single header.
        waitFor(() -> cellPaths(grid).size() == 2);
        assertFalse(oldShot1.exists() || oldShot2.exists());
        assertTrue(clip.exists() && shot.exists());
        assertEquals(Collections.singletonList(day(shot)), headers(grid));

        // Back to browsing: a tap opens the pager at the tapped file, which pages to the next.
        album.mTitlebar.getRightImageButton().performClick();
        StartApp.idle(Duration.ofMillis(300));
        // Which of today's two files comes first depends on the album's sort, so the test reads it
        // from the grid instead of assuming.
        String first = cellPaths(grid).get(0);
        View firstCell = (View) cell(grid, first).getParent();
        // The grid's item click, not a click on the image, opens the pager, so the click goes
        // through performItemClick at the cell row's position.
        grid.performItemClick(firstCell, grid.getPositionForView(firstCell), 0);
        // Robolectric only records the started intent, so the pager is built by hand from it.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        FMImagePagerActivity pager = Robolectric.buildActivity(FMImagePagerActivity.class, open).setup().get();
        ViewPager pages = pager.findViewById(R.id.vp_main);
        assertEquals(0, pages.getCurrentItem());
        // The counter is "index/total" over the two remaining files; date headers are not counted.
        assertEquals("1/2", pager.mTitlebar.getCenterTextView().getText().toString());
        pages.setCurrentItem(1);
        assertEquals("2/2", pager.mTitlebar.getCenterTextView().getText().toString());

        // The recording opens in the local video screen and plays, its OSD read from the name.
        pages.setCurrentItem(first.equals(clip.getPath()) ? 0 : 1);
        StartApp.idle(Duration.ofMillis(300));
        videoPlayButton(pages).performClick();
        Intent play = shadowOf(pager).getNextStartedActivity();
        FMLocalVideoPlayActivity video = Robolectric.buildActivity(FMLocalVideoPlayActivity.class, play).setup().get();
        // Three seconds of idle time let playback advance, so the seek bar's progress is above
        // zero.
        StartApp.idle(Duration.ofSeconds(3));
        assertEquals("00:30", ((TextView) video.findViewById(R.id.tv_total)).getText().toString());
        assertTrue(((android.widget.SeekBar) video.findViewById(R.id.sb_player)).getProgress() > 0);
        // The channel name is read from the OSD encoded in the file name, which osd() fills with
        // "Door".
        assertEquals("Door", ((TextView) video.findViewById(R.id.tv_channel)).getText().toString());
        assertEquals(View.GONE, video.findViewById(R.id.iv_video_bg).getVisibility());
        video.findViewById(R.id.iv_menu_pause).performClick();
        // The background image is hidden while playing and shown again after pause.
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_video_bg).getVisibility());
    }

    @Test
    public void emptyAlbumShowsNoCells() throws Exception {
        MainTabActivity main = startMain();
        // The folders are emptied after startMain redirects them; listFiles returns null for a
        // missing folder, hence the empty-array fallback.
        for (String folder : new String[]{SDKVariates.ALBUM_PATH, SDKVariates.VIDEO_PATH}) {
            File[] files = new File(folder).listFiles();
            for (File file : files == null ? new File[0] : files) file.delete();
        }
        MainFileFragment album = openAlbum(main);
        GridView grid = album.getView().findViewById(R.id.file_grid);
        // With no cells to count, a non-null adapter is the sign that loading finished.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.GONE, album.getView().findViewById(R.id.ll_edit_info).getVisibility());
    }

    /**
     * Landscape plus native graphics, so the snapshot decodes to a real bitmap whose size can be
     * checked.
     */
    @Test
    @Config(qualifiers = "land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagerTurnedSidewaysShowsThePictureFullScreen() throws Exception {
        startMain();
        File shot = snapshot(World.dayTime(0, "08:00:00"));
        // The shared list is filled directly with this one file, so position 0 in the intent
        // refers to it.
        AppConfig.fileItems = Collections.singletonList(new FileItem(shot.getPath(), shot.getName(), day(shot), FileItem.TYPE_PICTURE));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FMImagePagerActivity.class).putExtra("position", 0);
        FMImagePagerActivity pager = Robolectric.buildActivity(FMImagePagerActivity.class, open).setup().get();
        int flags = pager.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ImageView image = ((ViewPager) pager.findViewById(R.id.vp_main)).getChildAt(0).findViewById(R.id.iv_image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The 320 by 180 size is the one written by writeSnapshot, so the picture is shown at its
        // own size.
        assertEquals(320, shown.getWidth());
        assertEquals(180, shown.getHeight());
    }

    // ---------------------------------------------------------------- helpers

    private static MainTabActivity startMain() throws Exception {
        // Permissions are granted before setup, so start-up already runs with them.
        StartApp.grantRequestedPermissions();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        StartApp.idle(Duration.ofMillis(500));
        // Confirms the SDK set the path during start-up before it is overwritten below.
        assertNotNull("album folders set at start", SDKVariates.ALBUM_PATH);
        // The SDK is set up once per process, and each test's app has its own folders: where the
        // app puts them from Android 11 on.
        SDKVariates.ALBUM_PATH = new File(main.getFilesDir(), "image") + File.separator;
        SDKVariates.VIDEO_PATH = new File(main.getFilesDir(), "video") + File.separator;
        return main;
    }

    private static MainFileFragment openAlbum(MainTabActivity main) {
        ((ViewGroup) main.findViewById(R.id.ll_main_tab)).getChildAt(2).performClick();
        StartApp.idle(Duration.ofMillis(300));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFileFragment) return (MainFileFragment) fragment;
        }
        throw new AssertionError("no album tab");
    }

    /** A snapshot as the preview saves it: "<ms>_OSD<hex>.jpg" in the album folder. */
    private static File snapshot(long time) {
        // The name is built by the same DeviceManager method with the time and OSD block, and the
        // assertion fails the test if the write did not succeed.
        File file = new File(SDKVariates.ALBUM_PATH, DeviceManager.buildPhotoFileName(time, osd()));
        assertTrue(World.writeSnapshot(file.getPath(), "Door", time, 320, 180));
        // day() formats lastModified, so setting it to the shot time makes the expected header
        // equal that time's date.
        file.setLastModified(time);
        return file;
    }

    private static File recording(long start, int seconds) {
        File file = new File(SDKVariates.VIDEO_PATH, DeviceManager.buildVideoFileName(start, osd()));
        // The end time uses long arithmetic, because seconds * 1000 as an int would overflow for
        // recordings longer than about 24 days.
        assertTrue(World.writeRecording(file.getPath(), "Door", start, start + seconds * 1000L));
        file.setLastModified(start);
        return file;
    }

    /** An OSD block: positions, paddings, sizes, colour, format, then the channel name "Door". */
    private static DeviceOsdInfo osd() {
        byte[] name = "Door".getBytes(StandardCharsets.UTF_8);
        // 24 fixed bytes followed by the name, which is copied in at offset 24; bytes not set stay
        // zero.
        byte[] data = new byte[24 + name.length];
        data[6] = 14;
        data[7] = 14;
        data[8] = (byte) 0xff;
        data[9] = (byte) 0xff;
        data[10] = (byte) 0xff;
        System.arraycopy(name, 0, data, 24, name.length);
        return new DeviceOsdInfo(data);
    }

    private static String day(File file) {
        // Formats lastModified in the default time zone, so the expected header matches only if
        // the app formats dates the same way.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(file.lastModified());
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 50 rounds of 100 ms, five seconds of simulated time; the final check also passes a
        // condition that turned true on the last round.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            StartApp.idle(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The file paths of the grid's cells on screen, in order. */
    private static List<String> cellPaths(GridView grid) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Header rows have no grid_item view and are skipped; each image's tag holds its file
            // path as a String.
            View image = grid.getChildAt(i).findViewById(R.id.grid_item);
            if (image != null) paths.add((String) image.getTag());
        }
        return paths;
    }

    private static View cell(GridView grid, File file) {
        return cell(grid, file.getPath());
    }

    private static View cell(GridView grid, String path) {
        // Returns the image view tagged with the path, or null if no cell on screen shows that
        // file.
        return grid.findViewWithTag(path);
    }

    private static List<String> headers(GridView grid) {
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only rows currently attached to the grid are read, so headers scrolled out of view
            // are missing.
            TextView header = grid.getChildAt(i).findViewById(R.id.header);
            if (header != null) headers.add(header.getText().toString());
        }
        return headers;
    }

    private static View videoPlayButton(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View play = pages.getChildAt(i).findViewById(R.id.iv_play);
            // Only a visible play icon counts, so a hidden one on another page is never picked.
            if (play != null && play.getVisibility() == View.VISIBLE) return play;
        }
        throw new AssertionError("no recording page");
    }
}
