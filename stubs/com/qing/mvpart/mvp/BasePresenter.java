// Stand-in for the MVP library's presenter type (com.qing.mvpart.mvp.BasePresenter).
package com.qing.mvpart.mvp;

/**
 * The presenter an activity or fragment holds (createPresenter's type).
 */
public interface BasePresenter extends com.qing.mvpart.base.BasePresenter {
}
