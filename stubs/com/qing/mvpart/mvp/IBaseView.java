// Stand-in for the MVP library's screen interface (com.qing.mvpart.mvp.IBaseView).
package com.qing.mvpart.mvp;

import android.app.Activity;

/**
 * A screen as a presenter sees it: its activity, the loading dialog and short messages.
 */
public interface IBaseView extends com.qing.mvpart.base.IView {

    Activity getActivity();

    void showLoading();

    void hideLoading();

    void showToast(int resId);

    void showMessage(String message);
}
