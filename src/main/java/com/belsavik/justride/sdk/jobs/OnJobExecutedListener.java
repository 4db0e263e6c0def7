/*
 * The callback through which executors and async work deliver a job's result.
 */
package com.belsavik.justride.sdk.jobs;

import javax.annotation.Nonnull;

/**
 * Receives the result of a job that ran elsewhere.
 */
public interface OnJobExecutedListener<T> {

    void onJobExecuted(@Nonnull JobResult<T> jobResult);
}
