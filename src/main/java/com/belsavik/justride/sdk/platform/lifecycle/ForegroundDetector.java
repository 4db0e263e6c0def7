/*
 * Counts the activities that are started but not yet stopped. The listener fires when that count
 * goes from zero to one, unless the activity stopped just before was being recreated for a
 * configuration change. It only works once registered as the application's activity lifecycle
 * callbacks. Android delivers those callbacks on the main thread, which is why the two fields are
 * plain and unsynchronized.
 */
package com.belsavik.justride.sdk.platform.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Tells its listener when the app comes to the foreground; an activity recreated for a
 * configuration change does not count.
 */
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    /**
     * Called on the main thread each time the app comes to the foreground.
     */
    public interface OnAppForegroundedListener {
        void onAppForegrounded();
    }

    @Nonnull
    private final OnAppForegroundedListener onAppForegroundedListener;

    /**
     * The number of activities between onStart and onStop; zero means none is visible.
     */
    private int startedActivityCount;
    /**
     * Set at each stop to whether the stopped activity is being recreated, and cleared by the next
     * start.
     */
    private boolean changingConfigurations;

    public ForegroundDetector(@Nonnull final OnAppForegroundedListener onAppForegroundedListener) {
        this.onAppForegroundedListener = onAppForegroundedListener;
    }

    @Override
    public void onActivityStarted(@Nonnull final Activity activity) {
        startedActivityCount++;
        // On a rotation, the old activity stops (count 1 to 0, flag true) and the new one starts
        // (count 0 to 1), so nothing fires. After the Home button the flag is false, so coming
        // back fires. When moving from one activity to another, the second starts before the first
        // stops, so the count goes 1, 2, 1 and never restarts from zero.
        if (startedActivityCount == 1 && !changingConfigurations) {
            onAppForegroundedListener.onAppForegrounded();
        }
        // Cleared after every start so that one configuration change suppresses only the start
        // that follows it.
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(@Nonnull final Activity activity) {
        startedActivityCount--;
        changingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivityCreated(@Nonnull final Activity activity, @Nullable final Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@Nonnull final Activity activity) {
    }

    @Override
    public void onActivityPaused(@Nonnull final Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@Nonnull final Activity activity, @Nonnull final Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@Nonnull final Activity activity) {
    }
}
