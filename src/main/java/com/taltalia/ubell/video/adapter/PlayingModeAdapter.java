/*
 * Feeds a list or grid of playing-mode icons from an array of drawable resource ids, one cell per
 * id. The cell at selectedIndex, fixed at construction, is drawn in its pressed state to mark the
 * current mode. Recycled cells reuse a holder kept in the view's tag.
 */
package com.taltalia.ubell.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vimar.viewdoor.R;

public class PlayingModeAdapter extends BaseAdapter {
    private Context context;
    private int[] icons;
    private int selectedIndex;
    private PlayingModeViewHolder holder;

    public PlayingModeAdapter(Context context, int[] icons, int selectedIndex) {
        this.context = context;
        this.icons = icons;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the drawable resource id for the cell, not a Drawable.
        return icons[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_playing_mode_item, parent, false);
            holder = new PlayingModeViewHolder();
            holder.iconView = convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (PlayingModeViewHolder) convertView.getTag();
        }

        if (icons != null) {
            holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(icons[position]));
        }

        // Pressed is set both ways because a recycled cell may still carry the pressed state from
        // the position it showed before.
        if (selectedIndex == position) {
            holder.iconView.setPressed(true);
        } else {
            holder.iconView.setPressed(false);
        }

        return convertView;
    }

    private class PlayingModeViewHolder {
        private ImageView iconView;
    }
}
