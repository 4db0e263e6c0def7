/*
 * Extends the broker answer base with one nullable fee, set by the constructor. The header and
 * errors come from the base and are set afterwards through its setters.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The broker's answer to a fee calculation.
 */
public class CalculateFeeResponse extends BrokerResponse {

    @Nullable
    private final Price transactionFee;

    public CalculateFeeResponse(
            @Nullable final Price transactionFee) {
        this.transactionFee = transactionFee;
    }

    /**
     * Null when the order carries no fee.
     */
    @Nullable
    public Price getTransactionFee() {
        return transactionFee;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Base equality covers the header and the error list, so two answers with the same fee but
        // different errors are unequal.
        if (!super.equals(o)) {
            return false;
        }
        final CalculateFeeResponse that = (CalculateFeeResponse) o;
        return Objects.equals(transactionFee, that.transactionFee);
    }

    @Override
    public int hashCode() {
        // Includes super.hashCode so the hash tracks the same fields that equals compares.
        return Objects.hash(super.hashCode(), transactionFee);
    }
}
