// Stands in for the maker's SDK Rx helper: ends a stream with the SDK's error for a result code.
package com.taltalia.common.util;

import com.taltalia.publico.utils.EmitterUtils;

import io.reactivex.ObservableEmitter;

public final class RxUtils {

    private RxUtils() {
    }

    public static void emitError(ObservableEmitter<?> emitter, int result) {
        EmitterUtils.onError(emitter, result);
    }
}
