/*
 * Posts a self-rescheduling Runnable to a Handler on the main looper. The first run happens as
 * soon as the main thread reaches it, and each later run is posted intervalMillis after the
 * previous one ends, so the real period is the interval plus the task's own run time. Stopping
 * removes whatever post is pending. Because all work goes through the main looper, the task always
 * runs on the main thread.
 */
package com.belsavik.justride.sdk.ui.features.universalticket.components;

import android.os.Handler;
import android.os.Looper;

import javax.annotation.Nonnull;

/**
 * Runs a task on the main thread at once and then again after every interval, until stopped.
 */
public class RepeatTaskExecutor {

    @Nonnull
    private final Runnable task;
    private final long intervalMillis;
    /**
     * Bound to the main looper explicitly, so the executor may be created on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable repeatingTask = new Runnable() {
        @Override
        public void run() {
            task.run();
            // Scheduled after the task ends, so a slow task never runs twice at once.
            handler.postDelayed(this, intervalMillis);
        }
    };

    /**
     * An interval of 0 reposts the task right after each run, keeping the main thread busy until
     * stopRunning.
     */
    public RepeatTaskExecutor(@Nonnull final Runnable task, final long intervalMillis) {
        this.task = task;
        this.intervalMillis = intervalMillis;
    }

    /**
     * Starting again while running restarts the count, so the task never runs twice per interval.
     */
    public void startRunning() {
        handler.removeCallbacks(repeatingTask);
        // Posted rather than run inline, so the first run waits for the main thread's current
        // message to finish.
        handler.post(repeatingTask);
    }

    /**
     * Stopping when not running does nothing.
     */
    public void stopRunning() {
        handler.removeCallbacks(repeatingTask);
    }
}
