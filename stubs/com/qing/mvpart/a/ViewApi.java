// Stand-in for the MVP library's view interface.
package com.qing.mvpart.a;

import com.qing.mvpart.base.IView;

/**
 * Marker of a view: what a presenter calls on its screen.
 */
public interface ViewApi extends IView {
}
