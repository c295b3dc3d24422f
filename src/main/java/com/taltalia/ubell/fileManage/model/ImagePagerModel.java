/*
 * Lets the pager act on one file the way the album acts on a selection. Each call wraps the file's
 * path in a one-element list and forwards it to the matching album operation, so results and
 * failures match the album's multi-select actions.
 */
package com.taltalia.ubell.fileManage.model;

import android.app.Activity;

import com.taltalia.ubell.main.contract.AlbumContract;
import com.taltalia.ubell.main.presenter.AlbumModel;
import com.taltalia.ubell.publico.entity.FileItem;

import io.reactivex.Observable;

import java.util.Collections;

/**
 * The pager's file actions, one file at a time, done as the album does them.
 */
public class ImagePagerModel extends com.qing.mvpart.a.ModelBase {
    /**
     * AlbumModel keeps no fields, so a separate instance held here behaves the same as the album
     * tab's.
     */
    private final AlbumContract.AlbumModel album = new AlbumModel();

    public void deleteFile(FileItem fileItem) {
        // Reports nothing, because the album's delete gives no result and ignores files it cannot
        // remove.
        album.deleteFiles(Collections.singletonList(fileItem.getPath()));
    }

    /**
     * False when no app can take the file.
     */
    public boolean shareFile(Activity activity, FileItem fileItem) {
        return album.shareFiles(activity, Collections.singletonList(fileItem.getPath()));
    }

    /**
     * The album's save flow: true when the file is there.
     */
    public Observable<Boolean> saveFile(FileItem fileItem) {
        return album.checkFilesExist(Collections.singletonList(fileItem.getPath()));
    }
}
