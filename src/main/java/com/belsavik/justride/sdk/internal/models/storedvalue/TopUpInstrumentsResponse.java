/*
 * Pairs the payment options offered for topping up with the balance and limit information, as one
 * read-only reply. Both fields are required, and both decide equality.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The payment server's answer to a top-up instruments request: the ways the account can be topped
 * up, and its current balance with the top-up limits.
 */
public class TopUpInstrumentsResponse {

    @Nonnull
    private final List<PaymentOption> items;
    @Nonnull
    private final StoredValueBalanceResponse topUpInfo;

    public TopUpInstrumentsResponse(
            @Nonnull final List<PaymentOption> items,
            @Nonnull final StoredValueBalanceResponse topUpInfo
    ) {
        // The options pass through ImmutableLists.copyOf, and getItems returns that stored result;
        // a null list must not be passed.
        this.items = ImmutableLists.copyOf(items);
        this.topUpInfo = topUpInfo;
    }

    @Nonnull
    public List<PaymentOption> getItems() {
        return items;
    }

    @Nonnull
    public StoredValueBalanceResponse getTopUpInfo() {
        return topUpInfo;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TopUpInstrumentsResponse that = (TopUpInstrumentsResponse) o;
        // Both fields are non-null by contract, so equals is called on them directly; the option
        // lists must match in order.
        return items.equals(that.items) && topUpInfo.equals(that.topUpInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items, topUpInfo);
    }
}
