/*
 * Submits jobs to a shared thread pool and, for jobs with a listener, hands the result back on the
 * chosen thread only while that listener is still registered. The listener set is touched by
 * callers, pool threads and the main thread, so it is synchronized.
 */
package com.belsavik.justride.sdk.jobs;

import android.os.Handler;
import android.os.Looper;

import com.belsavik.justride.sdk.platform.jobs.CallBackOn;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;

/**
 * Runs jobs on a pool of background threads and reports results on the main thread or on the
 * background thread. A listener that is unregistered before its job ends is not called.
 */
public class AndroidJobExecutor implements PlatformJobExecutor {

    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent jobs do not queue
     * behind each other.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys are held weakly and compared with equals. Registering the same listener twice keeps
     * only one entry, so one unregister call silences every job using that listener.
     */
    private final Set<OnJobExecutedListener<?>> listeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    @Override
    public <T> void execute(@Nonnull final Job<T> job) {
        executorService.execute(job::execute);
    }

    @Override
    public <T> void execute(
            @Nonnull final Job<T> job,
            @Nonnull final CallBackOn callBackOn,
            @Nonnull final OnJobExecutedListener<T> listener
    ) {
        listeners.add(listener);
        executorService.execute(() -> {
            final JobResult<T> jobResult = job.execute();
            final Runnable report = () -> {
                // The check runs when the report runs. On the main thread, an unregister that
                // lands after the post but before the report still drops the result. The listener
                // stays in the set after it is called.
                if (listeners.contains(listener)) {
                    listener.onJobExecuted(jobResult);
                }
            };
            if (callBackOn == CallBackOn.MAIN_THREAD) {
                mainThreadHandler.post(report);
            } else {
                // Runs on the pool thread that ran the job. If job.execute throws, no report is
                // made.
                report.run();
            }
        });
    }

    /**
     * Stops the listener from receiving the result of a job that is still running.
     */
    public void unregisterListener(@Nonnull final OnJobExecutedListener<?> listener) {
        listeners.remove(listener);
    }
}
