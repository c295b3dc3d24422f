/*
 * Shows recorded media files in a RecyclerView, one row each, with a video or picture icon and a
 * name whose embedded timestamp is rewritten into a readable form. The row whose raw file name
 * equals filterName gets the selected text color, and the others get the normal one. Row taps are
 * forwarded as positions to the OnItemClickListener, if one is set.
 */
package com.taltalia.ubell.video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalia.common.util.Logger;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.vimar.viewdoor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlaybackRecordAdapter extends RecyclerView.Adapter {
    private List<QvMediaFile> files;
    private OnItemClickListener listener;
    private String filterName = null;
    /**
     * -1 marks a color not yet read; both colors are loaded from resources the first time a holder
     * is created.
     */
    private int normalColor = -1;
    private int selectedColor = -1;

    /**
     * timeParser reads the dash-separated stamp found in file names, and timeFormatter writes it
     * back with a space and colons.
     */
    private SimpleDateFormat timeParser= new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",Locale.ENGLISH);
    private SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);

    public PlaybackRecordAdapter(List<QvMediaFile> files) {
        this.files = files;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((RecordViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public RecordViewHolder createHolder(ViewGroup viewGroup, int i) {
        if (normalColor == -1) {
            normalColor = viewGroup.getContext().getResources().getColor(R.color.black_bg);
        }
        if (selectedColor == -1) {
            selectedColor = viewGroup.getContext().getResources().getColor(R.color.fm_fragment_text_selected);
        }
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_playback_record, viewGroup, false);
        return new RecordViewHolder(itemView);
    }

    public void bindHolder(final RecordViewHolder recordViewHolder, final int position) {
        QvMediaFile file = files.get(position);
        String name = file.getFileName();
        if (name == null) {
            name = "";
        }
        // The name is split on underscores and only the first two parts are shown: a name like
        // A_yyyy-MM-dd-HH-mm-ss_B displays as A_yyyy-MM-dd HH:mm:ss. A name with no underscore is
        // shown unchanged.
        String[] ss = name.split("_");
        if(ss.length >= 2) {
            try {
                Date date = timeParser.parse(ss[1]);
                ss[1] = timeFormatter.format(date);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
            String s = ss[0] + "_" + ss[1];
            recordViewHolder.name.setText(s);
        } else {
            recordViewHolder.name.setText(name);
        }
        recordViewHolder.icon.setImageResource(file.isVideo() ? R.drawable.icon_play_video : R.drawable.icon_play_picture);
        // The comparison uses the raw file name, so filterName must hold the unformatted name, not
        // the displayed text; a null file name counts as empty here.
        recordViewHolder.name.setTextColor(name.equals(filterName) ? selectedColor : normalColor);
        recordViewHolder.background.setOnClickListener(view -> onItemClick(position, view));
    }

    private void onItemClick(int position, View view) {
        if (listener != null) {
            listener.onClick(position);
        }
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static final class RecordViewHolder extends RecyclerView.ViewHolder {
        LinearLayout background;
        ImageView icon;
        TextView name;

        RecordViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.ll_background);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
