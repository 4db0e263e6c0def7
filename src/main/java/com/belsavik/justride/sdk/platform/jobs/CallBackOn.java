package com.belsavik.justride.sdk.platform.jobs;

/**
 * The thread on which a job's listener is called.
 */
public enum CallBackOn {
    /**
     * The app's main (UI) thread.
     */
    MAIN_THREAD,
    /**
     * The background thread that ran the job.
     */
    BACKGROUND_THREAD
}
