/*
 * Presenter for the image pager. setFiles builds the adapter from the host context, and share,
 * save and delete go to ImagePagerModel, with results shown through the view. Save runs its check
 * on an io thread and reports on the main thread. Share and delete run synchronously on the
 * caller's thread.
 */
package com.taltalia.ubell.fileManage.presenter;

import android.app.Activity;

import com.qing.mvpart.base.MvpView;
import com.taltalia.ubell.fileManage.adapter.ImagePagerAdapter;
import com.taltalia.ubell.fileManage.contract.ImagePagerContract;
import com.taltalia.ubell.fileManage.model.ImagePagerModel;
import com.taltalia.ubell.publico.base.BaseObserver;
import com.taltalia.ubell.publico.entity.FileItem;
import com.vimar.viewdoor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ImagePagerPresenterImpl extends MvpView<ImagePagerModel, ImagePagerContract.ImagePagerView>
        implements ImagePagerContract.ImagePagerPresenter {

    public ImagePagerPresenterImpl(ImagePagerModel model, ImagePagerContract.ImagePagerView view) {
        super(model, view);
    }

    @Override
    public void setFiles(List<FileItem> files) {
        // A new adapter is built from the inherited context and the given list on every call.
        getView().setPagerAdapter(new ImagePagerAdapter(context, files));
    }

    @Override
    public void saveFile(FileItem fileItem) {
        // The existence check runs on an io thread, and observeOn brings its boolean back to the
        // main thread before the view is touched.
        getModel().saveFile(fileItem)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>(context, this) {
                    @Override
                    public void onSuccess(Boolean result) {
                        // Guarded because the check can finish after the screen has detached.
                        if (isViewAttached()) getView().showSaveResult(result);
                    }
                });
    }

    @Override
    public void shareFile(FileItem fileItem) {
        // As in the album, a share that no app can take shows the failure message.
        if (!getModel().shareFile((Activity) context, fileItem) && isViewAttached()) {
            getView().showToast(R.string.key_config_fail);
        }
    }

    @Override
    public void deleteFile(FileItem fileItem) {
        getModel().deleteFile(fileItem);
        // The view is told at once, because the album's delete is synchronous and returns no
        // outcome.
        getView().onDeleteFinished();
    }
}
