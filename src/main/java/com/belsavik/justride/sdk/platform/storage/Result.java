/*
 * Pairs an optional success value with an optional Error. Failure is judged by the error alone, so
 * a Result with both values null is a success with no value.
 */
package com.belsavik.justride.sdk.platform.storage;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nullable;

/**
 * The outcome of a platform operation: a success value, or the error that made it fail. A
 * success may carry no value, for example when a file that was asked for does not exist.
 */
public class Result<T> {

    @Nullable
    private final T success;
    @Nullable
    private final Error failure;

    public Result(@Nullable final T success, @Nullable final Error failure) {
        this.success = success;
        this.failure = failure;
    }

    @Nullable
    public T getSuccess() {
        return success;
    }

    @Nullable
    public Error getFailure() {
        return failure;
    }

    /**
     * A Result built with both values set counts as failed, so check this before reading
     * getSuccess.
     */
    public boolean hasFailed() {
        return failure != null;
    }
}
