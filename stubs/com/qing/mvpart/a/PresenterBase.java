// Stand-in for the MVP library's presenter base class.
package com.qing.mvpart.a;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IBaseView;

/**
 * Presenter base: holds a model (model()) and a view (view()). The view is dropped by detachView(), after
 * which hasView() is false; onDestroy detaches. viewContext is the context, taken from the view.
 */
public class PresenterBase<M, V> implements BasePresenter {
    protected Context viewContext;
    private M model;
    private V view;

    public PresenterBase(M model, V view) {
        this.model = model;
        this.view = view;
        this.viewContext = contextOf(view);
    }

    /** The model. */
    public M model() {
        return model;
    }

    /** The view, or null once detached. */
    public V view() {
        return view;
    }

    /** True while a view is attached. */
    public boolean hasView() {
        return view != null;
    }

    /** Detaches the view and lets the model release what it holds. */
    public void detachView() {
        view = null;
        if (model instanceof ModelBase) {
            ((ModelBase) model).onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        detachView();
    }

    /** The activity that hosts the view, or null. */
    protected Activity hostActivity() {
        if (view instanceof Activity) return (Activity) view;
        if (view instanceof Fragment) return ((Fragment) view).getActivity();
        if (view instanceof IBaseView) return ((IBaseView) view).getActivity();
        Context context = viewContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static Context contextOf(Object view) {
        if (view instanceof Context) return (Context) view;
        if (view instanceof Fragment) return ((Fragment) view).getContext();
        if (view instanceof IBaseView) return ((IBaseView) view).getActivity();
        if (view instanceof com.qing.mvpart.base.IView) return ((com.qing.mvpart.base.IView) view).getContext();
        return null;
    }
}
