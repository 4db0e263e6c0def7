/*
 * The basic contract that executors, single-run wrappers and use cases build on.
 */
package com.belsavik.justride.sdk.jobs;

import javax.annotation.Nonnull;

/**
 * A unit of work that runs on the calling thread and gives a success or a failure.
 */
public interface Job<T> {

    @Nonnull
    JobResult<T> execute();
}
