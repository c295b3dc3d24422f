/*
 * Shows one row per device with its name, status icon, cover thumbnail and action buttons. Tapping
 * a button opens the preview, indoor call, settings or playback screen for that device, passing
 * its cid under the "intent_device_uid" extra. Which buttons are visible depends on ability bits,
 * on whether the device has a password and on whether it is shared; share taps go to the
 * ShareListener instead of opening a screen. Covers are loaded through ImageLoader from a jpg
 * named after the cid, at the size held in the shared thumbnailSize, which every cover view
 * updates when it is measured.
 */
package com.taltalia.ubell.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltalia.core.util.StringUtil;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.ubell.device.manage.view.DMConfigActivity;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceAbility;
import com.taltalia.ubell.publico.entity.DevicePermissionInfo;
import com.taltalia.ubell.publico.util.ImageLoader;
import com.taltalia.ubell.publico.view.MyImageView;
import com.taltalia.ubell.push.view.PushCallActivity;
import com.taltalia.ubell.video.view.PlaybackActivity;
import com.taltalia.ubell.video.view.PreviewActivity;
import com.vimar.viewdoor.R;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    /**
     * The list is held by reference and getCount reads its size on each call, so changes to it
     * appear after notifyDataSetChanged.
     */
    private List<Device> devices;
    private Context context;
    /**
     * Starts at 0x0 and is overwritten each time any cover view is measured; all rows share this
     * one Point, so each load requests the most recently measured size.
     */
    private Point thumbnailSize = new Point(0, 0);
    private String thumbnailPath;
    private ShareListener shareListener;

    public DeviceListAdapter(Context context, List<Device> list) {
        this.context = context;
        this.devices = list;
        thumbnailPath = SDKVariates.THUMBNAIL_PATH;
    }

    public void setListener(ShareListener listener) {
        this.shareListener = listener;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    /**
     * Returns the position boxed as an Integer, not the Device.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        DeviceItemHolder holder;

        if (contentView == null) {
            holder = new DeviceItemHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
            holder.coverView = contentView.findViewById(R.id.iv_cover);
            holder.nameView = contentView.findViewById(R.id.tv_device_name);
            holder.infoView = contentView.findViewById(R.id.tv_device_info);
            holder.statusView = contentView.findViewById(R.id.iv_status);
            holder.shareView = contentView.findViewById(R.id.iv_share);
            holder.settingView = contentView.findViewById(R.id.iv_setting);
            holder.playbackView = contentView.findViewById(R.id.iv_playback);
            holder.indoorCallView = contentView.findViewById(R.id.iv_indoor_call);
            contentView.setTag(holder);
            // The measure listener is attached only once per inflated view, since the holder keeps
            // the same cover view while the row is recycled.
            holder.coverView.setOnMeasureListener(this::setThumbnailSize);
        } else {
            holder = (DeviceItemHolder) contentView.getTag();
        }

        Device device = devices.get(position);
        DeviceAbility ability = device.getDeviceAbility();
        DevicePermissionInfo permission = device.getDevicePermissionInfo();
        holder.nameView.setText(device.getDeviceName());
        holder.coverView.setOnClickListener(v -> onPreviewClick(device, v));
        // The indoor call button appears only when the device reports ability bit 56.
        holder.indoorCallView.setVisibility(ability.isAbilityBit56() ? View.VISIBLE : View.GONE);
        holder.indoorCallView.setOnClickListener(v -> onPushClick(device, v));
        holder.settingView.setOnClickListener(v -> onSettingClick(device, v));
        // The settings button is always hidden, although its click listener is still attached.
        holder.settingView.setVisibility(View.GONE);
        holder.shareView.setOnClickListener(v -> onShareButtonClick(device, v));
        holder.playbackView.setOnClickListener(v -> onPlaybackClick(device, v));

        // Without a password the row shows a warning icon. With a password it shows online when
        // the device manager's status for the cid is greater than 0, and offline otherwise.
        if (device.hasPassword()) {
            boolean online = DeviceManager.getInstance().getDeviceStatus(device.getCid()) > 0;
            holder.statusView.setImageResource(online ? R.drawable.device_status_online : R.drawable.device_status_offline);
        } else {
            holder.statusView.setImageResource(R.drawable.icon_warning);
        }

        // For the user's own devices, share is shown only when a password is set, the info text is
        // hidden, and playback needs ability bit 11 or 12. For shared devices, share is INVISIBLE
        // so it still takes up space, info is shown when no password is set, and playback also
        // requires the playback permission.
        if (!device.isFromSharedDevice()) {
            holder.shareView.setVisibility(device.hasPassword() ? View.VISIBLE:View.GONE);
            holder.infoView.setVisibility(View.GONE);
            holder.playbackView.setVisibility((ability.isAbilityBit12() || ability.isAbilityBit11()) ? View.VISIBLE : View.GONE);
        } else {
            holder.shareView.setVisibility(View.INVISIBLE);
            holder.infoView.setVisibility(device.hasPassword() ? View.GONE : View.VISIBLE);
            holder.playbackView.setVisibility(permission.hasPlaybackPermission() && (ability.isAbilityBit12() || ability.isAbilityBit11()) ? View.VISIBLE : View.GONE);
        }

        // The file name is the cid passed through StringUtil.toFileName plus ".jpg", placed under
        // the thumbnail folder from SDKVariates.
        String thumbnailFile = thumbnailPath + StringUtil.toFileName(device.getCid()) + ".jpg";
        // A non-null return is shown at once; otherwise the row drops the cover of the device it
        // showed before, and the callback sets the cover when it delivers this device's bitmap.
        holder.coverView.setTag(thumbnailFile);
        Bitmap bm = ImageLoader.getInstance(context.getApplicationContext())
                .loadImage(0, thumbnailFile, thumbnailSize, true, (bitmap, path) -> setCover(holder, bitmap, path));

        if (bm != null) {
            holder.coverView.setImageBitmap(bm);
        } else {
            holder.coverView.setImageDrawable(null);
        }

        return contentView;
    }

    /**
     * Called by each cover view's measure callback.
     */
    private void setThumbnailSize(int width, int height) {
        thumbnailSize.set(width, height);
    }

    private void onPreviewClick(Device device, View view) {
        openDeviceActivity(device, PreviewActivity.class);
    }

    private void onPushClick(Device device, View view) {
        openDeviceActivity(device, PushCallActivity.class);
    }

    private void onSettingClick(Device device, View view) {
        openDeviceActivity(device, DMConfigActivity.class);
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void onShareButtonClick(Device device, View view) {
        if (shareListener != null) {
            shareListener.onShareClick(device);
        }
    }

    private void onPlaybackClick(Device device, View view) {
        openDeviceActivity(device, PlaybackActivity.class);
    }

    /**
     * A null bitmap, or one for a device the row no longer shows, leaves the current cover
     * unchanged.
     */
    private static void setCover(DeviceItemHolder holder, Bitmap bitmap, String filePath) {
        if (bitmap != null && filePath.equals(holder.coverView.getTag())) {
            holder.coverView.setImageBitmap(bitmap);
        }
    }

    /**
     * Every target screen receives only the device's cid and looks the device up from it.
     */
    private void openDeviceActivity(Device device, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("intent_device_uid", device.getCid());
        context.startActivity(intent);
    }

    /**
     * Cached child views of one device row, stored as the row's tag.
     */
    class DeviceItemHolder {
        MyImageView coverView;
        TextView nameView;
        TextView infoView;
        ImageView statusView;
        ImageView shareView;
        ImageView settingView;
        ImageView playbackView;
        ImageView indoorCallView;
    }

    /**
     * Receives the device whose share button was tapped.
     */
    public interface ShareListener {
        void onShareClick(Device device);
    }
}
