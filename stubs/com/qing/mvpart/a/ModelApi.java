// Stand-in for the MVP library's model interface.
package com.qing.mvpart.a;

/**
 * Marker of a model: the data side of a presenter.
 */
public interface ModelApi {
}
