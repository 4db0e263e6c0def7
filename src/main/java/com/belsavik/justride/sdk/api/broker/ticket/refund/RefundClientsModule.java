/*
 * Builds both refund clients when the service locator runs this module. The factory and
 * interceptor are looked up once, and the same two instances are handed to RefundPreviewClient and
 * RefundClient. Both clients are then added to the bindings.
 */
package com.belsavik.justride.sdk.api.broker.ticket.refund;

import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the refund preview and refund broker clients; it runs after BrokerNetworkJobsModule and
 * before TicketJobsModule.
 */
public class RefundClientsModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        // These lookups depend on the types being registered already, hence the module order in
        // the class comment.
        final TypedBrokerHttpJob.Factory factory = serviceLocator.get(TypedBrokerHttpJob.Factory.class);
        final BrokerHttpJobInterceptor interceptor = serviceLocator.get(BrokerHttpJobInterceptor.class);

        // Refunds act on the tickets of the device's session, so both requests are intercepted.
        addToMap(bindings, new RefundPreviewClient(factory, interceptor));
        // Neither client is passed to the other, so these two lines do not depend on each other's
        // order.
        addToMap(bindings, new RefundClient(factory, interceptor));
    }
}
