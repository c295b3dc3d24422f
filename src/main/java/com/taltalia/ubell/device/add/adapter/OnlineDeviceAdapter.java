/*
 * Builds one row per OnlineDeviceInfo for an adapter-backed list. getView inflates
 * item_online_device only when the list has no view to recycle, and keeps the row's three text
 * views in a ViewHolder stored as the view's tag. A recycled row just gets that holder back and
 * has its texts set again.
 */
package com.taltalia.ubell.device.add.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltalia.ubell.device.add.bean.OnlineDeviceInfo;
import com.vimar.viewdoor.R;

import java.util.List;

/**
 * Rows of the devices found on the local network: name, UID and address. It keeps the caller's
 * list, so a change to that list shows after notifyDataSetChanged.
 */
public class OnlineDeviceAdapter extends BaseAdapter {
    private List<OnlineDeviceInfo> devices;
    private LayoutInflater inflater;

    /**
     * Filled once per inflated row, so setting the texts of a recycled row needs no findViewById.
     */
    static class ViewHolder {
        TextView nameText;
        TextView uidText;
        TextView ipText;
    }

    public OnlineDeviceAdapter(Context context, List<OnlineDeviceInfo> devices) {
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the caller's list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false: parent only supplies the layout params, and the list attaches
            // the row itself.
            view = inflater.inflate(R.layout.item_online_device, parent, false);
            holder = new ViewHolder();
            holder.nameText = view.findViewById(R.id.tv_device_name);
            holder.uidText = view.findViewById(R.id.tv_device_uid);
            holder.ipText = view.findViewById(R.id.tv_device_ip);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        OnlineDeviceInfo device = devices.get(position);
        holder.nameText.setText(device.getName());
        holder.uidText.setText(device.getDeviceId());
        holder.ipText.setText(device.getIp());
        return view;
    }
}
