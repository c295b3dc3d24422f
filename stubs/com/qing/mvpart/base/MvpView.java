// Stand-in for the MVP library's presenter base class (com.qing.mvpart.base.MvpView).
package com.qing.mvpart.base;

/**
 * Presenter base of the base package: the same as mvp.MvpView, with the context of the screen
 * that hosts the view kept as hostContext.
 */
public class MvpView<M, V> extends com.qing.mvpart.mvp.MvpView<M, V> {
    protected android.content.Context hostContext;

    public MvpView(M model, V view) {
        super(model, view);
        this.hostContext = context;
    }
}
