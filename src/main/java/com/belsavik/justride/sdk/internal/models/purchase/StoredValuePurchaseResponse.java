/*
 * Holds the payment server's reply to a stored value purchase as read-only values: the outcome, an
 * optional error, the purchase ID, the echoed request reference, and the account balance with its
 * currency. Unlike the card replies, it has no payment references and no challenge. equals and
 * hashCode compare all six fields.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The payment server's answer to a stored value purchase, with the balance left.
 */
public class StoredValuePurchaseResponse {

    @Nonnull
    private final String outcome;
    @Nullable
    private final String error;
    @Nullable
    private final String purchaseId;
    @Nullable
    private final String requestReference;
    /**
     * Boxed so it can be missing; read it together with currencyCode, since the number alone
     * carries no unit.
     */
    @Nullable
    private final Integer balance;
    @Nullable
    private final String currencyCode;

    public StoredValuePurchaseResponse(
            @Nonnull final String outcome,
            @Nullable final String error,
            @Nullable final String purchaseId,
            @Nullable final String requestReference,
            @Nullable final Integer balance,
            @Nullable final String currencyCode) {
        this.outcome = outcome;
        this.error = error;
        this.purchaseId = purchaseId;
        this.requestReference = requestReference;
        this.balance = balance;
        this.currencyCode = currencyCode;
    }

    @Nonnull
    public String getOutcome() {
        return outcome;
    }

    @Nullable
    public String getError() {
        return error;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nullable
    public String getRequestReference() {
        return requestReference;
    }

    @Nullable
    public Integer getBalance() {
        return balance;
    }

    @Nullable
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final StoredValuePurchaseResponse that = (StoredValuePurchaseResponse) o;
        // Objects.equals on every field means a reply with no balance (null) is unequal to one
        // reporting a balance of 0.
        return Objects.equals(outcome, that.outcome)
                && Objects.equals(error, that.error)
                && Objects.equals(purchaseId, that.purchaseId)
                && Objects.equals(requestReference, that.requestReference)
                && Objects.equals(balance, that.balance)
                && Objects.equals(currencyCode, that.currencyCode);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals; a null balance and a zero balance both add 0 at
        // their step of the fold, so the hashes can match while equals still tells the two apart.
        return Objects.hash(outcome, error, purchaseId, requestReference, balance, currencyCode);
    }
}
