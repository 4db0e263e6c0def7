/*
 * Bundles three yes/no flags, the saved cards, the payment type names, the web options, and
 * optional stored value, split payment and Google Pay details into one immutable value. The
 * constructor takes each value once: the three lists go through ImmutableLists.copyOf and the rest
 * are stored as given. Equality and hashing cover all nine fields, comparing nested Card and
 * option objects through their own equals.
 */
package com.belsavik.justride.sdk.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.models.storedvalue.StoredValueInfo;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The ways a finalised order can be paid.
 */
public class PaymentOptions {

    /**
     * Primitive flags, so they are never null. Their getters take the field's name without a get
     * prefix, unlike the other getters here.
     */
    private final boolean canSave;
    private final boolean supports3ds;
    private final boolean supportsStoredValue;
    @Nonnull
    private final List<Card> savedCards;
    /**
     * Types are plain strings, not an enum, so the constructor accepts any text, including values
     * this class knows nothing about.
     */
    @Nonnull
    private final List<String> paymentTypes;
    @Nonnull
    private final List<WebPaymentOption> webPaymentOptions;
    /**
     * Null is allowed for each of the three optional details. supportsStoredValue is stored
     * separately, and the constructor does not check that it agrees with storedValueInfo.
     */
    @Nullable
    private final StoredValueInfo storedValueInfo;
    @Nullable
    private final SplitPaymentOptions splitPaymentOptions;
    @Nullable
    private final GooglePayPaymentOption googlePayPaymentOption;

    public PaymentOptions(
            final boolean canSave,
            final boolean supports3ds,
            final boolean supportsStoredValue,
            @Nonnull final List<Card> savedCards,
            @Nonnull final List<String> paymentTypes,
            @Nonnull final List<WebPaymentOption> webPaymentOptions,
            @Nullable final StoredValueInfo storedValueInfo,
            @Nullable final SplitPaymentOptions splitPaymentOptions,
            @Nullable final GooglePayPaymentOption googlePayPaymentOption) {
        this.canSave = canSave;
        this.supports3ds = supports3ds;
        this.supportsStoredValue = supportsStoredValue;
        this.savedCards = ImmutableLists.copyOf(savedCards);
        this.paymentTypes = ImmutableLists.copyOf(paymentTypes);
        this.webPaymentOptions = ImmutableLists.copyOf(webPaymentOptions);
        this.storedValueInfo = storedValueInfo;
        this.splitPaymentOptions = splitPaymentOptions;
        this.googlePayPaymentOption = googlePayPaymentOption;
    }

    /**
     * Whether a new card can be saved while paying.
     */
    public boolean canSave() {
        return canSave;
    }

    public boolean supports3ds() {
        return supports3ds;
    }

    public boolean supportsStoredValue() {
        return supportsStoredValue;
    }

    @Nonnull
    public List<Card> getSavedCards() {
        return savedCards;
    }

    /**
     * The payment types offered, for example "CARD" or "GOOGLE_PAY".
     */
    @Nonnull
    public List<String> getPaymentTypes() {
        return paymentTypes;
    }

    @Nonnull
    public List<WebPaymentOption> getWebPaymentOptions() {
        return webPaymentOptions;
    }

    @Nullable
    public StoredValueInfo getStoredValueInfo() {
        return storedValueInfo;
    }

    /**
     * Null when the order cannot be split across two payments.
     */
    @Nullable
    public SplitPaymentOptions getSplitPaymentOptions() {
        return splitPaymentOptions;
    }

    /**
     * Null when Google Pay is not offered.
     */
    @Nullable
    public GooglePayPaymentOption getGooglePayPaymentOption() {
        return googlePayPaymentOption;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentOptions that = (PaymentOptions) o;
        // The flags are compared with == first, then the lists element by element in order, so the
        // same saved cards in a different order make two option sets unequal.
        return canSave == that.canSave
                && supports3ds == that.supports3ds
                && supportsStoredValue == that.supportsStoredValue
                && Objects.equals(savedCards, that.savedCards)
                && Objects.equals(paymentTypes, that.paymentTypes)
                && Objects.equals(webPaymentOptions, that.webPaymentOptions)
                && Objects.equals(storedValueInfo, that.storedValueInfo)
                && Objects.equals(splitPaymentOptions, that.splitPaymentOptions)
                && Objects.equals(googlePayPaymentOption, that.googlePayPaymentOption);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the three booleans and treats a null optional detail as 0, keeping
        // the hash consistent with equals over all nine fields.
        return Objects.hash(
                canSave, supports3ds, supportsStoredValue, savedCards, paymentTypes,
                webPaymentOptions, storedValueInfo, splitPaymentOptions, googlePayPaymentOption);
    }
}
