/*
 * Hands screens the objects they need from the SDK's service locator, looking each one up on every
 * call and caching nothing itself. getPresenter finds a fragment's presenter factory by the class
 * the fragment returns from getPresenterFactoryClass and makes a presenter for that fragment.
 */
package com.belsavik.justride.sdk.ui;

import com.belsavik.justride.sdk.platform.storage.AndroidEncryptedMemoryStorage;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.ui.base.ScreenCapturePreventer;
import com.belsavik.justride.sdk.ui.base.fragments.BasePresentedFragment;
import com.belsavik.justride.sdk.ui.base.presenter.BaseFragmentPresenter;

import javax.annotation.Nonnull;

/**
 * Gives the SDK's screens what the service locator holds for them: presenter factories, the
 * storage of the secure text views and the screen capture preventer.
 */
public class UiElements {

    @Nonnull
    private final ServiceLocator serviceLocator;

    public UiElements(@Nonnull final ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    /**
     * Creates the presenter of a fragment with the factory registered under the class the
     * fragment names.
     */
    @Nonnull
    public <F extends BasePresentedFragment<?, ?>, P extends BaseFragmentPresenter<F>> P getPresenter(
            @Nonnull final BasePresentedFragment<F, P> fragment) {
        // The lookup uses exactly the class the fragment returns, so a factory registered under
        // any other class is not found.
        final BaseFragmentPresenter.Factory<F, P> factory =
                serviceLocator.get(fragment.getPresenterFactoryClass());
        // A fragment names the factory for its own class, so it is the F that factory takes.
        @SuppressWarnings("unchecked") final F presentedFragment = (F) fragment;
        // The factory runs on every call, so calling getPresenter twice asks the factory for two
        // presenters.
        return factory.create(presentedFragment);
    }

    /**
     * @return the presenter factory registered under the class, for screens whose presenter is
     * not tied to a {@link BasePresentedFragment}.
     */
    @Nonnull
    public <T> T getPresenterFactory(@Nonnull final Class<T> factoryClass) {
        return serviceLocator.get(factoryClass);
    }

    /**
     * @return the storage the secure text views keep what is typed in.
     */
    @Nonnull
    public AndroidEncryptedMemoryStorage getEncryptedMemoryStorage() {
        // SecureTextView.setUp goes through this same lookup, so every secure view of one SDK
        // writes to the storage registered in that SDK's locator.
        return serviceLocator.get(AndroidEncryptedMemoryStorage.class);
    }

    @Nonnull
    public ScreenCapturePreventer getScreenCapturePreventer() {
        return serviceLocator.get(ScreenCapturePreventer.class);
    }
}
