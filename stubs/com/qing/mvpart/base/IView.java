// Stand-in for the MVP library's view interface (com.qing.mvpart.base.IView).
package com.qing.mvpart.base;

import android.content.Context;

/**
 * What every view offers its presenter: its context, the loading dialog (showLoading and
 * showProgress are the same dialog) and short messages. QvActivity implements all of it.
 */
public interface IView {

    Context getContext();

    void showLoading();

    void hideLoading();

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void showToast(int resId);
}
