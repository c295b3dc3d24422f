/*
 * Immutable pair of a result code and a payload, set once and only read.
 */
package com.taltalia.ubell.publico.config;

/**
 * A cloud answer reduced to its header result code (0 for success) and its content.
 */
public class ApiResult<T> {
    private final int code;
    private final T data;

    public ApiResult(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // Uses the payload's own toString; a null payload prints as null.
        return "ApiResult{code=" + code + ", data=" + data + '}';
    }
}
