// Stand-in for the MVP library's model interface (com.qing.mvpart.base.IModel).
package com.qing.mvpart.base;

/**
 * Marker of a model.
 */
public interface IModel extends com.qing.mvpart.a.ModelApi {
}
