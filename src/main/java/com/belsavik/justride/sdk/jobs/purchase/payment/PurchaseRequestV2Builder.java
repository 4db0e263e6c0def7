/*
 * Collects the two halves of a second-format purchase request and assembles them into a
 * PurchaseRequestV2. The two halves are the payment authorisation and the products. The
 * card-specific setters pass into setAuthRequest, which derives the Payment from the price and
 * stores the user identity, and setProducts turns SDK line items into summaries. The halves may be
 * set in either order, and calling a setter again overwrites its half. Each build makes a new
 * request from the fields held at that moment.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.justride.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.justride.sdk.internal.models.purchase.NewCard;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentMethod;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV2;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCard;
import com.belsavik.justride.sdk.jobs.purchase.get.LineItemSummaryListFactory;
import com.belsavik.justride.sdk.models.purchase.LineItem;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds a {@link PurchaseRequestV2}: one payment authorisation, which may ask for 3DS, and the
 * products. Both must be set before build.
 */
public class PurchaseRequestV2Builder {

    /**
     * The caller's reference for this purchase; set only by setAuthRequest and required by build.
     */
    @Nullable
    private String requestReference;
    @Nullable
    private UserIdentity userIdentity;
    /**
     * The whole price; setAuthRequest also copies its amount into the payment, so the price and
     * the payment always agree.
     */
    @Nullable
    private Price amount;
    @Nullable
    private String returnUrl;
    /**
     * Built by setAuthRequest from the amount, the payment method and the 3DS versions; nothing
     * sets it on its own.
     */
    @Nullable
    private Payment payment;
    /**
     * Optional, like the destination, email address and purchase date: build accepts null for all
     * four.
     */
    @Nullable
    private Integer originStationId;
    @Nullable
    private Integer destinationStationId;
    /**
     * Summaries made from the caller's line items; null until setProducts is called, and build
     * refuses that.
     */
    @Nullable
    private List<LineItemSummary> items;
    @Nullable
    private String emailAddress;
    /**
     * Passed to the request as the given text; no parsing or checking happens here.
     */
    @Nullable
    private String effectivePurchaseDate;

    @Nonnull
    public PurchaseRequestV2Builder setAuthRequestForNewCard(
            @Nonnull final Price amount,
            @Nonnull final String returnUrl,
            @Nonnull final NewCard newCard,
            @Nonnull final String requestReference,
            @Nonnull final String appId,
            @Nullable final String accountId,
            @Nonnull final List<String> supported3DSVersions) {
        // Hands the NewCard on as the payment method, so the fields set and the result are exactly
        // those of setAuthRequest.
        return setAuthRequest(amount, returnUrl, newCard, requestReference, appId, accountId, supported3DSVersions);
    }

    @Nonnull
    public PurchaseRequestV2Builder setAuthRequestForSavedCard(
            @Nonnull final Price amount,
            @Nonnull final String returnUrl,
            @Nonnull final SavedCard savedCard,
            @Nonnull final String requestReference,
            @Nonnull final String appId,
            @Nullable final String accountId,
            @Nonnull final List<String> supported3DSVersions) {
        // Same path as the new-card setter, with the saved card as the payment method.
        return setAuthRequest(amount, returnUrl, savedCard, requestReference, appId, accountId, supported3DSVersions);
    }

    /**
     * Sets the one payment: the whole amount, taken by the payment method, with the 3DS versions
     * the app can handle a challenge of.
     *
     * @param returnUrl where a 3DS challenge returns to; empty for the payment server's own page.
     */
    @Nonnull
    public PurchaseRequestV2Builder setAuthRequest(
            @Nonnull final Price amount,
            @Nonnull final String returnUrl,
            @Nonnull final PaymentMethod paymentMethod,
            @Nonnull final String requestReference,
            @Nonnull final String appId,
            @Nullable final String accountId,
            @Nonnull final List<String> supported3DSVersions) {
        this.amount = amount;
        this.returnUrl = returnUrl;
        // The payment is given the same amount as the price, so this one payment covers the whole
        // purchase.
        this.payment = new Payment(amount.getAmount(), paymentMethod, new Auth3DSOptions(supported3DSVersions));
        this.requestReference = requestReference;
        // accountId may be null, so a guest purchase still gets an identity, built with the app ID
        // and a null account ID.
        this.userIdentity = new UserIdentity(appId, accountId);
        return this;
    }

    /**
     * @param emailAddress          the guest's receipt address, or null.
     * @param effectivePurchaseDate UTC, or null for now.
     */
    @Nonnull
    public PurchaseRequestV2Builder setProducts(
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nonnull final List<LineItem> lineItems,
            @Nullable final String emailAddress,
            @Nullable final String effectivePurchaseDate) {
        this.originStationId = originStationId;
        this.destinationStationId = destinationStationId;
        // The line items are turned into summaries here, when the products are set, not in build.
        this.items = new LineItemSummaryListFactory().create(lineItems);
        this.emailAddress = emailAddress;
        this.effectivePurchaseDate = effectivePurchaseDate;
        return this;
    }

    /**
     * @throws IllegalStateException when the authorisation or the products are not set.
     */
    @Nonnull
    public PurchaseRequestV2 build() {
        // setAuthRequest is the only place these five fields are set, so this check fails when it
        // has not been called.
        if (requestReference == null || userIdentity == null || amount == null || returnUrl == null
                || payment == null) {
            throw new IllegalStateException("The payment authorisation must be set.");
        }
        // Checked after the authorisation, so when neither half is set, the message names the
        // authorisation.
        if (items == null) {
            throw new IllegalStateException("The products must be set.");
        }
        return new PurchaseRequestV2(
                requestReference,
                userIdentity,
                amount,
                returnUrl,
                payment,
                originStationId,
                destinationStationId,
                items,
                emailAddress,
                effectivePurchaseDate);
    }
}
