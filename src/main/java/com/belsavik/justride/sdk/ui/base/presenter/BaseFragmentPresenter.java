/*
 * Base class of fragment presenters. It keeps the fragment it was made for and offers empty
 * lifecycle hooks that the fragment calls. Presenters come from a Factory held in the service
 * locator, which UiElements.getPresenter calls with the fragment.
 */
package com.belsavik.justride.sdk.ui.base.presenter;

import android.os.Bundle;

import com.belsavik.justride.sdk.ui.base.fragments.BasePresentedFragment;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The logic behind one {@link BasePresentedFragment}. The fragment passes on its lifecycle
 * callbacks; each does nothing unless a presenter overrides it.
 *
 * @param <F> the fragment this presenter drives
 */
public abstract class BaseFragmentPresenter<F extends BasePresentedFragment<?, ?>> {

    /**
     * Set once in the constructor, so a presenter stays tied to one fragment instance for its
     * whole life.
     */
    @Nonnull
    protected final F fragment;

    protected BaseFragmentPresenter(@Nonnull final F fragment) {
        this.fragment = fragment;
    }

    public void onCreate(@Nullable final Bundle savedInstanceState) {
    }

    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(@Nonnull final Bundle outState) {
    }

    /**
     * Creates the presenter for a fragment. Each factory is registered in the service locator
     * under its own class, which the fragment names.
     *
     * @param <F> the fragment
     * @param <P> the presenter made for it
     */
    public interface Factory<F extends BasePresentedFragment<?, ?>, P extends BaseFragmentPresenter<F>> {

        /**
         * Receives the fragment whose getPresenterFactoryClass names this factory.
         */
        @Nonnull
        P create(@Nonnull F fragment);
    }
}
