// Stand-in for the MVP library's presenter interface (com.qing.mvpart.mvp.IPresenter).
package com.qing.mvpart.mvp;

/**
 * Marker of a presenter API.
 */
public interface IPresenter extends BasePresenter {
}
