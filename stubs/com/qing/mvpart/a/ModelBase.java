// Stand-in for the MVP library's model base class.
package com.qing.mvpart.a;

/**
 * Base of the models. The presenter calls onDestroy when it is detached from its view.
 */
public class ModelBase implements ModelApi {

    public void onDestroy() {
    }
}
