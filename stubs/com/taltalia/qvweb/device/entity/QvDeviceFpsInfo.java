// Stand-in for the device's frame-rate request (qvweb.device.entity.QvDeviceFpsInfo): frame rate per channel and stream.
package com.taltalia.qvweb.device.entity;

import java.util.ArrayList;
import java.util.List;

public class QvDeviceFpsInfo {
    private List<Channel> channelList = new ArrayList<>();

    public List<Channel> getChannelList() { return channelList; }

    public void setChannelList(List<Channel> channelList) { this.channelList = channelList; }

    public static class Channel {
        private final int channel;
        private final int stream;
        private final int fps;

        /** channel -1 means every channel. */
        public Channel(int channel, int stream, int fps) {
            this.channel = channel;
            this.stream = stream;
            this.fps = fps;
        }

        public int getFps() { return fps; }
    }
}
