// Stand-in for the MVP library's view interface (com.qing.mvpart.mvp.BaseView).
package com.qing.mvpart.mvp;

/**
 * Marker of a view.
 */
public interface BaseView extends com.qing.mvpart.base.IView {
}
