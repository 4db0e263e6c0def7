package com.belsavik.justride.sdk.platform.jobs;

import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.OnJobExecutedListener;

import javax.annotation.Nonnull;

/**
 * Runs jobs away from the calling thread.
 */
public interface PlatformJobExecutor {

    /**
     * Runs the job in the background; its result is not reported.
     */
    <T> void execute(@Nonnull Job<T> job);

    /**
     * Runs the job in the background and hands its result to the listener on the given thread.
     */
    <T> void execute(
            @Nonnull Job<T> job,
            @Nonnull CallBackOn callBackOn,
            @Nonnull OnJobExecutedListener<T> listener
    );
}
