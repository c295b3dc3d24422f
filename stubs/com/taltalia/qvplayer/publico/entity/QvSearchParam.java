// Stand-in for a recording search request (qvplayer.publico.entity.QvSearchParam): media type, record types, stream, channel and time span.
package com.taltalia.qvplayer.publico.entity;

public class QvSearchParam {
    /** A search around one moment covers this much before and after it. */
    public static final long AROUND_MILLIS = 60 * 1000L;

    private int mediaType;
    private final int recordTypes;
    private final int stream;
    private final int channel;
    private QvDateTime startTime;
    private QvDateTime endTime;

    /**
     * @param mediaType   1 video, 2 picture
     * @param recordTypes bit (recordType - 1) set for each record type wanted (255: all)
     * @param stream      1 main stream, 2 sub stream
     * @param channel     1-based channel, 0 for every channel
     */
    public QvSearchParam(int mediaType, int recordTypes, int stream, int channel, QvDateTime startTime, QvDateTime endTime) {
        this.mediaType = mediaType;
        this.recordTypes = recordTypes;
        this.stream = stream;
        this.channel = channel;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** A search for the files around one moment (an alarm). */
    public QvSearchParam(int mediaType, int recordTypes, int stream, int channel, QvDateTime time) {
        this(mediaType, recordTypes, stream, channel, new QvDateTime(time.parseTime() - AROUND_MILLIS),
                new QvDateTime(time.parseTime() + AROUND_MILLIS));
    }

    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public int getRecordTypes() { return recordTypes; }
    public int getChannel() { return channel; }
    public QvDateTime getStartTime() { return startTime; }
    public void setStartTime(QvDateTime startTime) { this.startTime = startTime; }
    public QvDateTime getEndTime() { return endTime; }
    public void setEndTime(QvDateTime endTime) { this.endTime = endTime; }

    public boolean wantsRecordType(int recordType) {
        return recordType >= 1 && recordType <= 8 && (recordTypes & (1 << (recordType - 1))) != 0;
    }
}
