/*
 * Declares the view and presenter sides of a full-screen pager over album files. The presenter
 * builds the page adapter and acts on the file currently shown. It reports back through the view's
 * delete and save callbacks.
 */
package com.taltalia.ubell.fileManage.contract;

import com.taltalia.ubell.fileManage.adapter.ImagePagerAdapter;
import com.taltalia.ubell.publico.entity.FileItem;

import java.util.List;

/**
 * The full-screen pager over the album's files: share, save or delete the file on screen.
 */
public interface ImagePagerContract {
    interface ImagePagerView extends com.qing.mvpart.a.ViewApi {
        /**
         * Installs the pages; called by setFiles before it returns.
         */
        void setPagerAdapter(ImagePagerAdapter imagePagerAdapter);

        /**
         * Called right after the presenter has asked the model to remove the file.
         */
        void onDeleteFinished();

        /**
         * Receives the boolean from the model's existence check for the file.
         */
        void showSaveResult(boolean isSuccess);
    }

    interface ImagePagerPresenter extends com.qing.mvpart.a.PresenterApi {
        void setFiles(List<FileItem> files);

        void saveFile(FileItem fileItem);

        void shareFile(FileItem fileItem);

        void deleteFile(FileItem fileItem);
    }
}
