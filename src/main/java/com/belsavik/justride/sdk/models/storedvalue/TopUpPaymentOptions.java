/*
 * Describes which ways of paying a top-up request accepts: the supports3ds and canSave flags, plus
 * lists of saved cards, payment type strings, web payment options and cash payment options. The
 * constructor passes each list through ImmutableLists.copyOf, and the getters return the stored
 * results. Equality compares both flags and all four lists.
 */
package com.belsavik.justride.sdk.models.storedvalue;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.models.purchase.Card;
import com.belsavik.justride.sdk.models.purchase.WebPaymentOption;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * class used in conjunction with {@link TopUpInfo} to contain information about the acceptable
 * payment methods for a given top up request.
 */
public class TopUpPaymentOptions {

    private final boolean supports3ds;
    private final boolean canSave;
    @Nonnull
    private final List<Card> savedCards;
    @Nonnull
    private final List<String> paymentTypes;
    @Nonnull
    private final List<WebPaymentOption> webPaymentOptions;
    @Nonnull
    private final List<CashPaymentOption> cashPaymentOptions;

    /**
     * Each list argument must be non-null by contract; it is handed to ImmutableLists.copyOf, and
     * the returned list is what the field keeps.
     */
    public TopUpPaymentOptions(
        final boolean supports3ds,
        final boolean canSave,
        @Nonnull final List<Card> savedCards,
        @Nonnull final List<String> paymentTypes,
        @Nonnull final List<WebPaymentOption> webPaymentOptions,
        @Nonnull final List<CashPaymentOption> cashPaymentOptions
    ) {
        this.supports3ds = supports3ds;
        this.canSave = canSave;
        this.savedCards = ImmutableLists.copyOf(savedCards);
        this.paymentTypes = ImmutableLists.copyOf(paymentTypes);
        this.webPaymentOptions = ImmutableLists.copyOf(webPaymentOptions);
        this.cashPaymentOptions = ImmutableLists.copyOf(cashPaymentOptions);
    }

    public boolean supports3ds() {
        return supports3ds;
    }

    public boolean canSave() {
        return canSave;
    }

    @Nonnull
    public List<Card> getSavedCards() {
        return savedCards;
    }

    @Nonnull
    public List<String> getPaymentTypes() {
        return paymentTypes;
    }

    @Nonnull
    public List<WebPaymentOption> getWebPaymentOptions() {
        return webPaymentOptions;
    }

    @Nonnull
    public List<CashPaymentOption> getCashPaymentOptions() {
        return cashPaymentOptions;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final TopUpPaymentOptions that = (TopUpPaymentOptions) other;
        // The flags are compared first, so a mismatch there skips the list comparisons.
        // List.equals is order-sensitive, so saved cards [A, B] and [B, A] make two option sets
        // unequal.
        return supports3ds == that.supports3ds &&
                canSave == that.canSave &&
                savedCards.equals(that.savedCards) &&
                paymentTypes.equals(that.paymentTypes) &&
                webPaymentOptions.equals(that.webPaymentOptions) &&
                cashPaymentOptions.equals(that.cashPaymentOptions);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the two booleans, with true hashing as 1231 and false as 1237, and
        // combines them with the four list hashes in argument order.
        return Objects.hash(
            supports3ds,
            canSave,
            savedCards,
            paymentTypes,
            webPaymentOptions,
            cashPaymentOptions
        );
    }
}
