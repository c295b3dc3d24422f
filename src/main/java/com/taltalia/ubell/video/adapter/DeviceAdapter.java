/*
 * Supplies list rows that show each Device's name. A row's layout is inflated only once, and its
 * child views are cached in a holder stored as the view's tag, so recycled rows skip findViewById.
 * setDevices swaps the backing list and asks the list to redraw.
 */
package com.taltalia.ubell.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltalia.ubell.publico.entity.Device;
import com.vimar.viewdoor.R;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private Context context;
    private List<Device> devices;

    public DeviceAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as a boxed Integer, not the Device at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        DeviceViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is attached as the tag; a recycled row already carries its holder.
        if (convertView == null) {
            viewHolder = new DeviceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_preview_device, null);
            viewHolder.nameView = convertView.findViewById(R.id.tv_device_name);
            viewHolder.coverView = convertView.findViewById(R.id.iv_cover);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(devices.get(i).getDeviceName());

        return convertView;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    class DeviceViewHolder {
        ImageView coverView;
        TextView nameView;
    }
}
