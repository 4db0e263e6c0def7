/*
 * Builds the ticket sync client when the service locator runs this module, reading its factory and
 * interceptor from the locator and adding the client to the bindings.
 */
package com.belsavik.justride.sdk.api.broker.ticket.sync;

import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the ticket sync broker client; it runs after BrokerNetworkJobsModule and before
 * WalletJobsModule.
 */
public class TicketSyncClientsModule extends Module {

    /**
     * Relies on the factory and interceptor being registered before this module runs, which the
     * order in the class comment ensures.
     */
    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        // The sync sends the tickets of the device's session, so it is intercepted.
        addToMap(bindings, new TicketSyncClient(
                serviceLocator.get(TypedBrokerHttpJob.Factory.class),
                serviceLocator.get(BrokerHttpJobInterceptor.class)
        ));
    }
}
