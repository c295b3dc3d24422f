/*
 * Base RxJava Observer for subclasses that override only the callbacks they need; the other three
 * callbacks do nothing.
 */
package com.taltalia.ubell.publico.base;

import com.taltalia.common.util.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer for callers that only want some of the events: everything is ignored by default
 * except an error, which is logged.
 */
public class SimpleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // The error is logged and not rethrown, so a subclass that must react has to override
        // this.
        Logger.error("SimpleObserver: " + e);
    }

    @Override
    public void onComplete() {
    }
}
