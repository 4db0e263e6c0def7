/*
 * Carries the result of a stored value top-up: an outcome string, a request reference and the
 * payment references, plus a balance, error, currency code and purchase id that may each be null.
 * The constructor sets the values once and the getters read them. equals and hashCode compare all
 * seven fields.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.internal.models.purchase.PaymentReference;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TopUpStoredValueResponse {

    /**
     * This is a boxed Integer, so it can be null. Unboxing a null into an int throws
     * NullPointerException, so callers should check it before using it as a number.
     */
    @Nullable
    private Integer balance;
    @Nullable
    private String error;
    @Nonnull
    private String outcome;
    @Nullable
    private String currencyCode;
    @Nonnull
    private List<PaymentReference> paymentReferences;
    @Nullable
    private String purchaseId;
    @Nonnull
    private String requestReference;

    public TopUpStoredValueResponse(@Nullable Integer balance, @Nullable String error, @Nonnull String outcome,
                                    @Nullable String currencyCode, @Nonnull List<PaymentReference> paymentReferences,
                                    @Nullable String purchaseId, @Nonnull String requestReference) {
        this.balance = balance;
        this.error = error;
        this.outcome = outcome;
        this.currencyCode = currencyCode;
        // The list is stored as the caller's reference with no copy, so later changes to it appear
        // in getPaymentReferences and in equals and hashCode.
        this.paymentReferences = paymentReferences;
        this.purchaseId = purchaseId;
        this.requestReference = requestReference;
    }

    @Nullable
    public Integer getBalance() {
        return balance;
    }

    @Nullable
    public String getError() {
        return error;
    }

    @Nonnull
    public String getOutcome() {
        return outcome;
    }

    @Nullable
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Nonnull
    public List<PaymentReference> getPaymentReferences() {
        return paymentReferences;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nonnull
    public String getRequestReference() {
        return requestReference;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        TopUpStoredValueResponse that = (TopUpStoredValueResponse) object;
        // The four nullable fields use Objects.equals, where two nulls match. outcome,
        // paymentReferences and requestReference use their own equals and must be non-null. For
        // example, two replies with null balance, null purchaseId and otherwise equal fields
        // compare equal.
        return Objects.equals(balance, that.balance) &&
                Objects.equals(error, that.error) &&
                outcome.equals(that.outcome) &&
                Objects.equals(currencyCode, that.currencyCode) &&
                paymentReferences.equals(that.paymentReferences) &&
                Objects.equals(purchaseId, that.purchaseId) &&
                requestReference.equals(that.requestReference);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                balance, error, outcome, currencyCode, paymentReferences, purchaseId, requestReference);
    }
}
