/*
 * A value pair of an optional success and an optional failure.
 */
package com.belsavik.justride.sdk.jobs;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nullable;

/**
 * The outcome of a job: a success value, or the error that made it fail.
 */
public class JobResult<T> {

    @Nullable
    private final T success;
    @Nullable
    private final Error failure;

    /**
     * Nothing enforces that exactly one side is set. hasFailed looks only at failure, so a result
     * with both sides null reads as a success with no value.
     */
    public JobResult(@Nullable final T success, @Nullable final Error failure) {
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

    public boolean hasFailed() {
        return failure != null;
    }
}
