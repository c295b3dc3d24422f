/*
 * Adapts a single-choice list of either text labels or icons for a list view, marking the entry at
 * selectedPosition with a check image. When labels are given they decide the count and the item
 * text; otherwise the icon array does. Row views are recycled through a ViewHolder stored as each
 * row's tag. setSelectedPosition only stores the index, so the list redraws only after
 * notifyDataSetChanged.
 */
package com.taltalia.ubell.publico.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vimar.viewdoor.R;

public class SingleChoiceAdapter extends BaseAdapter {

    private Context context;
    private String[] labels;
    private int[] iconRes;
    public int selectedPosition;
    /**
     * This is overwritten on every getView call and only holds the row currently being bound.
     */
    private ViewHolder holder;

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // Labels take precedence; with neither array present the list is empty.
        if (labels != null) {
            return labels.length;
        } else if (iconRes != null) {
            return iconRes.length;
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // The label is returned as the item, which is an empty string in icon mode.
        return getLabel(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered, and its holder is kept as
        // the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.publico_dialog_bottom_item, parent, false);
            holder = new ViewHolder();
            holder.labelView = convertView.findViewById(R.id.tv_left);
            holder.checkedView = convertView.findViewById(R.id.iv_right);
            holder.leftIcon = convertView.findViewById(R.id.iv_left);
            holder.divider = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Icon mode hides the label and shows the icon and divider. Label mode leaves those views
        // as the layout sets them, which stays consistent because each adapter uses one mode.
        if (labels == null && iconRes != null) {
            holder.labelView.setVisibility(View.GONE);
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.leftIcon.setImageResource(iconRes[position]);
        } else {
            holder.labelView.setText(labels != null ? labels[position] : null);
        }
        // A selected position outside the list, such as -1, shows no check on any row.
        if (selectedPosition == position) {
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView labelView;
        private ImageView checkedView;
        private ImageView leftIcon;
        private View divider;
    }

    public SingleChoiceAdapter(Context context, String[] labels, int selectedPos) {
        this.context = context;
        this.labels = labels;
        this.selectedPosition = selectedPos;
    }

    public SingleChoiceAdapter(Context context, int[] iconRes, int selectedPos) {
        this.context = context;
        this.iconRes = iconRes;
        this.selectedPosition = selectedPos;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    /**
     * In label mode a position outside the array throws, and in icon mode the result is always an
     * empty string.
     */
    public String getLabel(int pos) {
        if (labels != null) {
            return labels[pos];
        } else {
            return "";
        }
    }
}
