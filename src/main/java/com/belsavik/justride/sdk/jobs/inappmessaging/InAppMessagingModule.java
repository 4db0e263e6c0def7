/*
 * Adds one GetMainMessageUseCase to the bindings. It is built from the HTTP job factory, the
 * wallet id and login status use cases and the common headers, all taken from the service locator,
 * plus the brand id and hostname given at construction. The locator lookups happen when
 * populateDependencies runs, so those services must be available by then.
 */
package com.belsavik.justride.sdk.jobs.inappmessaging;

import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Registers the use case that fetches the brand's main in-app message.
 */
public class InAppMessagingModule extends Module {

    @Nonnull
    private final String brandId;
    @Nonnull
    private final String hostname;

    public InAppMessagingModule(@Nonnull final String brandId, @Nonnull final String hostname) {
        this.brandId = brandId;
        this.hostname = hostname;
    }

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        // The use case takes the hostname before the brand id, the reverse of this module's
        // constructor. Both are Strings, so swapping them would still compile.
        addToMap(bindings, new GetMainMessageUseCase(
                serviceLocator.get(PlainHttpJob.Factory.class),
                serviceLocator.get(GetWalletIdUseCase.class),
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(CommonHeadersProvider.class),
                hostname,
                brandId));
    }
}
