/*
 * Holds one media file as the album sees it. The constructor fixes the absolute path, the file
 * name, the day string and the type, and afterwards only section can change.
 * DeviceUtil.collectFiles builds these from a folder listing. ImageLoader's LoadTask compares its
 * load mode against the same two type values to choose between decoding a picture and reading a
 * video frame.
 */
package com.taltalia.ubell.publico.entity;

import java.io.Serializable;

/**
 * A snapshot or recording kept on the phone. time is the file's day (yyyy-MM-dd), which groups the
 * album under date headers; type says how a thumbnail is made: 0 decode the picture, 1 read a
 * frame of the video.
 */
public class FileItem implements Serializable {
    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_VIDEO = 1;

    private String path;
    private String name;
    private String time;
    private int type;
    /**
     * Starts at 0 and changes only through setSection; nothing in the constructor derives it from
     * time.
     */
    private int section;

    public FileItem(String path, String name, String time, int type) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    @Override
    public String toString() {
        return "FileItem{path='" + path + "', time='" + time + "', type=" + type + ", section=" + section + '}';
    }
}
