// Stand-in for the MVP library's presenter interface (written as a.d in the app's files).
package com.qing.mvpart.a;

import com.qing.mvpart.mvp.BasePresenter;

/**
 * Marker of a presenter API: what a screen calls on its presenter.
 */
public interface d extends BasePresenter {
}
