/*
 * Coalesces concurrent calls into one run of a shared job. The first caller starts a run through
 * the platform executor with a fresh listener, later callers pick up that listener, and all of
 * them block on it. The field for the current run is guarded by this object's lock.
 */
package com.belsavik.justride.sdk.jobs;

import com.belsavik.justride.sdk.error.InternalError;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;

import javax.annotation.Nonnull;

/**
 * Runs a job on the platform job executor so that only one run is in progress at a time: a caller
 * that comes while the job runs waits for that run and gets its result.
 */
public class SingleJobExecutor<T> {

    @Nonnull
    private final PlatformJobExecutor platformJobExecutor;
    @Nonnull
    private final OnSingleJobExecutedListener.Factory listenerFactory;
    @Nonnull
    private final Job<T> job;
    /**
     * Null when no run is in progress. Otherwise it holds the listener that every caller of the
     * current run waits on.
     */
    private OnSingleJobExecutedListener<T> running;

    public SingleJobExecutor(
            @Nonnull final PlatformJobExecutor platformJobExecutor,
            @Nonnull final OnSingleJobExecutedListener.Factory listenerFactory,
            @Nonnull final Job<T> job
    ) {
        this.platformJobExecutor = platformJobExecutor;
        this.listenerFactory = listenerFactory;
        this.job = job;
    }

    /**
     * Runs the job, or joins the run in progress, and waits for its result.
     */
    @Nonnull
    public JobResult<T> execute() {
        final OnSingleJobExecutedListener<T> listener;
        synchronized (this) {
            if (running == null) {
                final OnSingleJobExecutedListener<T> started = listenerFactory.create();
                running = started;
                platformJobExecutor.execute(() -> {
                    final JobResult<T> jobResult = job.execute();
                    synchronized (SingleJobExecutor.this) {
                        // Cleared before the waiters are told, so a caller that arrives after this
                        // point starts a new run rather than joining a finished one.
                        running = null;
                    }
                    started.onJobExecuted(jobResult);
                    return jobResult;
                });
            }
            // Read under the lock, so it is either the listener just started or the one already
            // running, and it is never null.
            listener = running;
        }
        try {
            return listener.awaitResult();
        } catch (final InterruptedException e) {
            // Only this caller gives up. The run carries on, and the other waiters still get its
            // result.
            Thread.currentThread().interrupt();
            return new JobResult<>(null, new InternalError(getClass(), "Interrupted while waiting"));
        }
    }
}
