/*
 * Covers share groups from end to end against the simulated world; the tall screen qualifier gives
 * the lists room to lay out every row. The before method seeds a device bound to the owner's
 * account and clears the app's in-memory device list and login. Owner tests sign in through
 * openManagement, while the guest tests stay signed out. Main tabs opened by openDeviceTab are
 * kept in controllers and torn down after each test; one test also calls closeScreens halfway
 * through to switch phones. Taps go through a helper that idles the main looper, and row lookups
 * lay out the RecyclerView before reading its children.
 */
package com.taltalia.ubell.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.taltalia.ubell.StartApp;
import com.taltalia.ubell.device.add.view.DACaptureActivity;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.config.DeviceManager;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DevicePermissionInfo;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.taltalia.ubell.publico.entity.LoginUser;
import com.taltalia.ubell.share.view.ShareBindActivity;
import com.taltalia.ubell.share.view.ShareDeviceActivity;
import com.taltalia.ubell.share.view.ShareManageActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * No-login shares: the owner manages the share groups of a device, shows one as a QR code, and a
 * phone without an account accepts it by scanning that code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class ShareTest {
    /**
     * The uid of the owner's device, used by every share in these tests.
     */
    private static final String UID = "VDB000000071";
    private World world;
    private World.SimDevice door;
    /**
     * Main-tab controllers opened by openDeviceTab and destroyed in closeScreens.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** The owner's door bell, bound to the owner's account in the cloud; the phone is fresh. */
    @Before
    public void ownerDevice() {
        world = World.reset();
        door = world.putDevice(UID, UID, "Front door");
        world.putAccount("anna", "secret");
        world.bindDevice("anna", UID);
        // DeviceManager.deviceList is static, so it is cleared to keep one test's devices out of
        // the next.
        DeviceManager.deviceList.clear();
        // Clears the app's signed-in account.
        LoginUser.getInstance().setAccount(null);
    }

    /** The device tab listens to online status for as long as its view lives. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Cleared so that a call halfway through a test, followed by the after method, does not
        // destroy the same controllers twice.
        controllers.clear();
    }

    @Test
    public void ownerCreatesEditsAndDeletesShares() {
        // Signs the owner in and reaches the management screen through the device tab.
        ShareManageActivity manage = openManagement();

        // A new share offers every permission of the device; the owner keeps live view and playback.
        manage.mTitlebar.getRightImageButton().performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        // A new share is offered the name Share1.
        assertEquals("Share1", ((EditText) detail.findViewById(R.id.et_name)).getText().toString());
        // Each tap toggles one permission; the rows below show these two as dark icons.
        detail.findViewById(R.id.iv_alarm).performClick();
        detail.findViewById(R.id.iv_unlock).performClick();
        detail.findViewById(R.id.bt_save).performClick();
        StartApp.idle(Duration.ofSeconds(1));
        // A second share is saved with its defaults; the rows below show it named Share2.
        manage.mTitlebar.getRightImageButton().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_save).performClick();
        StartApp.idle(Duration.ofSeconds(1));

        // rows lays the list out first, so its children exist to be read.
        List<View> rows = rows(manage);
        assertEquals(2, rows.size());
        assertEquals("Share1", text(rows.get(0), R.id.tv_name));
        // A fresh share shows the usable status text.
        assertEquals(manage.getString(R.string.key_usable), text(rows.get(0), R.id.tv_status));
        // Light icons mark granted permissions and dark icons withheld ones, in the order preview,
        // alarm, unlock, playback.
        assertEquals(R.drawable.icon_preview_light, icon(rows.get(0), R.id.iv_icon_1));
        assertEquals(R.drawable.icon_alarm_dark, icon(rows.get(0), R.id.iv_icon_2));
        assertEquals(R.drawable.icon_unlock_dark, icon(rows.get(0), R.id.iv_icon_3));
        assertEquals(R.drawable.icon_playback_light, icon(rows.get(0), R.id.iv_icon_4));
        assertEquals("Share2", text(rows.get(1), R.id.tv_name));
        // The second share kept unlock.
        assertEquals(R.drawable.icon_unlock_light, icon(rows.get(1), R.id.iv_icon_3));

        // The first is renamed, the second deleted after the confirmation.
        rows.get(0).findViewById(R.id.iv_edit).performClick();
        // The edit dialog is the latest one shown after the row's edit icon is tapped.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_name)).setText("Guests");
        edit.findViewById(R.id.bt_save).performClick();
        StartApp.idle(Duration.ofSeconds(1));
        // Re-reads the rows after the rename; the second row's close icon asks for confirmation.
        rows(manage).get(1).findViewById(R.id.iv_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        StartApp.idle(Duration.ofSeconds(1));

        rows = rows(manage);
        assertEquals(1, rows.size());
        assertEquals("Guests", text(rows.get(0), R.id.tv_name));
        // The world must agree: one group is left, renamed, and its powers string holds the
        // preview and playback bits ORed together.
        List<World.ShareGroup> groups = world.shareGroups(UID);
        assertEquals(1, groups.size());
        assertEquals("Guests", groups.get(0).name);
        assertEquals(String.valueOf(DeviceShareInfo.POWER_PREVIEW | DeviceShareInfo.POWER_PLAYBACK), groups.get(0).powers);
        // The row shows the group's code as the world generated it.
        assertEquals(groups.get(0).code, text(rows.get(0), R.id.tv_code));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inviteShowsAQrCodeOfTheShareLink() throws Exception {
        // The group is created directly in the world, not through the screen.
        World.ShareGroup group = world.createShareGroup(world.account("anna"), UID, "Share1", "9");
        // openInvite signs the owner in and taps the first row of the management screen.
        ShareDeviceActivity invite = openInvite();
        String link = text(invite.getWindow().getDecorView(), R.id.tv_url);

        // The QR bitmap must decode back to exactly the link text shown; native graphics mode
        // gives the bitmap real pixels to decode.
        assertEquals(link, decode(qrCode(invite)));
        // The link is the invite page with query parameters, and each checked parameter is
        // followed by an ampersand, so neither is the last one.
        assertTrue(link, link.startsWith(World.INVITE_PAGE + "?"));
        assertTrue(link, link.contains("InviteCode=" + group.code + "&"));
        assertTrue(link, link.contains("DeviceId=" + UID + "&"));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tv_time_hint).getVisibility());
        // Copy puts the link on the clipboard.
        tap(invite.findViewById(R.id.bt_copy));
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The logo opens a chooser that wraps a text intent carrying the link.
        tap(invite.findViewById(R.id.iv_logo));
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freshAppAcceptsTheScannedShare() throws Exception {
        World.ShareGroup group = world.createShareGroup(world.account("anna"), UID, "Share1", "9");
        // Only the bitmap is kept; the owner's screens are closed next.
        Bitmap qrCode = qrCode(openInvite());
        // The guest's phone: no account, no devices.
        closeScreens();
        world.session = null;
        LoginUser.getInstance().setAccount(null);
        // Deletes the device row that signInOwner stored, so the guest phone holds no device.
        AppDatabase.getDevice(UID).delete();
        DeviceManager.deviceList.clear();

        DACaptureActivity scanner = Robolectric.buildActivity(DACaptureActivity.class,
                new Intent().putExtra("scan_mode", 1)).setup().get();
        // The scanner decodes the saved bitmap directly, with no camera frame.
        assertTrue(scanner.decode(qrCode));
        // A recognised share link leads to the accept screen, which shows the uid and the code.
        Intent accept = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ShareBindActivity.class.getName(), accept.getComponent().getClassName());
        ShareBindActivity bind = Robolectric.buildActivity(ShareBindActivity.class, accept).setup().get();
        assertEquals(UID, text(bind.getWindow().getDecorView(), R.id.tv_uid));
        assertEquals(group.code, text(bind.getWindow().getDecorView(), R.id.tv_code));
        tap(bind.findViewById(R.id.bt_accept));
        StartApp.idle(Duration.ofSeconds(2));

        // Accepting returns to the main tabs and uses up one of the group's accepts in the world.
        assertEquals(MainTabActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, group.count);
        ListView list = openDeviceTab();
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        // The guest's row shows Device1 and not the owner's name for the device.
        assertEquals("Device1", text(row, R.id.tv_device_name));
        // Guests get no share icon.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_share).getVisibility());
        Device shared = DeviceManager.findDevice(UID);
        assertTrue(shared.isFromSharedDevice());
        // The permissions follow the group: preview and playback are granted, unlock is not.
        DevicePermissionInfo permission = shared.getDevicePermissionInfo();
        assertTrue(permission.canPreview());
        assertTrue(permission.hasPlaybackPermission());
        assertFalse(permission.canUnlock());
    }

    @Test
    public void acceptRefusesAnEmptyOrClashingName() throws Exception {
        World.ShareGroup group = world.createShareGroup(world.account("anna"), UID, "Share1", "9");
        Device stored = new Device();
        stored.setCid("VDB000000072");
        stored.setDeviceName("Garage");
        // Another local device named Garage, to cause the name clash.
        stored.save();
        ShareBindActivity bind = Robolectric.buildActivity(ShareBindActivity.class,
                new Intent().putExtra("device_share_info", shareInfo(group))).setup().get();

        // Each attempt returns the latest toast; the empty name is tried first.
        assertEquals(bind.getString(R.string.key_device_name_empty_hint), accept(bind, ""));
        assertEquals(bind.getString(R.string.key_device_name_exist_hint), accept(bind, "Garage"));
        // Also stores a row under the shared uid, so the next attempt meets a uid clash even with
        // a free name.
        stored.setCid(UID);
        stored.save();
        assertEquals(bind.getString(R.string.key_uid_exist_hint), accept(bind, "Porch"));
        StartApp.idle(Duration.ofSeconds(1));
        // None of the refused attempts reached the cloud, because the group's count stays 0.
        assertEquals(0, group.count);
    }

    @Test
    public void aUsedShareIsRefusedWithTheReAcceptHint() throws Exception {
        World.ShareGroup group = world.createShareGroup(world.account("anna"), UID, "Share1", "9");
        // The group is already at its limit of accepts.
        group.count = group.limits;
        ShareBindActivity bind = Robolectric.buildActivity(ShareBindActivity.class,
                new Intent().putExtra("device_share_info", shareInfo(group))).setup().get();

        accept(bind, "Porch");
        StartApp.idle(Duration.ofSeconds(1));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(bind.getString(R.string.key_share_accept_used_hint), text(dialog.getWindow().getDecorView(), R.id.tv_dialog_title));
        assertEquals(bind.getString(R.string.key_share_re_accept_hint), text(dialog.getWindow().getDecorView(), R.id.tv_dialog_message));
        // Nothing is stored and no screen opens after the refusal.
        assertNull(AppDatabase.getDevice(UID));
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    /** A share as the scanner reads it from the link. */
    private static DeviceShareInfo shareInfo(World.ShareGroup group) {
        DeviceShareInfo info = new DeviceShareInfo();
        info.setUid(UID);
        info.setShareCode(group.code);
        info.setFrom("QrInvite");
        return info;
    }

    /** Types the name, taps accept and gives the message shown. */
    private static String accept(ShareBindActivity bind, String name) {
        ((EditText) bind.findViewById(R.id.et_name)).setText(name);
        tap(bind.findViewById(R.id.bt_accept));
        // Reads the latest toast right after the tap; asynchronous replies such as the used-share
        // dialog need an idle first.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A tap on a button bound by ButterKnife, which takes no other tap in the app until the main
     * looper has run.
     */
    private static void tap(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The owner's phone signed in with the device stored. */
    private void signInOwner() {
        // Both the world session and the app's login are set, so cloud calls and app state agree.
        world.session = world.account("anna");
        LoginUser.getInstance().setAccount("anna");
        Device device = new Device();
        device.setCid(UID);
        device.setDeviceName(door.name);
        device.setPassword(door.dynamicPassword);
        device.setTransparentBasedata(door.abilityHex());
        device.save();
    }

    private ListView openDeviceTab() {
        // Each main tab opened here is recorded for teardown, and two seconds let the device list
        // load.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        controllers.add(main);
        StartApp.idle(Duration.ofSeconds(2));
        return main.get().findViewById(R.id.main_device_lan_list_view);
    }

    /** The owner's way to the share management: the device's share icon, then the choice. */
    private ShareManageActivity openManagement() {
        signInOwner();
        ListView list = openDeviceTab();
        // The first row is the owner's device, and its share icon must show for an owner.
        View share = list.getChildAt(0).findViewById(R.id.iv_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The dialog's second choice leads to the share management screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_second).performClick();
        // The started intent is read from the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareManageActivity.class.getName(), intent.getComponent().getClassName());
        ShareManageActivity manage = Robolectric.buildActivity(ShareManageActivity.class, intent).setup().get();
        StartApp.idle(Duration.ofSeconds(1));
        return manage;
    }

    /** Opens the owner's first share from the management screen. */
    private ShareDeviceActivity openInvite() {
        ShareManageActivity manage = openManagement();
        // Clicking the first row starts the invite screen for that share.
        rows(manage).get(0).performClick();
        Intent intent = shadowOf(manage).getNextStartedActivity();
        return Robolectric.buildActivity(ShareDeviceActivity.class, intent).setup().get();
    }

    private static Bitmap qrCode(ShareDeviceActivity invite) {
        return ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
    }

    /**
     * Copies the pixels into an RGBLuminanceSource, binarizes them with HybridBinarizer and lets
     * MultiFormatReader find the code; decode throws if no code is found.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new MultiFormatReader().decode(binary).getText();
    }

    private static List<View> rows(ShareManageActivity manage) {
        RecyclerView list = manage.findViewById(R.id.rv_main);
        // Measures and lays out the list at 1080 by 4000 px so the RecyclerView creates a child
        // view for every row; without a layout it has no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the drawable was created from, after failing if the view has no
     * drawable.
     */
    private static int icon(View row, int id) {
        ImageView view = row.findViewById(id);
        assertNotNull(view.getDrawable());
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
