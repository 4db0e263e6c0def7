/*
 * Runs one removal of a product from an order held in the OrdersCache. execute checks the product
 * and the quantity, then looks the order up by its ID. It negates the quantity and hands it to an
 * UpdateOrderJob, whose checks decide whether the order holds enough of the product. Only a
 * successful update is written back to the cache and turned into an OrderSummary; any failure
 * leaves the cached order as it was. Instances come from the nested Factory, which holds the
 * shared collaborators.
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
 * Removes a quantity of a product from a cached order, caches the changed order and gives its
 * summary.
 */
public class RemoveProductFromOrderUseCase implements UseCase<OrderSummary> {

    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final UpdateOrderJob.Factory updateOrderJobFactory;
    @Nonnull
    private final OrderSummary.Factory orderSummaryFactory;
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
    RemoveProductFromOrderUseCase(
            @Nonnull final OrdersCache ordersCache,
            @Nonnull final UpdateOrderJob.Factory updateOrderJobFactory,
            @Nonnull final OrderSummary.Factory orderSummaryFactory,
            @Nullable final ProductSummary product,
            @Nonnull final String orderId,
            @Nullable final Integer quantity) {
        this.ordersCache = ordersCache;
        this.updateOrderJobFactory = updateOrderJobFactory;
        this.orderSummaryFactory = orderSummaryFactory;
        this.product = product;
        this.orderId = orderId;
        this.quantity = quantity;
    }

    /**
     * The quantity must be at least 1 and at most the quantity of the product in the order.
     */
    @Nonnull
    @Override
    public JobResult<OrderSummary> execute() {
        if (product == null) {
            // Unlike the add case, a missing product is reported with the not-in-order code.
            return notifyError(PurchaseError.CODE_PRODUCT_NOT_IN_ORDER, "No product was given.");
        }
        // Refusing 0 and negative values makes the negated change below always negative, so
        // UpdateOrderJob applies its removal checks.
        if (quantity == null || quantity < 1) {
            return notifyError(PurchaseError.CODE_INVALID_QUANTITY, "The quantity to remove must be at least 1.");
        }

        final Order order = ordersCache.getOrderById(orderId);
        if (order == null) {
            return notifyError(PurchaseError.CODE_ORDER_NOT_FOUND, "Order " + orderId + " was not found.");
        }

        // Negating makes the change a removal. For example, removing 3 from an order holding 2
        // gives a change of -3, which UpdateOrderJob refuses as an invalid quantity because 2 - 3
        // is below 0.
        final JobResult<Order> updateResult =
                updateOrderJobFactory.create(order, product.getProductId(), -quantity).execute();
        if (updateResult.hasFailed()) {
            // UpdateOrderJob's code and message are passed on unchanged, and the cache is not
            // touched.
            return new JobResult<>(null, updateResult.getFailure());
        }

        final Order updatedOrder = updateResult.getSuccess();
        // Only a successful update reaches the cache; the updated order keeps the ID it was looked
        // up by.
        ordersCache.addOrder(updatedOrder);
        return new JobResult<>(orderSummaryFactory.create(updatedOrder), null);
    }

    @Nonnull
    private JobResult<OrderSummary> notifyError(@Nonnull final Integer code, @Nonnull final String message) {
        return new JobResult<>(null, new PurchaseError(code, message));
    }

    /**
     * Holds what every removal shares; each create binds one product, order and quantity.
     */
    public static class Factory {

        @Nonnull
        private final OrdersCache ordersCache;
        @Nonnull
        private final UpdateOrderJob.Factory updateOrderJobFactory;
        @Nonnull
        private final OrderSummary.Factory orderSummaryFactory;

        public Factory(
                @Nonnull final OrdersCache ordersCache,
                @Nonnull final UpdateOrderJob.Factory updateOrderJobFactory,
                @Nonnull final OrderSummary.Factory orderSummaryFactory) {
            this.ordersCache = ordersCache;
            this.updateOrderJobFactory = updateOrderJobFactory;
            this.orderSummaryFactory = orderSummaryFactory;
        }

        @Nonnull
        public RemoveProductFromOrderUseCase create(
                @Nullable final ProductSummary product,
                @Nonnull final String orderId,
                @Nullable final Integer quantity) {
            // Each call gives a new use case that shares this factory's cache and factories.
            return new RemoveProductFromOrderUseCase(
                    ordersCache, updateOrderJobFactory, orderSummaryFactory, product, orderId, quantity);
        }
    }
}
