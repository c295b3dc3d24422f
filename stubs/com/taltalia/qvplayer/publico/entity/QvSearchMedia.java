// Stand-in for the answer to a recording search (qvplayer.publico.entity.QvSearchMedia): the files found, oldest first.
package com.taltalia.qvplayer.publico.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QvSearchMedia implements Serializable {
    private final List<QvMediaFile> fileList;

    public QvSearchMedia(List<QvMediaFile> fileList) {
        this.fileList = new ArrayList<>(fileList);
    }

    public List<QvMediaFile> getFileList() { return fileList; }

    public int getCount() { return fileList.size(); }
}
