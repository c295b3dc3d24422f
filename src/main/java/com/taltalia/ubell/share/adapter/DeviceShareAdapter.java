/*
 * Renders a device's share invitations as RecyclerView rows and forwards row actions to a
 * ShareActionListener. Each row shows the group name and share code, up to four permission icons
 * chosen by the device's abilities, and a status. The status is used, expired or usable, derived
 * from the invitation's use count, share code and expiry time. The adapter keeps the list it was
 * given and reads it on every bind, so the owner changes that list and then notifies the adapter.
 * Close always maps to delete, edit maps to edit in used and usable rows, and tapping a usable row
 * maps to share.
 */
package com.taltalia.ubell.share.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalia.common.util.DateUtils;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceAbility;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.vimar.viewdoor.R;

import java.util.List;

// 分享设备列表适配器
public class DeviceShareAdapter extends RecyclerView.Adapter<DeviceShareAdapter.DeviceShareViewHolder> {
    /**
     * Read on each bind and for the item count; it is the caller's list, assigned as given, so
     * changes the owner makes show after a refresh.
     */
    private List<DeviceShareInfo> shareList;
    private ShareActionListener actionListener;
    /**
     * One device shared by all rows; its abilities decide which permission icons appear, so every
     * row fills the same slots and rows differ only in light or dark images.
     */
    private Device device;
    /**
     * Used only to resolve the status text colours.
     */
    private Context context;

    public DeviceShareAdapter(Context context, List<DeviceShareInfo> list, Device device, ShareActionListener listener) {
        this.context = context;
        this.shareList = list;
        this.device = device;
        this.actionListener = listener;
    }

