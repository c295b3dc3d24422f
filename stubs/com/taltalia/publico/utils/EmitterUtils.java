// Stands in for the maker's SDK emitter helper: ends an Rx stream with an ExtError, the SDK's
// error that carries a result code.
package com.taltalia.publico.utils;

import io.reactivex.ObservableEmitter;

public final class EmitterUtils {

    private EmitterUtils() {
    }

    /** Ends the stream with an ExtError holding the code. */
    public static void onError(ObservableEmitter<?> emitter, int result) {
        emitter.tryOnError(new ExtError(null, null, result));
    }

    /** Ends the stream with an ExtError holding the message (result -1). */
    public static void onError(ObservableEmitter<?> emitter, String message) {
        emitter.tryOnError(new ExtError(message, null, -1));
    }

    /** Ends the stream with the error; one that is no ExtError is wrapped in one (result -1). */
    public static void onError(ObservableEmitter<?> emitter, Throwable error) {
        emitter.tryOnError(error instanceof ExtError ? error : new ExtError(error.getMessage(), error, -1));
    }

    /** An SDK error: the message (the result as text when none is given), its cause and the result code. */
    public static class ExtError extends Exception {
        private final int result;

        public ExtError(String message, Throwable cause, int result) {
            super(message != null ? message : String.valueOf(result), cause);
            this.result = result;
        }

        public int getResult() {
            return result;
        }
    }
}
