// Stand-in for the MVP library's presenter interface.
package com.qing.mvpart.a;

import com.qing.mvpart.mvp.BasePresenter;

/**
 * Marker of a presenter API: what a screen calls on its presenter.
 */
public interface PresenterApi extends BasePresenter {
}
