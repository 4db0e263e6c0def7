/*
 * Computes a new Order with one product's quantity changed by a signed amount, or gives a
 * PurchaseError when the change cannot apply. The current quantity is read from the order's
 * quantity map, counting as 0 when the product has no entry, and is then checked against the
 * direction of the change. On success, a copy of the map gets the new quantity, and a new Order is
 * built from the old order's ID, stations and available products. The add and remove use cases
 * create these jobs through the Factory and write the result to the cache themselves.
 */
package com.belsavik.justride.sdk.jobs.purchase.update;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.Order;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Changes the quantity of one product of an order and gives the changed order, under the same ID.
 * The given order itself is left as it was.
 */
public class UpdateOrderJob implements Job<Order> {

    @Nonnull
    private final Order order;
    @Nonnull
    private final String productId;
    /**
     * A positive value adds and a negative value removes. A change of 0 passes every check and
     * leaves the quantity value as it was.
     */
    private final int quantityChange;

    UpdateOrderJob(@Nonnull final Order order, @Nonnull final String productId, final int quantityChange) {
        this.order = order;
        this.productId = productId;
        this.quantityChange = quantityChange;
    }

    /**
     * Adding needs a product the order offers; removing needs at least that many of the product in
     * the order. A quantity that drops to 0 takes the product out of the order.
     */
    @Nonnull
    @Override
    public JobResult<Order> execute() {
        final Integer currentQuantity = order.getQuantities().get(productId);
        // A product with no entry counts as 0, so a removal treats it as not being in the order.
        final int quantity = currentQuantity == null ? 0 : currentQuantity;

        // Only adds need the product to be on offer; removals go by the quantity held in the order
        // instead.
        if (quantityChange > 0 && order.getAvailableProduct(productId) == null) {
            return notifyError(PurchaseError.CODE_PRODUCT_NOT_AVAILABLE,
                    "Product " + productId + " is not available in this order.");
        }
        // Checked before the lower bound below, so removing a product that has no quantity gets
        // the not-in-order code, not the invalid-quantity code.
        if (quantityChange < 0 && quantity == 0) {
            return notifyError(PurchaseError.CODE_PRODUCT_NOT_IN_ORDER,
                    "Product " + productId + " is not in this order.");
        }
        // Holding 2 and changing by -3 gives -1, which is refused; a change of -2 gives 0, which
        // passes.
        if (quantity + quantityChange < 0) {
            return notifyError(PurchaseError.CODE_INVALID_QUANTITY,
                    "The order holds only " + quantity + " of product " + productId + ".");
        }

        // A copy, so the given order's map is not modified. It keeps the source map's iteration
        // order, and a newly added product goes last.
        final Map<String, Integer> quantities = new LinkedHashMap<>(order.getQuantities());
        quantities.put(productId, quantity + quantityChange);

        // The available products are passed on as they are; only the quantities differ from the
        // given order.
        return new JobResult<>(new Order(
                order.getOrderId(),
                order.getOriginStation(),
                order.getDestinationStation(),
                order.getAvailableProducts(),
                quantities), null);
    }

    @Nonnull
    private JobResult<Order> notifyError(@Nonnull final Integer code, @Nonnull final String message) {
        return new JobResult<>(null, new PurchaseError(code, message));
    }

    /**
     * Makes one update job for each change.
     */
    public static class Factory {

        /**
         * @param quantityChange positive to add that many of the product, negative to remove.
         */
        @Nonnull
        public UpdateOrderJob create(
                @Nonnull final Order order,
                @Nonnull final String productId,
                final int quantityChange) {
            return new UpdateOrderJob(order, productId, quantityChange);
        }
    }
}
