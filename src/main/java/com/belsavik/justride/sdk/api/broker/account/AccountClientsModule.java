/*
 * Adds the account broker clients to the bindings map when the module is populated. All of them
 * get the same TypedBrokerHttpJob.Factory and BrokerHttpJobInterceptor, taken from the
 * ServiceLocator. Both lookups happen first, so the modules that provide them must already have
 * run. Later account modules can then find these clients. Each client is constructed once per run
 * and stored through addToMap.
 */
package com.belsavik.justride.sdk.api.broker.account;

import com.belsavik.justride.sdk.api.broker.account.create.CreateEntitlementClient;
import com.belsavik.justride.sdk.api.broker.account.create.CreateUserAccountClient;
import com.belsavik.justride.sdk.api.broker.account.login.AccountLoginClient;
import com.belsavik.justride.sdk.api.broker.account.login.AccountLoginWithDeviceChangeClient;
import com.belsavik.justride.sdk.api.broker.account.logout.AccountLogoutClient;
import com.belsavik.justride.sdk.api.broker.account.update.AccountPasswordChangeClient;
import com.belsavik.justride.sdk.api.broker.account.update.AccountPasswordResetClient;
import com.belsavik.justride.sdk.api.broker.account.update.UpdateEntitlementClient;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the account broker clients; it runs after BrokerNetworkJobsModule and before the
 * account job modules.
 */
public class AccountClientsModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        // One factory instance shared by every client below.
        final TypedBrokerHttpJob.Factory factory = serviceLocator.get(TypedBrokerHttpJob.Factory.class);
        // Fetched once and passed to all ten clients, so every account client here is built with
        // this interceptor.
        final BrokerHttpJobInterceptor interceptor = serviceLocator.get(BrokerHttpJobInterceptor.class);

        // Every account request needs the device's session, so all of them are intercepted.
        addToMap(bindings, new AccountLoginClient(factory, interceptor));
        addToMap(bindings, new AccountLoginWithDeviceChangeClient(factory, interceptor));
        addToMap(bindings, new AccountLogoutClient(factory, interceptor));
        addToMap(bindings, new CreateUserAccountClient(factory, interceptor));
        addToMap(bindings, new AccountPasswordChangeClient(factory, interceptor));
        addToMap(bindings, new AccountPasswordResetClient(factory, interceptor));
        addToMap(bindings, new ProductRestrictionClient(factory, interceptor));
        addToMap(bindings, new EntitlementsClient(factory, interceptor));
        addToMap(bindings, new CreateEntitlementClient(factory, interceptor));
        addToMap(bindings, new UpdateEntitlementClient(factory, interceptor));
    }
}
