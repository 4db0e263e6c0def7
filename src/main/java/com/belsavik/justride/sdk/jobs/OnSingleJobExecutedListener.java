/*
 * A one-shot result holder. The run stores the result and releases a latch, and any number of
 * waiting callers then read that same result.
 */
package com.belsavik.justride.sdk.jobs;

import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;

/**
 * Holds the result of one run of a {@link SingleJobExecutor}'s job, for every caller that waits on
 * that run.
 */
public class OnSingleJobExecutedListener<T> implements OnJobExecutedListener<T> {

    /**
     * Makes one listener for each run.
     */
    public static class Factory {

        @Nonnull
        public <T> OnSingleJobExecutedListener<T> create() {
            return new OnSingleJobExecutedListener<>();
        }
    }

    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Volatile and written before the latch is released, so waiters always see it. A second call
     * replaces the result but cannot block waiters again.
     */
    private volatile JobResult<T> jobResult;

    @Override
    public void onJobExecuted(@Nonnull final JobResult<T> jobResult) {
        this.jobResult = jobResult;
        latch.countDown();
    }

    /**
     * Waits until the run has finished.
     */
    @Nonnull
    public JobResult<T> awaitResult() throws InterruptedException {
        // Once the run has ended, every later call returns at once.
        latch.await();
        return jobResult;
    }
}
