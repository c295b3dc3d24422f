// Stand-in for the MVP library's presenter root type (com.qing.mvpart.base.BasePresenter).
package com.qing.mvpart.base;

/**
 * Root of the presenters. The screen calls onDestroy when it is destroyed.
 */
public interface BasePresenter {

    void onDestroy();
}
