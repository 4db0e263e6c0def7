/*
 * Builds the receipt client when the service locator runs this module: its two collaborators are
 * read from the locator and the new client is added to the bindings.
 */
package com.belsavik.justride.sdk.api.broker.ticket.receipt;

import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the receipt broker client; it runs after BrokerNetworkJobsModule and before
 * TicketJobsModule.
 */
public class ReceiptClientsModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        // Both get calls need those types to be registered already, which is why the module order
        // in the class comment matters.
        addToMap(bindings, new ResendReceiptClient(
                serviceLocator.get(TypedBrokerHttpJob.Factory.class),
                serviceLocator.get(BrokerHttpJobInterceptor.class)
        ));
    }
}
