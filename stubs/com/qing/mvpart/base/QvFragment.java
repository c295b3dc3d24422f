// Stand-in for the MVP library's fragment base (com.qing.mvpart.base.QvFragment).
package com.qing.mvpart.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the fragments, in the order of QvActivity: the view is inflated from getLayoutId and
 * bound with ButterKnife; once it is created come createPresenter (kept as getAttachedPresenter),
 * EventBus registration when useEventBus is true, initView, initListener and initData. When the
 * view is destroyed the presenter's onDestroy runs and the views are unbound. The loading dialog
 * and messages are the host activity's when it is a view itself, else a toast.
 */
public abstract class QvFragment<P extends BasePresenter> extends Fragment implements IView {
    protected Context context;
    private P presenter;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(savedInstanceState);
        initListener();
        initData();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public boolean useEventBus() {
        return false;
    }

    /** The presenter createPresenter gave when the view was created. */
    public P getAttachedPresenter() {
        return presenter;
    }

    private IView hostView() {
        return getActivity() instanceof IView ? (IView) getActivity() : null;
    }

    @Override
    public void showLoading() {
        if (hostView() != null) hostView().showLoading();
    }

    @Override
    public void hideLoading() {
        if (hostView() != null) hostView().hideLoading();
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    /** Hides the host's progress; a subclass's own hideLoading is not run by it. */
    @Override
    public void hideProgress() {
        if (hostView() != null) hostView().hideLoading();
    }

    @Override
    public void showMessage(String message) {
        if (hostView() != null) {
            hostView().showMessage(message);
        } else if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        if (context != null) {
            showMessage(context.getString(resId));
        }
    }
}
