/*
 * Wraps the payment server's list of PaymentOption values in an immutable value whose equality and
 * hash depend only on that list.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The payment server's list of the payment options for a user.
 */
public class PaymentOptionsResponse {

    @Nonnull
    private final List<PaymentOption> items;

    public PaymentOptionsResponse(
            @Nonnull final List<PaymentOption> items) {
        this.items = ImmutableLists.copyOf(items);
    }

    @Nonnull
    public List<PaymentOption> getItems() {
        return items;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentOptionsResponse that = (PaymentOptionsResponse) o;
        // Two responses are equal only when they list equal options in the same order, since List
        // equality is positional.
        return Objects.equals(items, that.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items);
    }
}
