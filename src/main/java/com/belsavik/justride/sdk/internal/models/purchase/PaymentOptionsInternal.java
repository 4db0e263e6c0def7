/*
 * Carries the payment options offered to a user: three capability flags, saved cards, payment type
 * strings, web payment options, optional stored value and split payment details, Apple Pay
 * networks and an optional Google Pay option. The constructor fills every field once and the
 * getters return them unchanged. equals and hashCode compare all ten fields by value, so two
 * instances built from equal inputs behave the same as map or set keys.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.models.purchase.Card;
import com.belsavik.justride.sdk.models.purchase.SplitPaymentOptions;
import com.belsavik.justride.sdk.models.purchase.WebPaymentOption;
import com.belsavik.justride.sdk.models.storedvalue.StoredValueInfo;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents the available payment options for the user.
 */
public class PaymentOptionsInternal {

    private final boolean supports3ds;
    private final boolean supportsStoredValue;
    private final boolean canSave;
    @Nonnull
    private final List<Card> savedCards;
    @Nonnull
    private final List<String> paymentTypes;
    @Nonnull
    private final List<WebPaymentOption> webPaymentOptions;
    @Nullable
    private final StoredValueInfo storedValueInfo;
    @Nullable
    private final SplitPaymentOptions splitPaymentOptions;
    @Nonnull
    private final List<String> applePaySupportedNetworks;
    @Nullable
    private final GooglePayPaymentOptionInternal googlePayPaymentOptionInternal;

    /**
     * Parameter order differs from field order: canSave comes first, then supports3ds, then
     * supportsStoredValue. All three are booleans, so swapped arguments still compile. For
     * example, passing (true, false, ...) gives canSave() true and supports3ds() false.
     */
    public PaymentOptionsInternal(
            boolean canSave,
            boolean supports3ds,
            boolean supportsStoredValue,
            @Nonnull List<Card> savedCards,
            @Nonnull List<String> paymentTypes,
            @Nonnull List<WebPaymentOption> webPaymentOptions,
            @Nullable StoredValueInfo storedValueInfo,
            @Nullable SplitPaymentOptions splitPaymentOptions,
            @Nonnull List<String> applePaySupportedNetworks,
            @Nullable GooglePayPaymentOptionInternal googlePayPaymentOptionInternal) {
        this.supports3ds = supports3ds;
        this.supportsStoredValue = supportsStoredValue;
        this.canSave = canSave;
        // These three lists go through ImmutableLists.copyOf. applePaySupportedNetworks below is
        // assigned as the caller's own reference, so later changes to that list show through
        // getApplePaySupportedNetworks and affect equals and hashCode.
        this.savedCards = ImmutableLists.copyOf(savedCards);
        this.paymentTypes = ImmutableLists.copyOf(paymentTypes);
        this.webPaymentOptions = ImmutableLists.copyOf(webPaymentOptions);
        // The two nullable objects and the Google Pay option are kept exactly as given, so callers
        // must null-check what their getters return.
        this.storedValueInfo = storedValueInfo;
        this.splitPaymentOptions = splitPaymentOptions;
        this.applePaySupportedNetworks = applePaySupportedNetworks;
        this.googlePayPaymentOptionInternal = googlePayPaymentOptionInternal;
    }

    public boolean canSave() {
        return canSave;
    }

    public boolean supports3ds() {
        return supports3ds;
    }

    /**
     * Returns whether stored value is supported
     */
    public boolean supportsStoredValue() {
        return supportsStoredValue;
    }

    /**
     * Returns a list of saved cards for this user
     */
    @Nonnull
    public List<Card> getSavedCards() {
        return savedCards;
    }

    /**
     * Returns a list of the supported payment types
     */
    @Nonnull
    public List<String> getPaymentTypes() {
        return paymentTypes;
    }

    /**
     * Returns a list of the web payment options
     */
    @Nonnull
    public List<WebPaymentOption> getWebPaymentOptions() {
        return webPaymentOptions;
    }


    /**
     * Returns the stored value info, or null
     */
    @Nullable
    public StoredValueInfo getStoredValueInfo() {
        return storedValueInfo;
    }

    /**
     * Returns the split payment options
     */
    @Nullable
    public SplitPaymentOptions getSplitPaymentOptions() {
        return splitPaymentOptions;
    }

    @Nonnull
    public List<String> getApplePaySupportedNetworks() {
        return applePaySupportedNetworks;
    }

    @Nullable
    public GooglePayPaymentOptionInternal getGooglePayPaymentOptionInternal() {
        return googlePayPaymentOptionInternal;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PaymentOptionsInternal that = (PaymentOptionsInternal) object;
        // The boolean flags are compared first with ==. The @Nonnull lists use their own equals
        // and would throw NullPointerException if null had been passed for them. The three
        // nullable fields go through Objects.equals.
        return supports3ds == that.supports3ds &&
                supportsStoredValue == that.supportsStoredValue &&
                canSave == that.canSave &&
                savedCards.equals(that.savedCards) &&
                paymentTypes.equals(that.paymentTypes) &&
                webPaymentOptions.equals(that.webPaymentOptions) &&
                Objects.equals(storedValueInfo, that.storedValueInfo) &&
                Objects.equals(splitPaymentOptions, that.splitPaymentOptions) &&
                applePaySupportedNetworks.equals(that.applePaySupportedNetworks) &&
                Objects.equals(googlePayPaymentOptionInternal, that.googlePayPaymentOptionInternal);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the three booleans and combines the same ten fields that equals
        // checks, so equal objects always hash alike.
        return Objects.hash(
                supports3ds,
                supportsStoredValue,
                canSave,
                savedCards,
                paymentTypes,
                webPaymentOptions,
                storedValueInfo,
                splitPaymentOptions,
                applePaySupportedNetworks,
                googlePayPaymentOptionInternal
        );
    }
}
