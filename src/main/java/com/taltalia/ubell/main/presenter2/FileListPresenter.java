/*
 * Loads album files through the model, keeps them in one list and passes that list to the view
 * with the current edit mode. Deleting reloads the album afterwards, and sharing rejects empty or
 * oversized selections before it calls the model. Saving asks the model whether the files exist
 * and hands the boolean to the view, and each asynchronous result arrives on the main thread.
 */
package com.taltalia.ubell.main.presenter2;

import android.app.Activity;

import com.qing.mvpart.base.MvpView;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.main.contract.AlbumContract;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.entity.EditMode;
import com.taltalia.ubell.publico.entity.FileItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class FileListPresenter
        extends MvpView<AlbumContract.AlbumModel, AlbumContract.FileListView>
        implements AlbumContract.FileListPresenterApi {

    /**
     * The same list object is cleared and refilled on each load, so the view always receives this
     * instance rather than the model's list.
     */
    private List<FileItem> fileList = new ArrayList<>();
    /**
     * The mode is passed to the view on every load. setMode only stores it and does not
     * reload.
     */
    public EditMode mode = EditMode.Normal;

    public FileListPresenter(AlbumContract.AlbumModel model, AlbumContract.FileListView view) {
        super(model, view);
    }

    @Override
    public void loadFiles() {
        getModel().loadAlbum()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<FileItem>>(context, FileListPresenter.this) {
                    @Override
                    public void onSuccess(List<FileItem> files) {
                        Logger.debug("fileBeen", "fileBeen.size()=====" + files.size());
                        fileList.clear();
                        fileList.addAll(files);
                        // The mode is read when the result arrives, so a setMode made before the
                        // load finishes takes effect here.
                        getView().showFiles(fileList, mode);
                    }
                });
    }

    @Override
    public void deleteFiles(List<String> list) {
        // The reload starts right after deleteFiles returns. Nothing here waits on a separate
        // result.
        getModel().deleteFiles(list);
        loadFiles();
    }

    @Override
    public EditMode getMode() {
        return mode;
    }

    @Override
    public void setMode(EditMode mode) {
        this.mode = mode;
    }

    @Override
    public void shareFiles(List<String> selection) {
        // A null or empty selection returns without telling the view.
        if (selection == null || selection.size() < 1) return;
        // More than 500 files are rejected with result -1. If shareFiles returns false, result 0 is
        // shown. Success shows nothing here.
        if (selection.size() > 500 && isViewAttached()) {
            getView().showFailure(-1);
            return;
        }
        // The view's context is cast to Activity, so this needs a view hosted by an Activity.
        boolean result = getModel().shareFiles((Activity) getView().getContext(), selection);
        if (!result && isViewAttached()) {
            getView().showFailure(0);
        }
    }

    @Override
    public void saveFiles(List<String> selection) {
        // The selection must not be null here, because its size is read directly.
        if (selection.size() < 1) return;
        getModel().checkFilesExist(selection)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>(context, this, false, true) {
                    @Override
                    public void onSuccess(Boolean result) {
                        super.onSuccess(result);
                        getView().onSaveResult(result);
                    }
                });
    }

}
