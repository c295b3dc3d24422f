/*
 * Declares presenter, view and model interfaces that add nothing to the base MVP interfaces they
 * extend, plus a callback that reports a boolean result.
 */
package com.taltalia.ubell.main.contract;

public interface PlaceholderContract {
    interface PlaceholderPresenter extends com.qing.mvpart.a.PresenterApi {
    }

    interface PlaceholderView extends com.qing.mvpart.a.ViewApi {
    }

    interface BooleanCallback {
        void onResult(boolean isSuccess);
    }

    interface PlaceholderModel extends com.qing.mvpart.a.ModelApi {
    }
}
