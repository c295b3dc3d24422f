// Stand-in for the MVP library's view interface (written as a.e in the app's files).
package com.qing.mvpart.a;

import com.qing.mvpart.base.IView;

/**
 * Marker of a view: what a presenter calls on its screen.
 */
public interface e extends IView {
}
