/*
 * Copies a JobResult's success and failure values into a plain holder for the blocking use-case
 * forms. A result counts as failed exactly when it carries an error, whatever its response is.
 */
package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.jobs.JobResult;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The outcome of a use case run on the calling thread: a response, or the error that made it
 * fail.
 */
public class UseCaseResult<T> {

    @Nullable
    private final T response;
    @Nullable
    private final Error error;

    /**
     * Both values are read once here, and the final fields keep them from changing afterwards.
     */
    public UseCaseResult(@Nonnull final JobResult<T> jobResult) {
        this.response = jobResult.getSuccess();
        this.error = jobResult.getFailure();
    }

    @Nullable
    public T getResponse() {
        return response;
    }

    @Nullable
    public Error getError() {
        return error;
    }

    /**
     * Decided by the error alone, so a null response without an error, as every Void result has,
     * counts as success.
     */
    public boolean hasFailed() {
        return error != null;
    }
}
