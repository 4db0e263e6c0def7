/*
 * Adapts callback-style work to the blocking Job contract. The calling thread starts the work,
 * then blocks on a latch until the work's listener fires.
 */
package com.belsavik.justride.sdk.jobs;

import com.belsavik.justride.sdk.error.InternalError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;

/**
 * A job whose work reports its result to a listener. {@link #execute()} waits for that result.
 */
public abstract class AsyncJob<T> implements Job<T> {

    /**
     * Starts the work; the work hands its result to the listener once.
     */
    protected abstract void execute(@Nonnull OnJobExecutedListener<T> onJobExecutedListener);

    @Nonnull
    @Override
    public JobResult<T> execute() {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<JobResult<T>> result = new AtomicReference<>();
        // The work may call back on any thread, and countDown followed by await makes the stored
        // result visible to the waiting thread. If the listener is never called, this waits
        // forever. A second call does not change what is returned.
        execute(jobResult -> {
            result.set(jobResult);
            latch.countDown();
        });
        try {
            latch.await();
        } catch (final InterruptedException e) {
            // Restores the interrupt flag so callers further up still see it, and turns the
            // interrupted wait into a failure result.
            Thread.currentThread().interrupt();
            return new JobResult<>(null, new InternalError(getClass(), "Interrupted while waiting"));
        }
        return result.get();
    }
}
