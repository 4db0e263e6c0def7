/*
 * Collects the parts of a PurchaseRequestV1 through chained setters and creates the request only
 * when build is called. Setters may be called in any order, and a later call replaces an earlier
 * value. Payments are the exception: they add up in the order they are added. build checks that
 * the required parts are present and copies the payments, so the request it returns is not changed
 * by further use of the builder.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.justride.sdk.internal.models.purchase.NewCard;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentMethod;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCard;
import com.belsavik.justride.sdk.jobs.purchase.get.LineItemSummaryListFactory;
import com.belsavik.justride.sdk.models.purchase.LineItem;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds a {@link PurchaseRequestV1}. The request reference, user identity, amount and products
 * must be set, and at least one payment added; payments are sent in the order they are added.
 */
public class PurchaseRequestV1Builder {

    /**
     * Required by build. The other fields, apart from the payments, may stay null and are passed
     * to the request as null.
     */
    @Nullable
    private String requestReference;
    @Nullable
    private UserIdentity userIdentity;
    @Nullable
    private Price amount;
    @Nullable
    private Integer originStationId;
    @Nullable
    private Integer destinationStationId;
    @Nullable
    private List<LineItemSummary> items;
    @Nullable
    private String emailAddress;
    @Nullable
    private String effectivePurchaseDate;
    /**
     * Every add method appends here and nothing clears it, so calling build twice gives two
     * requests with the same payments.
     */
    @Nonnull
    private final List<Payment> payments = new ArrayList<>();

    @Nonnull
    public PurchaseRequestV1Builder setRequestReference(@Nonnull final String requestReference) {
        this.requestReference = requestReference;
        return this;
    }

    @Nonnull
    public PurchaseRequestV1Builder setUserIdentity(@Nonnull final String appId, @Nullable final String accountId) {
        // The account ID may be null, and is stored that way inside the identity.
        this.userIdentity = new UserIdentity(appId, accountId);
        return this;
    }

    /**
     * The amount of the whole purchase; the payments' amounts must add up to it.
     */
    @Nonnull
    public PurchaseRequestV1Builder setAmount(@Nonnull final Price amount) {
        this.amount = amount;
        return this;
    }

    /**
     * @param emailAddress          the guest's receipt address, or null.
     * @param effectivePurchaseDate UTC, or null for now.
     */
    @Nonnull
    public PurchaseRequestV1Builder setProducts(
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nonnull final List<LineItem> lineItems,
            @Nullable final String emailAddress,
            @Nullable final String effectivePurchaseDate) {
        this.originStationId = originStationId;
        this.destinationStationId = destinationStationId;
        // The line items are summarised here, when the products are set, not later in build.
        this.items = new LineItemSummaryListFactory().create(lineItems);
        this.emailAddress = emailAddress;
        this.effectivePurchaseDate = effectivePurchaseDate;
        return this;
    }

    @Nonnull
    public PurchaseRequestV1Builder addNewCard(@Nonnull final Price amount, @Nonnull final NewCard newCard) {
        return addPayment(amount, newCard);
    }

    @Nonnull
    public PurchaseRequestV1Builder addSavedCard(@Nonnull final Price amount, @Nonnull final SavedCard savedCard) {
        return addPayment(amount, savedCard);
    }

    /**
     * Adds a payment of the amount, made without 3DS.
     */
    @Nonnull
    public PurchaseRequestV1Builder addPayment(
            @Nonnull final Price amount,
            @Nonnull final PaymentMethod paymentMethod) {
        // Each payment keeps only the amount value of the Price, not the Price itself.
        payments.add(new Payment(amount.getAmount(), paymentMethod, null));
        return this;
    }

    /**
     * @throws IllegalStateException when a required part is missing.
     */
    @Nonnull
    public PurchaseRequestV1 build() {
        // Only presence is checked; build does not compare the payment amounts with the total.
        // Example: a total of 10.00 with one payment of 4.00 still builds.
        if (requestReference == null || userIdentity == null || amount == null || items == null) {
            throw new IllegalStateException(
                    "The request reference, user identity, amount and products must be set.");
        }
        if (payments.isEmpty()) {
            throw new IllegalStateException("At least one payment must be added.");
        }
        // The payments go in as an unmodifiable copy, so payments added after build cannot alter
        // this request, and neither can callers through the returned list.
        return new PurchaseRequestV1(
                requestReference,
                userIdentity,
                amount,
                originStationId,
                destinationStationId,
                items,
                emailAddress,
                effectivePurchaseDate,
                Collections.unmodifiableList(new ArrayList<>(payments)));
    }
}
