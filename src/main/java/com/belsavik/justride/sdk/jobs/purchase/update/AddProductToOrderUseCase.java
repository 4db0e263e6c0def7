/*
 * Runs one add of a product to an order held in the OrdersCache. execute checks the product and
 * the quantity, then looks the order up by its ID. It hands the order, the product ID and the
 * positive quantity to an UpdateOrderJob, and on success writes the returned order back to the
 * cache before turning it into an OrderSummary. The cache is written only after a successful
 * update, so any failure leaves the cached order as it was. Instances come from the nested
 * Factory, which supplies the shared collaborators.
 */
package com.belsavik.justride.sdk.jobs.purchase.update;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.Order;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.models.purchase.OrderSummary;
import com.belsavik.justride.sdk.models.purchase.ProductSummary;
import com.belsavik.justride.sdk.state.OrdersCache;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Adds a quantity of a product to a cached order, caches the changed order and gives its summary.
 */
public class AddProductToOrderUseCase implements UseCase<OrderSummary> {

    @Nonnull
    private final OrderSummary.Factory orderSummaryFactory;
    @Nonnull
    private final UpdateOrderJob.Factory updateOrderJobFactory;
    @Nonnull
    private final OrdersCache ordersCache;
    /**
     * A null product is reported by execute as an error, not refused here.
     */
    @Nullable
    private final ProductSummary product;
    @Nonnull
    private final String orderId;
    @Nullable
    private final Integer quantity;

    /**
     * Package-private, so code outside this package must create instances through Factory.
     */
    AddProductToOrderUseCase(
            @Nonnull final OrderSummary.Factory orderSummaryFactory,
            @Nonnull final UpdateOrderJob.Factory updateOrderJobFactory,
            @Nonnull final OrdersCache ordersCache,
            @Nullable final ProductSummary product,
            @Nonnull final String orderId,
            @Nullable final Integer quantity) {
        this.orderSummaryFactory = orderSummaryFactory;
        this.updateOrderJobFactory = updateOrderJobFactory;
        this.ordersCache = ordersCache;
        this.product = product;
        this.orderId = orderId;
        this.quantity = quantity;
    }

    /**
     * The quantity must be at least 1, and the product one the order offers.
     */
    @Nonnull
    @Override
    public JobResult<OrderSummary> execute() {
        if (product == null) {
            // A missing product uses the not-available code, the same code UpdateOrderJob gives
            // for a product the order does not offer.
            return notifyError(PurchaseError.CODE_PRODUCT_NOT_AVAILABLE, "No product was given.");
        }
        // Refusing 0 and negative values keeps the change passed to UpdateOrderJob positive, so
        // its add path applies, including its check that the order offers the product.
        if (quantity == null || quantity < 1) {
            return notifyError(PurchaseError.CODE_INVALID_QUANTITY, "The quantity to add must be at least 1.");
        }

        // The order is looked up again on every execute, so running one instance twice adds to the
        // order as it is cached by then.
        final Order order = ordersCache.getOrderById(orderId);
        if (order == null) {
            return notifyError(PurchaseError.CODE_ORDER_NOT_FOUND, "Order " + orderId + " was not found.");
        }

        final JobResult<Order> updateResult =
                updateOrderJobFactory.create(order, product.getProductId(), quantity).execute();
        // The failure is passed on as is, keeping UpdateOrderJob's code and message, such as
        // not-available when the order does not offer the product.
        if (updateResult.hasFailed()) {
            return new JobResult<>(null, updateResult.getFailure());
        }

        final Order updatedOrder = updateResult.getSuccess();
        // Stored before the summary is made; the updated order keeps the ID it was looked up by.
        ordersCache.addOrder(updatedOrder);
        return new JobResult<>(orderSummaryFactory.create(updatedOrder), null);
    }

    @Nonnull
    private JobResult<OrderSummary> notifyError(@Nonnull final Integer code, @Nonnull final String message) {
        return new JobResult<>(null, new PurchaseError(code, message));
    }

    /**
     * Holds what every add shares; each create binds one product, order and quantity.
     */
    public static class Factory {

        @Nonnull
        private final OrderSummary.Factory orderSummaryFactory;
        @Nonnull
        private final UpdateOrderJob.Factory updateOrderJobFactory;
        @Nonnull
        private final OrdersCache ordersCache;

        public Factory(
                @Nonnull final OrderSummary.Factory orderSummaryFactory,
                @Nonnull final UpdateOrderJob.Factory updateOrderJobFactory,
                @Nonnull final OrdersCache ordersCache) {
            this.orderSummaryFactory = orderSummaryFactory;
            this.updateOrderJobFactory = updateOrderJobFactory;
            this.ordersCache = ordersCache;
        }

        @Nonnull
        public AddProductToOrderUseCase create(
                @Nullable final ProductSummary product,
                @Nonnull final String orderId,
                @Nullable final Integer quantity) {
            // Each call gives a new use case that shares this factory's cache and factories.
            return new AddProductToOrderUseCase(
                    orderSummaryFactory, updateOrderJobFactory, ordersCache, product, orderId, quantity);
        }
    }
}
