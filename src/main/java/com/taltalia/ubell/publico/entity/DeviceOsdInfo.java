/*
 * Decodes a device's on-screen-display byte record and applies it to a channel-name label and a
 * time label. The constructor reads positions, paddings, text sizes, a colour and a time-format
 * code from the first 24 bytes, and the channel name from the rest; shorter input leaves the
 * object invalid. applyChannel and applyTime set size and colour at once and post the margin
 * layout to the label's parent, so the margins are worked out from the parent's measured size.
 * getTimeFormatPattern turns the format code into a date pattern.
 */
package com.taltalia.ubell.publico.entity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltalia.core.util.BitUtil;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.publico.util.EditTextUtils;

import java.util.Arrays;

public class DeviceOsdInfo {
    private byte[] data;
    private long timestamp;
    private String channelName;
    private String color;
    private int timeFormat;
    private int timePosition;   //  时间位置
    private int timeSize;
    private int timePadding1;
    private int timePadding2;
    private int channelPosition;
    private int channelSize;
    private int channelPadding1;
    private int channelPadding2;

    public DeviceOsdInfo(byte[] data) {
        // The object starts invalid, and isValid stays false unless the 24-byte header is present.
        // The timestamp is not part of the record and changes only through setTimestamp.
        this.data = null;
        this.timestamp = 0;
        if (data == null || data.length < 24) {
            return;
        }
        this.data = data;
        // Each setting is one signed byte: bytes 0 and 1 are the positions, 2 to 5 the paddings,
        // and 6 and 7 the text sizes.
        timePosition = data[0];
        channelPosition = data[1];
        timePadding1 = data[2];
        timePadding2 = data[3];
        channelPadding1 = data[4];
        channelPadding2 = data[5];
        timeSize = data[6];
        channelSize = data[7];
        // Bytes 8 to 10 become a hex colour string prefixed with # for Color.parseColor. Byte 11
        // is the time format, and bytes 12 to 23 are not read.
        color = "#" + BitUtil.toHexString(Arrays.copyOfRange(data, 8, 11));
        timeFormat = data[11];
        // The name is every byte after the header, decoded with the platform default charset.
        // Exactly 24 bytes gives an empty name.
        channelName = new String(Arrays.copyOfRange(data, 24, data.length));
    }

    public boolean isValid() {
        return data != null;
    }

    public void applyChannel(TextView channelTxt) {
        if (channelTxt == null) return;
        // Only the margins wait for the posted layout; the size and colour below take effect right
        // away.
        postLayout(channelTxt, channelPosition, channelPadding1, channelPadding2);
        channelTxt.setTextSize(channelSize);
        try {
            // Any exception from parsing the colour is logged, and the label keeps its current
            // colour.
            channelTxt.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            Logger.error(e);
        }
        // An empty name leaves the label's existing text in place.
        if (!TextUtils.isEmpty(channelName)) {
            channelTxt.setText(channelName);
        }
    }

