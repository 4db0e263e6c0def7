/*
 * Gathers the values for an outside payment into one immutable object, set in a single constructor
 * call and never computed or changed afterwards. Each getter returns what the constructor stored,
 * and the header map and line item list are first passed through ImmutableMaps and ImmutableLists.
 * Equality and hashing use all eleven fields, so two requests match only when every value matches,
 * including the token and each header.
 */
package com.belsavik.justride.sdk.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.helpers.ImmutableMaps;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What an external payment terminal needs to make the purchase of a finalised order itself:
 * the payment server's token and headers, the user, the amount and the products.
 */
public class ExternalPaymentRequest {

    @Nonnull
    private final String finalisedOrderId;
    @Nullable
    private final String identifier;
    @Nonnull
    private final String brandId;
    @Nonnull
    private final String authorizationToken;
    @Nonnull
    private final Map<String, String> headers;
    @Nonnull
    private final String appId;
    @Nullable
    private final String accountId;
    @Nonnull
    private final Price amount;
    @Nonnull
    private final List<LineItem> lineItems;
    /**
     * Station ids are boxed Integer values so that null is possible; a plain int would force some
     * number to be stored instead.
     */
    @Nullable
    private final Integer originStationId;
    @Nullable
    private final Integer destinationStationId;

    /**
     * Arguments come in field order. Identifier, accountId and the two station ids may be null;
     * the rest are declared non-null but not checked.
     */
    public ExternalPaymentRequest(
            @Nonnull final String finalisedOrderId,
            @Nullable final String identifier,
            @Nonnull final String brandId,
            @Nonnull final String authorizationToken,
            @Nonnull final Map<String, String> headers,
            @Nonnull final String appId,
            @Nullable final String accountId,
            @Nonnull final Price amount,
            @Nonnull final List<LineItem> lineItems,
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId) {
        this.finalisedOrderId = finalisedOrderId;
        this.identifier = identifier;
        this.brandId = brandId;
        this.authorizationToken = authorizationToken;
        // The header map goes through ImmutableMaps.copyOf before it is stored, and the line items
        // go through ImmutableLists.copyOf the same way; the getters return those results.
        this.headers = ImmutableMaps.copyOf(headers);
        this.appId = appId;
        this.accountId = accountId;
        this.amount = amount;
        this.lineItems = ImmutableLists.copyOf(lineItems);
        this.originStationId = originStationId;
        this.destinationStationId = destinationStationId;
    }

    @Nonnull
    public String getFinalisedOrderId() {
        return finalisedOrderId;
    }

    /**
     * The app's string for matching the terminal's answers.
     */
    @Nullable
    public String getIdentifier() {
        return identifier;
    }

    @Nonnull
    public String getBrandId() {
        return brandId;
    }

    /**
     * The payment server token, sent as "Authorization: Bearer TOKEN".
     */
    @Nonnull
    public String getAuthorizationToken() {
        return authorizationToken;
    }

    /**
     * The device headers the payment server expects.
     */
    @Nonnull
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nonnull
    public String getAppId() {
        return appId;
    }

    /**
     * The logged-in user's account, or null for a guest.
     */
    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nonnull
    public Price getAmount() {
        return amount;
    }

    @Nonnull
    public List<LineItem> getLineItems() {
        return lineItems;
    }

    @Nullable
    public Integer getOriginStationId() {
        return originStationId;
    }

    @Nullable
    public Integer getDestinationStationId() {
        return destinationStationId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ExternalPaymentRequest that = (ExternalPaymentRequest) o;
        // Maps compare by their entries regardless of order, but lists compare element by element
        // in order. Two requests with the same products in a different order are therefore
        // unequal.
        return Objects.equals(finalisedOrderId, that.finalisedOrderId)
                && Objects.equals(identifier, that.identifier)
                && Objects.equals(brandId, that.brandId)
                && Objects.equals(authorizationToken, that.authorizationToken)
                && Objects.equals(headers, that.headers)
                && Objects.equals(appId, that.appId)
                && Objects.equals(accountId, that.accountId)
                && Objects.equals(amount, that.amount)
                && Objects.equals(lineItems, that.lineItems)
                && Objects.equals(originStationId, that.originStationId)
                && Objects.equals(destinationStationId, that.destinationStationId);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal requests always hash alike;
        // a null field counts as 0 rather than failing.
        return Objects.hash(
                finalisedOrderId, identifier, brandId, authorizationToken, headers, appId,
                accountId, amount, lineItems, originStationId, destinationStationId);
    }
}
