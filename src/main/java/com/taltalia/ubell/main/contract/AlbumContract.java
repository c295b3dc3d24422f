/*
 * Declares the album's model, view and presenter. The model scans, deletes, shares and checks
 * files by path. The presenter turns the user's selection into those calls and reports through
 * showFiles, showFailure and onSaveResult, with setMode switching the edit mode the list is shown
 * in.
 */
package com.taltalia.ubell.main.contract;

import android.app.Activity;

import com.taltalia.ubell.publico.entity.EditMode;
import com.taltalia.ubell.publico.entity.FileItem;

import io.reactivex.Observable;

import java.util.List;

/**
 * The album tab: the snapshots and recordings kept on the phone, under date headers, with an edit
 * mode to share, save or delete a selection.
 */
public interface AlbumContract {
    /**
     * The album's model side (AlbumModel): the files on the phone.
     */
    interface AlbumModel extends com.qing.mvpart.a.ModelApi {
        /**
         * Snapshots and recordings, newest day first, each with the section of its day.
         */
        Observable<List<FileItem>> loadAlbum();

        /**
         * Takes file paths. In AlbumModel a null or empty list does nothing.
         */
        void deleteFiles(List<String> deleteList);

        /**
         * Hands the files to another app; false when none can take them.
         */
        boolean shareFiles(Activity activity, List<String> shareList);

        /**
         * True when every file is there.
         */
        Observable<Boolean> checkFilesExist(List<String> photoList);
    }

    interface FileListView extends com.qing.mvpart.a.ViewApi {
        /**
         * The list arrives already sorted and sectioned by loadAlbum, together with the
         * presenter's current edit mode.
         */
        void showFiles(List<FileItem> fileItems, EditMode alarmMode);

        void showFailure(int messageId);

        void onSaveResult(boolean ok);
    }

    interface FileListPresenterApi extends com.qing.mvpart.a.PresenterApi {
        void loadFiles();

        EditMode getMode();

        void setMode(EditMode mode);

        /**
         * Selections are lists of file paths, the same form the model's calls take.
         */
        void shareFiles(List<String> selection);

        void saveFiles(List<String> selection);

        /**
         * Deletes the files, then reloads the album.
         */
        void deleteFiles(List<String> list);
    }
}
