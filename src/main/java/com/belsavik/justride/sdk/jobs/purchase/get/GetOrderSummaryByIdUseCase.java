/*
 * Gives the summary of one order. It reads the order from OrdersCache by the ID bound at creation
 * and turns it into an OrderSummary through OrderSummary.Factory. The Factory holds the cache and
 * the summary factory that all lookups share, and each create binds one order ID. The cache is
 * only read, so a lookup has no side effects here.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.Order;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.models.purchase.OrderSummary;
import com.belsavik.justride.sdk.state.OrdersCache;

import javax.annotation.Nonnull;

/**
 * Gives the summary of an order held in the orders cache.
 */
public class GetOrderSummaryByIdUseCase implements UseCase<OrderSummary> {

    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final OrderSummary.Factory orderSummaryFactory;
    @Nonnull
    private final String orderId;

    /**
     * Package-private; instances come from Factory.create.
     */
    GetOrderSummaryByIdUseCase(
            @Nonnull final OrdersCache ordersCache,
            @Nonnull final OrderSummary.Factory orderSummaryFactory,
            @Nonnull final String orderId) {
        this.ordersCache = ordersCache;
        this.orderSummaryFactory = orderSummaryFactory;
        this.orderId = orderId;
    }

    @Nonnull
    @Override
    public JobResult<OrderSummary> execute() {
        final Order order = ordersCache.getOrderById(orderId);
        // A miss gives a purchase-domain CODE_ORDER_NOT_FOUND error naming the ID, for example
        // "Order x was not found." for ID "x".
        if (order == null) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_ORDER_NOT_FOUND, "Order " + orderId + " was not found."));
        }
        // The summary is built on every execute from whatever the cache holds at that moment.
        // Running the same use case again after the order changes gives a new summary.
        return new JobResult<>(orderSummaryFactory.create(order), null);
    }

    /**
     * Holds what every lookup shares; each create binds one order ID.
     */
    public static class Factory {

        @Nonnull
        private final OrdersCache ordersCache;
        @Nonnull
        private final OrderSummary.Factory orderSummaryFactory;

        public Factory(
                @Nonnull final OrdersCache ordersCache,
                @Nonnull final OrderSummary.Factory orderSummaryFactory) {
            this.ordersCache = ordersCache;
            this.orderSummaryFactory = orderSummaryFactory;
        }

        @Nonnull
        public GetOrderSummaryByIdUseCase create(@Nonnull final String orderId) {
            // A new use case is made on each call, with only the cache and summary factory shared.
            return new GetOrderSummaryByIdUseCase(ordersCache, orderSummaryFactory, orderId);
        }
    }
}
