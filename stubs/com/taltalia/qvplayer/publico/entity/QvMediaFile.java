// Stand-in for one recording on a device (qvplayer.publico.entity.QvMediaFile): a video clip or a picture, with its time span.
package com.taltalia.qvplayer.publico.entity;

import java.io.Serializable;

public class QvMediaFile implements Serializable {
    public static final int MEDIA_VIDEO = 1;
    public static final int MEDIA_PICTURE = 2;

    private final String fileName;
    private final String describe;
    private final QvDateTime startTime;
    private final QvDateTime endTime;
    private final int mediaType;
    private final int recordType;
    private final int channel;
    private String saveFileName;

    public QvMediaFile(String fileName, String describe, QvDateTime startTime, QvDateTime endTime, int mediaType,
                       int recordType, int channel) {
        this.fileName = fileName;
        this.describe = describe;
        this.startTime = startTime;
        this.endTime = endTime;
        this.mediaType = mediaType;
        this.recordType = recordType;
        this.channel = channel;
    }

    /** "A_yyyy-MM-dd-HH-mm-ss.mp4" (motion) or "M_..." (manual); ".jpg" for pictures. */
    public String getFileName() { return fileName; }
    /** The OSD text the device stored with the file ("" when none). */
    public String getDescribe() { return describe; }
    public QvDateTime getStartTime() { return startTime; }
    public QvDateTime getEndTime() { return endTime; }
    /** 1 video, 2 picture. */
    public int getMediaType() { return mediaType; }
    /** 1 manual, 2 motion alarm. */
    public int getRecordType() { return recordType; }
    public boolean isVideo() { return mediaType == MEDIA_VIDEO; }
    public String getSaveFileName() { return saveFileName; }
    public void setSaveFileName(String saveFileName) { this.saveFileName = saveFileName; }
}
