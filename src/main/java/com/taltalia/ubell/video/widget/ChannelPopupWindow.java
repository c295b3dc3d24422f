/*
 * Shows a popup grid of channel icons for a device and reports which channel the user taps. The
 * constructor inflates the layout, records the device's current channel, builds one icon per
 * enabled channel, sizes the window from the screen width and measures its height. toggleAtView
 * then shows the window centred above an anchor view, or dismisses it if it is already open. Each
 * icon's position in the grid matches an entry in channelNums, which holds the channel number
 * passed to the listener.
 */
package com.taltalia.ubell.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.gridlayout.widget.GridLayout;

import com.taltalia.common.util.Logger;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceChannelsInfo;
import com.taltalia.ubell.publico.view.MyChannelImageView;
import com.taltalia.ubell.video.config.DisplayConfig;
import com.vimar.viewdoor.R;
import com.wuhenzhizao.titlebar.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出列表提供选择操作
 */
public class ChannelPopupWindow extends PopupWindow implements View.OnClickListener{
    private Context context;
    private GridLayout gridLayout;
    /**
     * Window width in pixels, set in the constructor; toggleAtView uses half of it to centre the
     * popup on the anchor.
     */
    private int itemWidth;

    /**
     * Measured content height plus a 50 px margin; toggleAtView subtracts it from the anchor's top
     * to place the popup above it.
     */
    private int contentHeight;
    /**
     * Channel numbers in the order their icons were built; index i belongs to views.get(i) in
     * addChannelViews.
     */
    private List<Integer> channelNums = new ArrayList<>();
    private int currentChannel;

    public interface ChannelSelectListener {
        void onChannelSelect(int channelNum);
    }

    private ChannelSelectListener listener;

    public ChannelPopupWindow(Context context, Device device) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_windows_channels, null);

        setContentView(view);
        // This must be set before populateChannels, because addChannelViews compares each icon's
        // number against it.
        currentChannel = device.getCurrentChannel();
        gridLayout = view.findViewById(R.id.gl_main);
        populateChannels(device);

        ScreenUtils.getScreenHeight(context);
        int screenWidth = ScreenUtils.getScreenWidth(context);

        int width;
        // The popup is a fifth of the screen wide in mode 1 and an eighth otherwise; for example,
        // a 1080 px screen gives 216 px or 135 px.
        if (DisplayConfig.mode == 1) {
            width = screenWidth / 5;
            setWidth(width);
        } else {
            width = screenWidth / 8;
            setWidth(width);
        }
        itemWidth = width;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Measuring with UNSPECIFIED specs gives the content's natural height before it is shown,
        // since the height is WRAP_CONTENT.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentHeight = view.getMeasuredHeight() + 50 ;
    }


    /**
     * Left edge = anchor x - itemWidth/2 + anchor width/2. With the anchor at x=400, 100 px wide,
     * and itemWidth 216, that is 342, so the popup's centre (450) lines up with the anchor's
     * centre. Mode 1 lifts it 5 px higher.
     */
    public void toggleAtView(View v) {
        if (isShowing()) {
            dismiss();
        } else {
            int[] ints = new int[2];
            v.getLocationOnScreen(ints);
            if (DisplayConfig.mode == 1) {
                showAtLocation(v, Gravity.NO_GRAVITY, ints[0] - itemWidth / 2 + v.getWidth() / 2, ints[1] - contentHeight - 5);
            } else {
                showAtLocation(v, Gravity.NO_GRAVITY, ints[0] - itemWidth / 2 + v.getWidth() / 2, ints[1] - contentHeight);
            }
        }
    }

    private void populateChannels(Device device){
        int channelCount = device.getChannelCount();
        int maxChannelCount = device.getMaxChannelCount();
        List<MyChannelImageView> views = new ArrayList<>(channelCount + maxChannelCount);
        channelNums.clear();
        // Regular channels take numbers 1..channelCount and show that same number on the icon.
        for (int channelNum = 0; channelNum < channelCount; channelNum++) {
            DeviceChannelsInfo channelsInfo = device.getDeviceChannelsInfo();
            if (channelsInfo.isChannelEnabled(channelNum + 1)) {
                MyChannelImageView imageView = new MyChannelImageView(context, null);
                imageView.setCctv(false);
                imageView.setNum(channelNum + 1);
                imageView.setLand(false);
                views.add(imageView);
                channelNums.add(channelNum + 1);
            }
        }

        // CCTV channels are numbered after the regular ones but labelled from 1. With channelCount
        // 2 and maxChannelCount 3, the numbers are 3, 4 and 5, shown as CCTV 1, 2 and 3. Channels
        // that are not enabled leave no icon and no number.
        for (int channelNum = 0; channelNum < maxChannelCount; channelNum++) {
            DeviceChannelsInfo channelsInfo = device.getDeviceChannelsInfo();
            if (channelsInfo.isChannelEnabled(channelCount + channelNum + 1)) {
                MyChannelImageView imageView = new MyChannelImageView(context, null);
                imageView.setCctv(true);
                imageView.setNum(channelNum + 1);
                imageView.setLand(false);
                views.add(imageView);
                channelNums.add(channelCount + channelNum + 1);
            }
        }
        addChannelViews(views, 0);
    }


    public void setChannelSelectListener(ChannelSelectListener channelSelectListener) {
        listener = channelSelectListener;
    }

    private void addChannelViews(List<MyChannelImageView> list, int start) {

        Logger.log("res size = "+list.size() + " start = "+start);
        // Walking the list backwards adds the icons to the grid in reverse order, so the highest
        // channel appears first. channelNums.get(start+i) stays paired with list.get(i).
        for (int i = list.size() - 1; i >=0; i--) {
            final int channelNum = channelNums.get(start+i);

            MyChannelImageView imageView = list.get(i);
            imageView.setPadding(0,5,0,5);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // A zero width with column weight 1 makes the columns share the grid width equally.
            // Integer.MIN_VALUE is GridLayout's UNDEFINED start, so each icon is placed
            // automatically.
            layoutParams.width = 0;
            layoutParams.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1f);
            imageView.setLayoutParams(layoutParams);
            // The current channel is marked as touched and gets no click listener, so it cannot be
            // selected again.
            if (channelNum == currentChannel) {
                imageView.setTouch(true);
            } else {
                imageView.setOnClickListener(v -> onChannelClick(channelNum, v));
            }
            gridLayout.addView(imageView);
        }
    }

    private void onChannelClick(final int channelNum, View v) {
        // The popup is dismissed before the listener runs; the callback is skipped when no
        // listener is set.
        dismiss();
        if (listener != null) {
            listener.onChannelSelect(channelNum);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
