// Stand-in for the MVP library's presenter base class (written as a.b in the app's files).
package com.qing.mvpart.a;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IBaseView;

/**
 * Presenter base: holds a model (t_()) and a view (af_()). The view is dropped by b() (detach),
 * after which au_() is false; onDestroy detaches. b_3 is the context, taken from the view.
 */
public class b<M, V> implements BasePresenter {
    protected Context b_3;
    private M model;
    private V view;

    public b(M model, V view) {
        this.model = model;
        this.view = view;
        this.b_3 = contextOf(view);
    }

    /** The model. */
    public M t_() {
        return model;
    }

    /** The view, or null once detached. */
    public V af_() {
        return view;
    }

    /** True while a view is attached. */
    public boolean au_() {
        return view != null;
    }

    /** Detaches the view and lets the model release what it holds. */
    public void b() {
        view = null;
        if (model instanceof a_2) {
            ((a_2) model).onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        b();
    }

    /** The activity that hosts the view, or null. */
    protected Activity hostActivity() {
        if (view instanceof Activity) return (Activity) view;
        if (view instanceof Fragment) return ((Fragment) view).getActivity();
        if (view instanceof IBaseView) return ((IBaseView) view).getActivity();
        Context context = b_3;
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
