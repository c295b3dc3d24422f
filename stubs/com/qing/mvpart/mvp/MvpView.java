// Stand-in for the MVP library's presenter base class (com.qing.mvpart.mvp.MvpView).
package com.qing.mvpart.mvp;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.qing.mvpart.a.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter base under its readable names: getModel, getView, isViewAttached, context. isActive is
 * true while the view is attached and its activity is not finishing; getBaseView gives the screen
 * (the view itself, or the activity of a fragment view).
 */
public class MvpView<M, V> extends PresenterBase<M, V> {
    protected Context context;
    /** Subscriptions of the presenter; disposed when the presenter is destroyed. */
    protected CompositeDisposable baseDisposables = new CompositeDisposable();

    public MvpView(M model, V view) {
        super(model, view);
        this.context = viewContext;
    }

    @Override
    public void onDestroy() {
        baseDisposables.clear();
        super.onDestroy();
    }

    public M getModel() {
        return model();
    }

    public V getView() {
        return view();
    }

    public boolean isViewAttached() {
        return hasView();
    }

    public boolean isActive() {
        if (!hasView()) return false;
        Activity activity = hostActivity();
        return activity == null || !activity.isFinishing();
    }

    public IBaseView getBaseView() {
        V view = view();
        if (view instanceof IBaseView) return (IBaseView) view;
        if (view instanceof Fragment && ((Fragment) view).getActivity() instanceof IBaseView) {
            return (IBaseView) ((Fragment) view).getActivity();
        }
        return null;
    }

    public Context getContext() {
        return context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }
}
