/*
 * Holds the body of a stored value top-up: the amount, the payments, a type string, a request
 * reference, the ledger position, an optional account ID and the user's identity. Every field is
 * set once in the constructor and read through getters. Nothing here computes anything or checks,
 * for instance, that the payments add up to the amount. equals and hashCode cover all seven
 * fields.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The body of a top-up sent to the payment server: the amount to add to the account, the payments
 * that cover it, and the ledger position the amount was quoted at.
 */
public class TopUpStoredValueRequest {

    @Nonnull
    private final Money amount;
    @Nonnull
    private final List<Payment> payments;
    @Nonnull
    private final String type;
    @Nonnull
    private final String requestReference;
    /**
     * Treated as an opaque string; this class never reads its contents.
     */
    @Nonnull
    private final String ledgerPosition;
    /**
     * The only nullable field, which is why equals uses Objects.equals here and plain equals for
     * the rest.
     */
    @Nullable
    private final String accountId;
    @Nonnull
    private final UserIdentity userIdentity;

    public TopUpStoredValueRequest(
            @Nonnull final Money amount,
            @Nonnull final List<Payment> payments,
            @Nonnull final String type,
            @Nonnull final String requestReference,
            @Nonnull final String ledgerPosition,
            @Nullable final String accountId,
            @Nonnull final UserIdentity userIdentity
    ) {
        this.amount = amount;
        // The payments pass through ImmutableLists.copyOf, and getPayments returns that stored
        // result; a null list must not be passed.
        this.payments = ImmutableLists.copyOf(payments);
        this.type = type;
        this.requestReference = requestReference;
        this.ledgerPosition = ledgerPosition;
        this.accountId = accountId;
        this.userIdentity = userIdentity;
    }

    @Nonnull
    public Money getAmount() {
        return amount;
    }

    @Nonnull
    public List<Payment> getPayments() {
        return payments;
    }

    /**
     * The kind of request, "TOPUP" for a top-up.
     */
    @Nonnull
    public String getType() {
        return type;
    }

    /**
     * A new UUID for each request.
     */
    @Nonnull
    public String getRequestReference() {
        return requestReference;
    }

    @Nonnull
    public String getLedgerPosition() {
        return ledgerPosition;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nonnull
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TopUpStoredValueRequest that = (TopUpStoredValueRequest) o;
        // The direct equals calls on the non-null fields rely on the constructor having received
        // non-null values; the payments must match in order.
        return amount.equals(that.amount)
                && payments.equals(that.payments)
                && type.equals(that.type)
                && requestReference.equals(that.requestReference)
                && ledgerPosition.equals(that.ledgerPosition)
                && Objects.equals(accountId, that.accountId)
                && userIdentity.equals(that.userIdentity);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal requests hash alike; a null
        // accountId counts as 0.
        return Objects.hash(amount, payments, type, requestReference, ledgerPosition, accountId,
                userIdentity);
    }
}
