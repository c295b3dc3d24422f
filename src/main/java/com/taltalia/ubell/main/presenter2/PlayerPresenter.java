package com.taltalia.ubell.main.presenter2;

import com.qing.mvpart.base.MvpView;
import com.taltalia.ubell.main.contract.PlaceholderContract;
import com.taltalia.ubell.publico.cloud.CloudClient;

public class PlayerPresenter
        extends MvpView<PlaceholderContract.PlaceholderPresenter, PlaceholderContract.PlaceholderDetailView>
        implements PlaceholderContract.PlaceholderView {


    public PlayerPresenter(PlaceholderContract.PlaceholderPresenter model, PlaceholderContract.PlaceholderDetailView view) {
        super(model, view);
        // CloudClient is initialised at construction with the view's context, so the view must
        // already be available here.
        CloudClient.getInstance().init(getView().getContext());

    }
}
