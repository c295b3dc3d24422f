// Stand-in for the MVP library's presenter interface (com.qing.mvpart.base.IPresenter).
package com.qing.mvpart.base;

/**
 * Marker of a presenter API.
 */
public interface IPresenter extends com.qing.mvpart.mvp.BasePresenter {
}
