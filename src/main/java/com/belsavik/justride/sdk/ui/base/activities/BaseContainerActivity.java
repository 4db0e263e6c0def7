/*
 * Hosts a single fragment under a toolbar whose title and background colours come from hex strings
 * supplied by subclasses. On first creation it asks the subclass for the fragment, built from the
 * intent extras, and places it in the activity's container. On recreation it recovers the instance
 * that onSaveInstanceState stored under CURRENT_FRAGMENT instead. Subclasses may show a back arrow
 * tinted with the same tint colour.
 */
package com.belsavik.justride.sdk.ui.base.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.belsavik.justride.sdk.R;
import com.belsavik.justride.sdk.ui.configuration.DrawableHelper;

/**
 * A base activity to simply handle displaying and switching between different Fragments.
 */
public abstract class BaseContainerActivity extends BaseActivity {

    /**
     * Bundle key under which the fragment manager stores its reference to the hosted fragment.
     */
    private static final String CURRENT_FRAGMENT = "CURRENT_FRAGMENT";

    private Fragment fragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, which otherwise returns null for the
        // toolbar.
        setContentView(R.layout.activity_container);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionBarColour(toolbar);

        if (fragment == null) {
            setFragment(savedInstanceState);
        }
    }

    protected abstract Fragment getFragment(Bundle savedInstanceState);

    /**
     * Must return a string Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB"; otherwise
     * parseColor throws IllegalArgumentException when the toolbar is coloured in onCreate.
     */
    protected abstract String getActionBarTintColourHex();

    protected abstract String getActionBarBackgroundColourHex();

    protected void showActionBarBackButton() {
        final ActionBar actionBar = getSupportActionBar();
        final Drawable drawable = ResourcesCompat.getDrawable(
                getResources(),
                R.drawable.com_belsavik_justride_sdk_icon_back_white,
                null);
        // If either the action bar or the drawable is missing, the back button is left unchanged.
        if (actionBar != null && drawable != null) {
            new DrawableHelper().setDrawableTintColor(drawable, getActionBarTintColour());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }

    protected void hideActionBarBackButton() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    private void setActionBarColour(final Toolbar toolbar) {
        toolbar.setTitleTextColor(getActionBarTintColour());
        toolbar.setBackgroundColor(getActionBarBackgroundColour());
    }

    private void setFragment(final Bundle savedInstanceState) {
        Fragment retainedFragment = null;
        if (savedInstanceState != null) {
            retainedFragment = getSupportFragmentManager().getFragment(savedInstanceState,
                                                                       CURRENT_FRAGMENT);
        }
        // A saved bundle with no stored fragment, as when the fragment was null at save time,
        // still leads to a new fragment.
        if (retainedFragment == null) {
            setNewFragment(savedInstanceState);
        } else {
            // The fragment manager has already restored this fragment, so it is kept as the
            // current one and not placed again.
            this.fragment = retainedFragment;
        }
    }

    private void setNewFragment(final Bundle savedInstanceState) {
        // On a fresh start the intent extras are used; when recreating without a recovered
        // fragment, the saved bundle is passed to getFragment instead.
        final Bundle initialiseFragmentBundle = (savedInstanceState == null) ?
                getIntent().getExtras() : savedInstanceState;
        fragment = getFragment(initialiseFragmentBundle);

        replaceFragment(R.id.activity_container, fragment);
    }

    public void setTitle(final String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores any retained fragments to be recovered when recreating the activity.
        if (fragment != null) {
            getSupportFragmentManager().putFragment(outState, CURRENT_FRAGMENT, fragment);
        }
    }

    private int getActionBarBackgroundColour() {
        return Color.parseColor(getActionBarBackgroundColourHex());
    }

    private int getActionBarTintColour() {
        return Color.parseColor(getActionBarTintColourHex());
    }
}
