/*
 * Base activity that hands fragment placement to an ActivityDelegate built around this activity.
 */
package com.belsavik.justride.sdk.ui.base.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import javax.annotation.Nonnull;

/**
 * Base of the SDK's activities: an AppCompat activity that places fragments through an
 * {@link ActivityDelegate}.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created with the activity itself during construction, so each activity instance has its own
     * delegate.
     */
    private final ActivityDelegate activityDelegate = new ActivityDelegate(this);

    /**
     * Replaces whatever the container holds with the fragment, without adding to the back stack.
     */
    protected void replaceFragment(final int containerViewId, @Nonnull final Fragment fragment) {
        activityDelegate.replaceFragment(containerViewId, fragment);
    }
}
