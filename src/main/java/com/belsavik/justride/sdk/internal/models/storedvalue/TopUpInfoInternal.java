/*
 * Holds what is needed to offer a stored value top-up: the payment options, the current balance,
 * the minimum and maximum top-up as Money, a top-up request id and a ledger position. The
 * constructor fills each field once and the getters only read them. equals and hashCode compare
 * all six.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.justride.sdk.models.common.Money;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

public class TopUpInfoInternal {

    @Nonnull
    private final List<PaymentOption> paymentOptionList;
    @Nonnull
    private final Money currentBalance;
    @Nonnull
    private final Money minimumTopUp;
    @Nonnull
    private final Money maximumTopUp;
    @Nonnull
    private final String topUpRequestId;
    @Nonnull
    private final String ledgerPosition;

    /**
     * Values are stored without validation, so the Money amounts come back exactly as passed in.
     * No ordering between minimumTopUp and maximumTopUp is enforced here.
     */
    public TopUpInfoInternal(@Nonnull List<PaymentOption> paymentOptionList, @Nonnull Money currentBalance,
                             @Nonnull Money minimumTopUp, @Nonnull Money maximumTopUp,
                             @Nonnull String topUpRequestId, @Nonnull String ledgerPosition) {
        // Only the payment option list goes through ImmutableLists.copyOf. The other five values
        // are kept as the passed references.
        this.paymentOptionList = ImmutableLists.copyOf(paymentOptionList);
        this.currentBalance = currentBalance;
        this.minimumTopUp = minimumTopUp;
        this.maximumTopUp = maximumTopUp;
        this.topUpRequestId = topUpRequestId;
        this.ledgerPosition = ledgerPosition;
    }

    @Nonnull
    public Money getCurrentBalance() {
        return currentBalance;
    }

    @Nonnull
    public Money getMinimumTopUp() {
        return minimumTopUp;
    }

    @Nonnull
    public Money getMaximumTopUp() {
        return maximumTopUp;
    }

    @Nonnull
    public String getTopUpRequestId() {
        return topUpRequestId;
    }

    @Nonnull
    public String getLedgerPosition() {
        return ledgerPosition;
    }

    @Nonnull
    public List<PaymentOption> getPaymentOptionList() {
        return paymentOptionList;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        TopUpInfoInternal that = (TopUpInfoInternal) object;
        // Each field is @Nonnull and compared with its own equals in declaration order, and the
        // list is compared element by element through List.equals. A null field would throw
        // NullPointerException here.
        return paymentOptionList.equals(that.paymentOptionList) &&
                currentBalance.equals(that.currentBalance) &&
                minimumTopUp.equals(that.minimumTopUp) &&
                maximumTopUp.equals(that.maximumTopUp) &&
                topUpRequestId.equals(that.topUpRequestId) &&
                ledgerPosition.equals(that.ledgerPosition);
    }

    @Override
    public int hashCode() {
        return Objects.hash(paymentOptionList, currentBalance, minimumTopUp, maximumTopUp, topUpRequestId,
                            ledgerPosition);
    }
}
