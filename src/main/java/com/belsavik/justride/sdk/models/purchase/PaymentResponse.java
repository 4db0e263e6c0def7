/*
 * Holds the reply to a payment request as a value object. It has a required result string and
 * three optional parts: a purchase id, a merchant reference and a ThreeDS1Challenge. All four are
 * fixed at construction and compared field by field.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PaymentResponse {

    @Nonnull
    private final String result;
    @Nullable
    private final String purchaseId;
    @Nullable
    private final String merchantReference;
    @Nullable
    private final ThreeDS1Challenge threeDS1Challenge;

    /**
     * Stores the arguments as given with no null check, so a null result only shows up later, when
     * equals dereferences it.
     */
    public PaymentResponse(
        @Nonnull final String result,
        @Nullable final String purchaseId,
        @Nullable final String merchantReference,
        @Nullable final ThreeDS1Challenge threeDS1Challenge
    ) {
        this.result = result;
        this.purchaseId = purchaseId;
        this.merchantReference = merchantReference;
        this.threeDS1Challenge = threeDS1Challenge;
    }

    @Nonnull
    public String getResult() {
        return result;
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
    public ThreeDS1Challenge getThreeDS1Challenge() {
        return threeDS1Challenge;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        // The getClass comparison means an instance of a subclass never equals a plain
        // PaymentResponse, even when every field matches.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final PaymentResponse that = (PaymentResponse) other;
        // result is called directly because it is required by contract; the three optional fields
        // go through Objects.equals, which counts two nulls as equal.
        return result.equals(that.result) &&
                Objects.equals(purchaseId, that.purchaseId) &&
                Objects.equals(merchantReference, that.merchantReference) &&
                Objects.equals(threeDS1Challenge, that.threeDS1Challenge);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal responses always share a hash
        // code.
        return Objects.hash(result, purchaseId, merchantReference, threeDS1Challenge);
    }
}
