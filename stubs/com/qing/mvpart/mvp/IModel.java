// Stand-in for the MVP library's model interface (com.qing.mvpart.mvp.IModel).
package com.qing.mvpart.mvp;

/**
 * Marker of a model.
 */
public interface IModel extends com.qing.mvpart.a.ModelApi {
}
