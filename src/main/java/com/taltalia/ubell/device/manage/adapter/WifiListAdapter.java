/*
 * Shows Wi-Fi scan results in a list, one row per network with its SSID and a signal-strength
 * icon. The constructor and refresh both sort the caller's list in place, strongest signal first,
 * so the caller sees the new order too. getView reuses recycled rows through a ViewHolder stored
 * in the row's tag. It picks one of four icons from the absolute signal level.
 */
package com.taltalia.ubell.device.manage.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vimar.viewdoor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiListAdapter extends BaseAdapter {

    protected Context context;
    protected List<ScanResult> wifiList;
    private LayoutInflater inflater;

    static class ViewHolder {
        TextView ssidText;
        TextView statusText;
        ImageView signalImage;
    }

    public WifiListAdapter(Context context, List<ScanResult> wifiList) {
        this.context = context;
        this.wifiList = wifiList;
        this.inflater = LayoutInflater.from(context);
        // The cast needs an ArrayList; any other List implementation throws ClassCastException
        // here. Sorting reorders the very list the caller passed in.
        sortByLevel((ArrayList<ScanResult>) wifiList);
    }

    @Override
    public int getCount() {
        return this.wifiList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.wifiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // the tag avoids repeated findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.item_wifi_info, null);
            holder.ssidText = view.findViewById(R.id.tvSSID);
            holder.statusText = view.findViewById(R.id.tvSign);
            holder.signalImage = view.findViewById(R.id.lvSign);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.ssidText.setText(wifiList.get(position).SSID);
        // ScanResult levels are negative dBm, so abs turns -55 into 55, which setSignalIcon maps
        // to wifi_3.
        setSignalIcon(Math.abs(wifiList.get(position).level), holder.signalImage);
        return view;
    }

    // Picks the icon from the absolute signal level; lower values mean a stronger signal
    private void setSignalIcon(int level, ImageView signImg) {
        // Bands are 0 to 50 for wifi_4, 51 to 60 for wifi_3, 61 to 70 for wifi_2, and anything
        // weaker for wifi_1.
        if (level <= 50)
            signImg.setImageResource(R.drawable.wifi_4);
        else if (level <= 60)
            signImg.setImageResource(R.drawable.wifi_3);
        else if (level <= 70)
            signImg.setImageResource(R.drawable.wifi_2);
        else
            signImg.setImageResource(R.drawable.wifi_1);
    }

    private static int compareLevel(ScanResult first, ScanResult second) {
        // Sorts in descending order: compare(-40, -70) gives -70 - (-40) = -30, so -40 sorts ahead
        // of -70.
        return second.level - first.level;
    }

    // Strongest signal first
    private void sortByLevel(ArrayList<ScanResult> list) {
        Collections.sort(list, (a, b) -> compareLevel(a, b));
    }

    /**
     * Call this after changing the shared list's contents, so new entries are re-sorted before the
     * list view redraws.
     */
    public void refresh() {
        sortByLevel((ArrayList<ScanResult>) wifiList);
        notifyDataSetChanged();
    }
}
