// Stand-in for the MVP library's model base class (written as a.a_2 in the app's files).
package com.qing.mvpart.a;

/**
 * Base of the models. The presenter calls onDestroy when it is detached from its view.
 */
public class a_2 implements c {

    public void onDestroy() {
    }
}
