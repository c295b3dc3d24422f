// Stand-in for the MVP library's view interface (com.qing.mvpart.mvp.IView).
package com.qing.mvpart.mvp;

/**
 * Marker of a view.
 */
public interface IView extends com.qing.mvpart.base.IView {
}
