/*
 * Holds the four parts of a top-up answer, of which only the outcome is required, as an immutable
 * value compared and hashed on all four.
 */
package com.belsavik.justride.sdk.models.storedvalue;

import com.belsavik.justride.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The answer to a completed top-up: the payment server's outcome, its purchase ID and merchant
 * reference, and the balance after the top-up when the server gives it.
 */
public class TopUpResponse {

    /**
     * Kept as the server's text, so callers must match its exact spelling.
     */
    @Nonnull
    private final String outcome;
    @Nullable
    private final String purchaseId;
    @Nullable
    private final String merchantReference;
    @Nullable
    private final Money balance;

    public TopUpResponse(
            @Nonnull final String outcome,
            @Nullable final String purchaseId,
            @Nullable final String merchantReference,
            @Nullable final Money balance
    ) {
        this.outcome = outcome;
        this.purchaseId = purchaseId;
        this.merchantReference = merchantReference;
        // Stored as given, with no check that the purchase ID, reference or balance is present.
        this.balance = balance;
    }

    @Nonnull
    public String getOutcome() {
        return outcome;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nullable
    public String getMerchantReference() {
        return merchantReference;
    }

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
        final TopUpResponse that = (TopUpResponse) o;
        // The outcome uses plain equals because it is required, while the optional fields use
        // Objects.equals. For example, two responses with the same outcome and null purchase IDs,
        // references and balances are equal.
        return outcome.equals(that.outcome)
                && Objects.equals(purchaseId, that.purchaseId)
                && Objects.equals(merchantReference, that.merchantReference)
                && Objects.equals(balance, that.balance);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal responses always hash alike.
        return Objects.hash(outcome, purchaseId, merchantReference, balance);
    }
}
