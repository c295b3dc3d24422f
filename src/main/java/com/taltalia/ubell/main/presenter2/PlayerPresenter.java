/*
 * Ties the placeholder model and view together and, during construction, initializes the
 * CloudClient singleton with the view's context, so the view must already supply a context at that
 * point.
 */
package com.taltalia.ubell.main.presenter2;

import com.qing.mvpart.base.MvpView;
import com.taltalia.ubell.main.contract.PlaceholderContract;
import com.taltalia.ubell.publico.cloud.CloudClient;

public class PlayerPresenter
        extends MvpView<PlaceholderContract.PlaceholderModel, PlaceholderContract.PlaceholderView>
        implements PlaceholderContract.PlaceholderPresenter {


    public PlayerPresenter(PlaceholderContract.PlaceholderModel model, PlaceholderContract.PlaceholderView view) {
        super(model, view);
        CloudClient.getInstance().init(getView().getContext());

    }
}
