/*
 * Plain holder for one preview grid cell: its add, play and refresh icons, progress bar, and
 * status, speed, channel and time texts. It also keeps the last state, message, OSD info,
 * formatter and date used to draw the cell. All fields are public and filled from outside.
 */
package com.taltalia.ubell.video.entity;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltalia.ubell.publico.entity.DeviceOsdInfo;
import com.taltalia.ubell.publico.view.MyStrokeTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The views of one preview grid cell and what was last shown in it. Cached on the cell's container.
 */
public class WindowHolder {
    public ImageView ivAdd;
    public ImageView ivPlay;
    public ImageView ivRefresh;
    public ProgressBar progressBar;
    public TextView tvStatus;
    public TextView tvSpeed;
    public MyStrokeTextView tvChannel;
    public MyStrokeTextView tvTime;
    /**
     * The last play state and the last stored status message (-100 or -101).
     */
    public int state;
    public int message;
    public DeviceOsdInfo osdInfo;
    public SimpleDateFormat dateFormat;
    public Date date;
}
