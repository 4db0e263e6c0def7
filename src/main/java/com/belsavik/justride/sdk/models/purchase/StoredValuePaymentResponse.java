/*
 * Holds the result string, the optional purchase ID and the optional remaining balance of a stored
 * value payment, as an immutable value that is compared and hashed on all three.
 */
package com.belsavik.justride.sdk.models.purchase;

import com.belsavik.justride.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The answer to paying an order from the stored value account.
 */
public class StoredValuePaymentResponse {

    /**
     * A free-form string rather than an enum, so callers must match its exact text.
     */
    @Nonnull
    private final String result;
    @Nullable
    private final String purchaseId;
    @Nullable
    private final Money balance;

    public StoredValuePaymentResponse(
            @Nonnull final String result,
            @Nullable final String purchaseId,
            @Nullable final Money balance) {
        // Stores the values without checks, so the nullability marks are only a contract.
        this.result = result;
        this.purchaseId = purchaseId;
        this.balance = balance;
    }

    /**
     * The payment server's outcome.
     */
    @Nonnull
    public String getResult() {
        return result;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    /**
     * The balance left after the payment, when the server gives it.
     */
    @Nullable
    public Money getBalance() {
        return balance;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final StoredValuePaymentResponse that = (StoredValuePaymentResponse) o;
        // Objects.equals is used for all three fields, so two responses with null purchase IDs and
        // null balances can still be equal.
        return Objects.equals(result, that.result)
                && Objects.equals(purchaseId, that.purchaseId)
                && Objects.equals(balance, that.balance);
    }

    @Override
    public int hashCode() {
        return Objects.hash(result, purchaseId, balance);
    }
}
