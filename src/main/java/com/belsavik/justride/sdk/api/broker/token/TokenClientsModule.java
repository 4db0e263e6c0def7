/*
 * Builds the tokens client when the service locator runs this module: the factory and interceptor
 * are read from the locator and the client is added to the bindings.
 */
package com.belsavik.justride.sdk.api.broker.token;

import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the tokens broker client; it runs after BrokerNetworkJobsModule and before
 * TokenJobsModule.
 */
public class TokenClientsModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        // The lookups depend on those types being registered already, hence the module order named
        // in the class comment.
        addToMap(bindings, new TokensClient(
                serviceLocator.get(TypedBrokerHttpJob.Factory.class),
                serviceLocator.get(BrokerHttpJobInterceptor.class)
        ));
    }
}
