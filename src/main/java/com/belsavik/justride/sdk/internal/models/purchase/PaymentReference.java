/*
 * Holds the merchant reference the payment server returns for one payment, as an immutable value
 * compared by that string alone.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The payment server's reference for one payment it took.
 */
public class PaymentReference {

    /**
     * May be null. Two references whose merchant references are both null are equal and share a
     * hash, because Objects.equals and Objects.hash both accept null.
     */
    @Nullable
    private final String merchantReference;

    public PaymentReference(
            @Nullable final String merchantReference) {
        this.merchantReference = merchantReference;
    }

    @Nullable
    public String getMerchantReference() {
        return merchantReference;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentReference that = (PaymentReference) o;
        return Objects.equals(merchantReference, that.merchantReference);
    }

    @Override
    public int hashCode() {
        return Objects.hash(merchantReference);
    }
}
