/*
 * Binds alarm messages to rows of a sticky-header list, grouping rows under headers by each
 * message's section value and labelling each header with the date part of its message time. In any
 * mode other than Normal, each row shows a checkbox, and the selection is kept in two parallel
 * forms: selectedStates holds one flag per position, and selectedItems holds the ticked messages.
 * toggleSelection, toggleSelectAll and resetSelection each update both forms and report the new
 * count to the SelectionListener. setItems and setMode rebuild the selection, so the flags always
 * match the current list size before getView reads them by position.
 */
package com.taltalia.ubell.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.taltalia.ubell.publico.entity.EditMode;
import com.taltalia.ubell.publico.entity.AlarmMessage;
import com.vimar.viewdoor.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlarmMessageAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private Context context;
    private List<AlarmMessage> items;
    private LayoutInflater inflater;
    private EditMode mode;
    /**
     * One flag per item, indexed by list position; getView and toggleSelection read it by
     * position, so its size must equal items.size().
     */
    private List<Boolean> selectedStates = new ArrayList<>();
    /**
     * The ticked messages, in the order they were ticked. getSelectedItems hands out this same
     * list, so later toggles change what the caller holds.
     */
    private List<AlarmMessage> selectedItems = new ArrayList<>();
    private SelectionListener selectionListener;
    /**
     * 当前是否全选
     * */
    private boolean allSelected = true;

    /**
     * items stays null until setItems is called, and getCount reports 0 until then.
     */
    public AlarmMessageAdapter(Context context, EditMode mode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replacing the list clears every tick and reports a count of 0 to the listener. It does not
     * call notifyDataSetChanged, so the caller must refresh the list.
     */
    public void setItems(List<AlarmMessage> items) {
        this.items = items;
        resetSelection();
    }

    /**
     * Switching mode in either direction clears every tick before redrawing, so no selection
     * carries over between modes.
     */
    public void setMode(EditMode mode) {
        this.mode = mode;
        resetSelection();
        notifyDataSetChanged();
    }

    public EditMode getMode() {
        return mode;
    }

    /**
     * There is no bounds check; List.get throws IndexOutOfBoundsException for a position outside
     * the list.
     */
    public AlarmMessage getEntity(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        AlarmItemHolder holder;
        if (contentView == null) {
            holder = new AlarmItemHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            holder.iconView = contentView.findViewById(R.id.iv_icon);
            holder.deviceNameView = contentView.findViewById(R.id.tv_device_name);
            holder.channelView = contentView.findViewById(R.id.tv_device_channel);
            holder.timeView = contentView.findViewById(R.id.tv_alarm_time);
            holder.rightView = contentView.findViewById(R.id.iv_right);
            holder.selectView = contentView.findViewById(R.id.iv_select);
            contentView.setTag(holder);
        } else {
            holder = (AlarmItemHolder) contentView.getTag();
        }

        final AlarmMessage message = getEntity(position);

        // The channel is shown in parentheses only when it is positive and the type is not 38; for
        // example, channel 3 is shown as "(3)".
        if (message.getChannel() <= 0 || message.getType() == 38) {
            holder.channelView.setVisibility(View.GONE);
        } else {
            String channel = "(" + message.getChannel() + ")";
            holder.channelView.setVisibility(View.VISIBLE);
            holder.channelView.setText(channel);
        }

        holder.deviceNameView.setText(message.getDeviceName());
        holder.timeView.setText(message.getTime());

        // type 2 is a motion alarm, otherwise a call whose state 11 means answered
        if (message.getType() == 2) {
            holder.iconView.setImageResource(R.drawable.ico_motion);
        } else {
            boolean isAnswer = message.getState() == 11;
            holder.iconView.setImageResource(isAnswer ? R.drawable.ico_ring_answer : R.drawable.ico_calling_refuse);
        }

        // The right arrow is hidden in both modes. In edit mode the click listener is rebound on
        // each call, because a recycled row may now stand for a different position and message.
        if (mode == EditMode.Normal) {
            holder.selectView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.GONE);
        } else {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.rightView.setVisibility(View.GONE);
            holder.selectView.setOnClickListener(v -> onItemCheckClick(position, message, v));
            boolean isSelected = selectedStates.get(position);
            holder.selectView.setImageResource(isSelected ? R.drawable.btn_checkbox_pre : R.drawable.btn_checkbox_n);
        }

        return contentView;
    }

    /**
     * The tapped view is unused; the work is delegated to toggleSelection with the bound position
     * and message.
     */
    private void onItemCheckClick(int position, AlarmMessage message, View view) {
        toggleSelection(position, message);
    }

    /**
     * Consecutive rows whose messages have the same section value share one sticky header.
     * Positions at or beyond the count map to header id 0.
     */
    @Override
    public long getHeaderId(int position) {
        if (position < getCount()) {
            return getEntity(position).getSection();
        }
        return 0;
    }

    /**
     * Uses the same section value as getHeaderId, so the section index and the header id agree for
     * each position.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position < getCount()) {
            return getEntity(position).getSection();
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int i) {
        return 0;
    }

    @Override
    public View getHeaderView(int position, View contentView, ViewGroup parent) {
        AlarmHeaderHolder holder;
        if (contentView == null) {
            holder = new AlarmHeaderHolder();
            contentView = inflater.inflate(R.layout.item_alarm_header, parent, false);
            holder.headerView = contentView.findViewById(R.id.header);
            holder.cutLineView = contentView.findViewById(R.id.v_cut_line);
            contentView.setTag(holder);
        } else {
            holder = (AlarmHeaderHolder) contentView.getTag();
        }

        String time = getEntity(position).getTime();
        // Keeps the text before the first space of the time, e.g. "a b" gives "a": the date the
        // section's alarms fall on. The cut line stays hidden.
        holder.headerView.setText(time.split(" ")[0]);
        holder.headerView.setVisibility(View.VISIBLE);
        holder.cutLineView.setVisibility(View.GONE);
        return contentView;
    }

    /**
     * 全选或者反选
     */
    public void toggleSelectAll() {
        // The action is chosen by the allSelected flag, not by counting the ticks. If the flag is
        // set, every tick is cleared; otherwise every item is ticked. For example, with 3 items
        // and none ticked, the flag is false, so all 3 are ticked and the listener receives 3.
        List<AlarmMessage> list = items;
        selectedItems.clear();
        selectedStates.clear();

        if (allSelected) {
            allSelected = false;
            for (int i = 0; i < list.size(); i++) {
                selectedStates.add(false);
            }
        } else {
            allSelected = true;
            selectedItems.addAll(list);
            for (int i = 0; i < list.size(); i++) {
                selectedStates.add(true);
            }
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedItems.size());
        }

        notifyDataSetChanged();
    }

    /**
     * Rebuilds selectedStates with one false per item so that it matches the list size, then
     * empties selectedItems and reports 0.
     */
    public void resetSelection() {
        allSelected = false;
        selectedStates.clear();

        List<AlarmMessage> list = items;
        for (int i = 0; i < list.size(); i++) {
            selectedStates.add(false);
        }

        selectedItems.clear();

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedItems.size());
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public List<AlarmMessage> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Flips the flag at the given position and adds or removes the item; removal drops the first
     * element equal to it. allSelected is then recomputed by comparing sizes, so with 4 items and
     * the fourth one just ticked it becomes true, and the next toggleSelectAll clears everything.
     */
    public void toggleSelection(int position, AlarmMessage item) {
        boolean result = selectedStates.get(position);
        if (result) {
            selectedStates.set(position, false);
            selectedItems.remove(item);
        } else {
            selectedStates.set(position, true);
            selectedItems.add(item);
        }

        List<AlarmMessage> alarmMessages = items;

        allSelected = (alarmMessages != null) && (alarmMessages.size() == selectedItems.size());

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedItems.size());
        }

        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is inflated.
     */
    static class AlarmItemHolder {
        TextView timeView;
        TextView channelView;
        TextView deviceNameView;
        ImageView iconView;
        ImageView rightView;
        ImageView selectView;
    }

    static class AlarmHeaderHolder {
        TextView headerView;
        View cutLineView;
    }

    /**
     * Receives the number of selected messages after every change, including 0 after a reset.
     */
    public interface SelectionListener {
        void onSelectionChanged(int count);
    }
}
