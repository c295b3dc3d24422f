/*
 * Turns an RxJava stream's callbacks into a presenter's hooks and the screen's feedback. Errors
 * split on EmitterUtils.ExtError: those go through onError(ExtError), the rest straight to
 * onFailure(Throwable). Both paths end in onFailure(Throwable) unless a subclass overrides in
 * between. hostActivity picks the screen for the loading dialog and messages: first the
 * presenter's view, then the context. With neither found, the dialog and messages are skipped
 * quietly, while the hooks still run.
 */
package com.taltalia.ubell.publico.base;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

import com.qing.mvpart.a.PresenterBase;
import com.qing.mvpart.base.QvActivity;
import com.taltalia.common.util.Logger;
import com.taltalia.publico.utils.EmitterUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The observer presenters subscribe with. Each value goes to onSuccess. An error goes to
 * onError(ExtError) when it carries a result code, then to onFailure; with showError set, the
 * screen shows a message (errorMessage and the code). With showProgress set, the screen shows its
 * loading dialog until the stream ends. onFinish runs last, after completion or an error. The
 * subscription joins the given CompositeDisposable, so the presenter can cancel it.
 */
public class BaseObserver<T> implements Observer<T> {
    private final Context context;
    private final PresenterBase<?, ?> presenter;
    private final boolean showProgress;
    private final boolean showError;
    private final String errorMessage;
    private final String successMessage;
    /**
     * Set only by the CompositeDisposable constructor; when it is null the subscription is not
     * added anywhere.
     */
    private CompositeDisposable disposables;

    public BaseObserver(Context context, PresenterBase<?, ?> presenter, boolean showProgress, boolean showError,
                        String errorMessage, String successMessage) {
        this.context = context;
        this.presenter = presenter;
        this.showProgress = showProgress;
        this.showError = showError;
        this.errorMessage = errorMessage;
        this.successMessage = successMessage;
    }

    public BaseObserver(Context context, PresenterBase<?, ?> presenter, boolean showProgress, boolean showError, String errorMessage) {
        this(context, presenter, showProgress, showError, errorMessage, null);
    }

    public BaseObserver(Context context, PresenterBase<?, ?> presenter, boolean showProgress, boolean showError) {
        this(context, presenter, showProgress, showError, null, null);
    }

    /**
     * Shows the loading dialog, and an error with the given message.
     */
    public BaseObserver(Context context, PresenterBase<?, ?> presenter, boolean showProgress, String errorMessage) {
        // This form always turns error messages on.
        this(context, presenter, showProgress, true, errorMessage, null);
    }

    public BaseObserver(Context context, PresenterBase<?, ?> presenter, boolean showProgress) {
        this(context, presenter, showProgress, false, null, null);
    }

    public BaseObserver(Context context, PresenterBase<?, ?> presenter) {
        this(context, presenter, false, false, null, null);
    }

    public BaseObserver(Context context, boolean showProgress) {
        // With no presenter, the screen can only be found through the context.
        this(context, null, showProgress, false, null, null);
    }

    public BaseObserver(PresenterBase<?, ?> presenter) {
        // With no context, the screen can only be found through the presenter's view.
        this(null, presenter, false, false, null, null);
    }

    public BaseObserver(CompositeDisposable disposables, PresenterBase<?, ?> presenter) {
        this(null, presenter, false, false, null, null);
        // Assigned after delegating, since the shared constructor takes no CompositeDisposable.
        this.disposables = disposables;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (disposables != null) {
            // The subscription is added as soon as it starts, so disposing the composite cancels
            // it even before a first value.
            disposables.add(d);
        }
        if (showProgress) {
            QvActivity<?> activity = hostActivity();
            if (activity != null) {
                activity.showLoading();
            }
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onComplete() {
        hideProgress();
        if (successMessage != null) {
            showText(successMessage);
        }
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        Logger.error("BaseObserver: " + e);
        hideProgress();
        // An ExtError goes to the overload, which a subclass may override; anything else shows
        // errorMessage or, without one, the exception's own message. String.valueOf turns a
        // missing message into the text "null".
        if (e instanceof EmitterUtils.ExtError) {
            onError((EmitterUtils.ExtError) e);
        } else {
            if (showError) {
                showText(errorMessage != null ? errorMessage : String.valueOf(e.getMessage()));
            }
            onFailure(e);
        }
        onFinish();
    }

    /**
     * An error with a result code from the device or the cloud.
     */
    public void onError(EmitterUtils.ExtError error) {
        if (showError) {
            // Example: errorMessage "Save failed" with result -1 shows "Save failed : -1"; without
            // errorMessage, only "-1".
            showText((errorMessage != null ? errorMessage + " : " : "") + error.getResult());
        }
        onFailure(error);
    }

    public void onSuccess(T t) {
    }

    public void onFailure(EmitterUtils.ExtError error) {
        // Forwarding here means a subclass that overrides only onFailure(Throwable) sees both
        // kinds of error.
        onFailure((Throwable) error);
    }

    public void onFailure(Throwable e) {
    }

    public void onFinish() {
    }

    /**
     * Runs when a stream is given up before it ends (not after completion or an error); this class
     * gives none up, a subclass that drops its stream calls it.
     */
    public void onTerminate() {
    }

    private void hideProgress() {
        // The dialog is hidden only if this observer showed it.
        if (!showProgress) return;
        QvActivity<?> activity = hostActivity();
        if (activity != null) {
            activity.hideLoading();
        }
    }

    private void showText(String text) {
        QvActivity<?> activity = hostActivity();
        // A finishing activity gets no message.
        if (activity != null && !activity.isFinishing()) {
            activity.showMessage(text);
        }
    }

    /**
     * The screen of the presenter's view (an activity, or the activity of a fragment), else the
     * activity the context belongs to.
     */
    private QvActivity<?> hostActivity() {
        // Order: the presenter's view if it is a QvActivity, then the activity of a Fragment view,
        // then the context.
        Object view = presenter != null ? presenter.view() : null;
        if (view instanceof QvActivity) {
            return (QvActivity<?>) view;
        }
        if (view instanceof Fragment && ((Fragment) view).getActivity() instanceof QvActivity) {
            return (QvActivity<?>) ((Fragment) view).getActivity();
        }
        Context c = context;
        // Unwraps ContextWrapper layers (for example a theme wrapper around the activity) until a
        // QvActivity turns up. A context that is not a wrapper, or null, ends the loop and returns
        // null.
        while (c instanceof ContextWrapper) {
            if (c instanceof QvActivity) {
                return (QvActivity<?>) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
