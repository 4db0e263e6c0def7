package com.belsavik.justride.sdk.ui.base.fragments;

import android.os.Bundle;

import com.belsavik.justride.sdk.ui.base.presenter.BaseFragmentPresenter;

/**
 * Base fragment that supports presenters. The presenter is obtained from the SDK's UI elements
 * when the fragment is created.
 *
 * @param <F> the {@link BasePresentedFragment} subclass that this class can manage
 *            for
 * @param <P> the matching {@link BaseFragmentPresenter} subclass for provided fragment class
 */
public abstract class BasePresentedFragment<F extends BasePresentedFragment<?, ?>,
        P extends BaseFragmentPresenter<F>>
        extends BaseFragment {

    protected P presenter;
    private final Class<? extends BaseFragmentPresenter.Factory<F, P>> presenterFactoryClass;

    protected BasePresentedFragment(
            final Class<? extends BaseFragmentPresenter.Factory<F, P>> presenterFactoryClass) {
        this.presenterFactoryClass = presenterFactoryClass;
    }

    public final Class<? extends BaseFragmentPresenter.Factory<F, P>> getPresenterFactoryClass() {
        return presenterFactoryClass;
    }

    /**
     * {@inheritDoc}
     *
     * @see Fragment#onCreate(Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is set here and used by every later callback, so those callbacks rely on
        // onCreate having run first.
        presenter = getJustrideSDK().getUiElements().getPresenter(this);
        presenter.onCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     *
     * @see Fragment#onActivityCreated(Bundle)
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // As in each callback below, the presenter is notified after the framework's own handling.
        presenter.onActivityCreated(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     *
     * @see Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    /**
     * {@inheritDoc}
     *
     * @see Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * {@inheritDoc}
     *
     * @see Fragment#onSaveInstanceState(Bundle)
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment's own state is written to outState before the presenter adds to it.
        presenter.onSaveInstanceState(outState);
    }
}