    @Override
    public DeviceShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device_share, parent, false);
        return new DeviceShareViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DeviceShareViewHolder holder, int position) {
        // Next icon slot, incremented before each icon, so the first shown permission lands in
        // slot 1 and slots fill left to right with no gaps.
        int index = 0;
        DeviceAbility deviceAbility = device.getDeviceAbility();
        final DeviceShareInfo info = shareList.get(position);

        // 设置分享邀请名称
        holder.nameText.setText(TextUtils.isEmpty(info.getGroupName()) ? "" : info.getGroupName());

        // 设置分享码
        holder.codeText.setText(TextUtils.isEmpty(info.getShareCode()) ? "" : info.getShareCode());

        // 设置权限图标
        if (deviceAbility.isAbilityBit00()) {
            // Example: a device with only bit00 and bit20 gives preview in slot 1 and unlock in
            // slot 2; slots 3 and 4 are not touched here.
            index++;
            // Light image when this invitation grants the permission, dark when it does not.
            int resId = info.isPreview() ? R.drawable.icon_preview_light : R.drawable.icon_preview_dark;
            showIcon(holder, index, resId);
        }
        // Either of two ability bits enables the alarm icon, the same test prepareNewShare uses to
        // grant alarm.
        if (deviceAbility.isAbilityBit10() || deviceAbility.isAbilityBit25()) {
            index++;
            int resId = info.isAlarm() ? R.drawable.icon_alarm_light : R.drawable.icon_alarm_dark;
            showIcon(holder, index, resId);
        }
        if (deviceAbility.isAbilityBit20()) {
            index++;
            int resId = info.isUnlock() ? R.drawable.icon_unlock_light : R.drawable.icon_unlock_dark;
            showIcon(holder, index, resId);
        }
        if (deviceAbility.isAbilityBit12()) {
            index++;
            int resId = info.isPlayback() ? R.drawable.icon_playback_light : R.drawable.icon_playback_dark;
            showIcon(holder, index, resId);
        }

        // 设置关闭图标点击事件
        holder.closeIcon.setOnClickListener(v -> onCloseClick(info, v));

        // An invitation counts as used once redeemed at least once, or when it has no share code;
        // this test runs before the expiry check, so a used invitation shows as used even after it
        // expires.
        boolean isUsed = info.getCount() > 0
                || TextUtils.isEmpty(info.getShareCode());

        // 分享邀请可编辑状态需要判断是否已使用或过期，若未使用且未过期为可编辑状态
        if (isUsed) {
            holder.statusText.setText(R.string.key_used);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.textColorGray));
            // Edit stays available for a used invitation, but the row is not clickable, so it
            // cannot be shared from here.
            holder.editIcon.setOnClickListener(v -> onEditClick(info, v));
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.background.setClickable(false);
        } else if (DateUtils.parseTime(info.getExpireTime())
                - System.currentTimeMillis() < 0) {
            // Reached only for unused invitations whose parsed expiry time is already in the past;
            // edit is hidden and the row cannot be tapped to share.
            holder.statusText.setText(R.string.key_expired);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.bg_red));
            holder.editIcon.setVisibility(View.INVISIBLE);
            holder.background.setClickable(false);
        } else {
            // Only usable invitations make the row clickable, and a tap opens sharing for this
            // invitation.
            holder.statusText.setText(R.string.key_usable);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.textColorGray));
            holder.editIcon.setOnClickListener(v -> onUsableEditClick(info, v));
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.background.setClickable(true);
            holder.background.setOnClickListener(v -> onShareClick(info, v));
        }
    }

    private void onCloseClick(DeviceShareInfo info, View v) {
        actionListener.onDelete(info);
    }

    private void onEditClick(DeviceShareInfo info, View v) {
        actionListener.onEdit(info);
    }

    /**
     * Forwards to onEdit exactly as onEditClick does; the used and usable branches differ only in
     * which handler they bind.
     */
    private void onUsableEditClick(DeviceShareInfo info, View v) {
        actionListener.onEdit(info);
    }

    private void onShareClick(DeviceShareInfo info, View v){
        actionListener.onShare(info);
    }

    /**
     * Puts the image into the slot for index: 2, 3 and 4 map to their own views, and any other
     * value, including 1, falls to icon1. onBindViewHolder passes only 1 to 4, since it has four
     * checks.
     */
    private void showIcon(DeviceShareViewHolder holder, int index, int resId) {
        switch (index) {
            default:
                holder.icon1.setVisibility(View.VISIBLE);
                holder.icon1.setImageResource(resId);
                break;
            case 2:
                holder.icon2.setVisibility(View.VISIBLE);
                holder.icon2.setImageResource(resId);
                break;
            case 3:
                holder.icon3.setVisibility(View.VISIBLE);
                holder.icon3.setImageResource(resId);
                break;
            case 4:
                holder.icon4.setVisibility(View.VISIBLE);
                holder.icon4.setImageResource(resId);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return shareList.size();
    }

    /**
     * Looks up the row's views once per inflated item.
     */
    static class DeviceShareViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, statusText, codeText;
        ImageView closeIcon, editIcon;
        ImageView icon1, icon2, icon3, icon4;
        LinearLayout background;

        DeviceShareViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name);
            codeText = view.findViewById(R.id.tv_code);
            statusText = view.findViewById(R.id.tv_status);
            closeIcon = view.findViewById(R.id.iv_close);
            editIcon = view.findViewById(R.id.iv_edit);
            icon1 = view.findViewById(R.id.iv_icon_1);
            icon2 = view.findViewById(R.id.iv_icon_2);
            icon3 = view.findViewById(R.id.iv_icon_3);
            icon4 = view.findViewById(R.id.iv_icon_4);
            background = view.findViewById(R.id.ll_background);

            // All four slots start hidden, so slots that showIcon never fills stay blank on a
            // newly inflated row.
            icon1.setVisibility(View.INVISIBLE);
            icon2.setVisibility(View.INVISIBLE);
            icon3.setVisibility(View.INVISIBLE);
            icon4.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Callbacks the host implements; each receives the invitation of the tapped row.
     */
    public interface ShareActionListener {
        void onEdit(DeviceShareInfo shareInfo);

        void onDelete(DeviceShareInfo shareInfo);

        void onShare(DeviceShareInfo shareInfo);
    }
}