    public void applyTime(TextView timeTxt) {
        if (timeTxt == null) return;
        postLayout(timeTxt, timePosition, timePadding1, timePadding2);
        timeTxt.setTextSize(timeSize);
        try {
            timeTxt.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void postLayout(final TextView label, final int pos, final int verticalPadding, final int horizontalPadding) {
        // The label must already have a ViewGroup parent. Posting defers the margin work until the
        // parent's queued tasks run, by which point its height and width are known.
        final ViewGroup parent = (ViewGroup) label.getParent();
        parent.post(() -> layoutText(parent, label, pos, verticalPadding, horizontalPadding));
    }

    private void layoutText(ViewGroup parent, TextView label, int pos, int verticalPadding, int horizontalPadding) {
        // Paddings are percentages: verticalPadding of the parent's height and horizontalPadding
        // of its width. A 400 px high parent with verticalPadding = 5 gets a 20 px vertical margin.
        final double high = 1.0 * parent.getHeight() / 100;
        final double width = 1.0 * parent.getWidth() / 100;
        Logger.debug("high = " + high + " width = " + width);

        // New FrameLayout params copy the label's current width and height, so that gravity and
        // margins can be set on them.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(label.getLayoutParams());
        int gravity = toGravity(pos);
        layoutParams.gravity = gravity;
        // The vertical margin goes on the edge the gravity anchors to. Centred positions 4 and 5
        // ignore horizontalPadding, and unknown positions get no margins.
        switch (pos) {
            case 0:
                setMargins(layoutParams, verticalPadding * high, 0, horizontalPadding * width, 0);
                break;
            case 1:
                setMargins(layoutParams, verticalPadding * high, 0, 0, horizontalPadding * width);
                break;
            case 2:
                setMargins(layoutParams, 0, verticalPadding * high, 0, horizontalPadding * width);
                break;
            case 3:
                setMargins(layoutParams, 0, verticalPadding * high, horizontalPadding * width, 0);
                break;
            case 4:
                setMargins(layoutParams, verticalPadding * high, 0, 0, 0);
                break;
            case 5:
                setMargins(layoutParams, 0, verticalPadding * high, 0, 0);
                break;
            default:
                break;
        }
        label.setLayoutParams(layoutParams);
    }

    private void setMargins(FrameLayout.LayoutParams params, double top, double bottom, double left, double right) {
        // When EditTextUtils.isRtl() is true, left and right are swapped, in step with the START
        // and END gravities. The int casts drop fractions, so 20.8 px becomes 20.
        Logger.debug("setMargins: " + top + " " + bottom + " " + left + " " + right);
        boolean isRtl = EditTextUtils.isRtl();
        if (isRtl) {
            params.setMargins((int) right, (int) top, (int) left, (int) bottom);
        } else {
            params.setMargins((int) left, (int) top, (int) right, (int) bottom);
        }
    }

    private int toGravity(int pos) {
        // Codes 0 to 3 are the corners, going clockwise from top-start; 4 and 5 are top centre and
        // bottom centre. Unknown codes get the top-end gravity of code 1, but layoutText gives
        // them no margins.
        switch (pos) {
            case 0:
                return Gravity.TOP | Gravity.START;
            case 1:
                return Gravity.TOP | Gravity.END;
            case 2:
                return Gravity.BOTTOM | Gravity.END;
            case 3:
                return Gravity.BOTTOM | Gravity.START;
            case 4:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case 5:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            default:
                return Gravity.TOP | Gravity.END;
        }
    }

    public String getTimeFormatPattern() {
        // Unknown codes keep this year-first default, the same as code 0.
        String pattern = "yyyy-MM-dd HH:mm:ss";
        switch (timeFormat) {
            case 0:
                pattern = "yyyy-MM-dd HH:mm:ss";
                break;
            case 1:
                pattern = "MM-dd-yyyy HH:mm:ss";
                break;
            case 2:
                pattern = "dd-MM-yyyy HH:mm:ss";
                break;
        }
        return pattern;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long millis) {
        this.timestamp = millis;
    }

    public byte[] getData() {
        return data;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getColor() {
        return color;
    }

    public int getTimePosition() {
        return timePosition;
    }

    public int getTimeSize() {
        return timeSize;
    }

    public int getTimePadding1() {
        return timePadding1;
    }

    public int getTimePadding2() {
        return timePadding2;
    }

    public int getChannelPosition() {
        return channelPosition;
    }

    public int getChannelSize() {
        return channelSize;
    }

    public int getChannelPadding1() {
        return channelPadding1;
    }

    public int getChannelPadding2() {
        return channelPadding2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceOsdInfo that = (DeviceOsdInfo) o;
        // Like hashCode, this compares only the raw bytes, so two invalid instances are equal.
        return Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "DeviceOsdInfo{" +
                "data=" + Arrays.toString(data) +
                ", channelName='" + channelName + '\'' +
                ", color='" + color + '\'' +
                ", timeFormat=" + timeFormat +
                ", timePosition=" + timePosition +
                ", timeSize=" + timeSize +
                ", timePadding1=" + timePadding1 +
                ", timePadding2=" + timePadding2 +
                ", channelPosition=" + channelPosition +
                ", channelSize=" + channelSize +
                ", channelPadding1=" + channelPadding1 +
                ", channelPadding2=" + channelPadding2 +
                '}';
    }
}
