/*
 * Creates the ticket sort strategies and binds them in the bindings map through addToMap, where
 * later modules find them by type or by the exported name. The purchase and validity-end
 * strategies are single instances, shared by the primary strategy factory and the tie-breaker
 * list.
 */
package com.belsavik.justride.sdk.jobs.ticket.filter.strategy;

import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Arrays;
import java.util.Map;

/**
 * Registers the ticket sort strategies. It runs before TicketJobsModule, which builds the ticket
 * filters from them.
 */
public class StrategyModule extends Module {

    /**
     * The name TicketJobsModule looks the available tickets' composite strategy factory up by.
     */
    public static final String AVAILABLE_TICKETS_COMPOSITE_STRATEGY_FACTORY =
            "AvailableTicketsCompositeStrategyFactory";

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        // Built once so the same instances serve both the primary choice and the tie-breakers; a
        // TimestampStrategy holds only its final direction flag, so one instance can sit in
        // several orders.
        final PurchasedTimestampStrategy purchasedTimestampStrategy = new PurchasedTimestampStrategy();
        final ValidToTimestampStrategy validToTimestampStrategy = new ValidToTimestampStrategy();

        addToMap(bindings, new ActivationStartStrategy());
        addToMap(bindings, new FinalizationTimestampStrategy());
        addToMap(bindings, new AvailableTicketsPrimaryStrategyFactory(
                purchasedTimestampStrategy,
                validToTimestampStrategy));
        // Available tickets the chosen order ranks equal are listed by the end of their validity,
        // then by purchase, the most recent first.
        addToMap(
                bindings,
                new CompositeStrategyFactory(Arrays.<Strategy>asList(
                        validToTimestampStrategy,
                        purchasedTimestampStrategy)),
                CompositeStrategyFactory.class,
                AVAILABLE_TICKETS_COMPOSITE_STRATEGY_FACTORY);
    }
}
