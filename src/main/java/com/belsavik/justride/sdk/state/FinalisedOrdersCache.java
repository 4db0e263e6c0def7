package com.belsavik.justride.sdk.state;

import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Caches {@link FinalisedOrderInternal}s retrieved from the purchase.
 */
public class FinalisedOrdersCache {

    /**
     * Keyed by finalised order ID. Adding an order whose ID is already cached replaces the earlier
     * entry.
     */
    private Map<String, FinalisedOrderInternal> finalisedOrders;

    public FinalisedOrdersCache() {
        finalisedOrders = new HashMap<>();
    }

    /**
     * Gets the finalised order with the specified ID.
     *
     * @param finalisedOrderId The finalised order ID of the find order.
     * @return the {@link FinalisedOrderInternal} corresponding to the specified ID or null if it
     * is not cached.
     */
    public FinalisedOrderInternal getFinalisedOrderById(@Nonnull final String finalisedOrderId) {
        return finalisedOrders.get(finalisedOrderId);
    }

    /**
     * Adds a {@link FinalisedOrderInternal} to the cache
     *
     * @param finalisedOrder The order to cache
     */
    public void addFinalisedOrder(FinalisedOrderInternal finalisedOrder) {
        // The key is read from the order itself, so callers cannot file an order under a different
        // ID.
        finalisedOrders.put(finalisedOrder.getFinalisedOrderId(),
                            finalisedOrder);
    }
}
