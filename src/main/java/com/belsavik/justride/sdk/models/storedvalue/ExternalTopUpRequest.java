/*
 * Gathers the eight required values an outside terminal needs to carry out one top-up into one
 * immutable object. The constructor stores the strings and the amount as given and passes the
 * header map through ImmutableMaps.copyOf before keeping it. Equality and hashing cover all eight
 * fields, headers included, so two requests with the same token but different headers are not
 * equal.
 */
package com.belsavik.justride.sdk.models.storedvalue;

import com.belsavik.justride.sdk.helpers.ImmutableMaps;
import com.belsavik.justride.sdk.models.common.Money;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * What an external payment terminal needs to make a top-up itself: the payment server's token and
 * headers, the user, the amount and the ledger position the top-up info was given at.
 */
public class ExternalTopUpRequest {

    @Nonnull
    private final String topUpRequestId;
    @Nonnull
    private final String brandId;
    @Nonnull
    private final String authorizationToken;
    /**
     * Read back through getHeaders. Two maps match when they hold the same entries, whatever order
     * the entries were put in.
     */
    @Nonnull
    private final Map<String, String> headers;
    @Nonnull
    private final String appId;
    @Nonnull
    private final String accountId;
    @Nonnull
    private final Money amount;
    /**
     * Compared by exact text, so two requests at different ledger positions never match.
     */
    @Nonnull
    private final String ledgerPosition;

    public ExternalTopUpRequest(
            @Nonnull final String topUpRequestId,
            @Nonnull final String brandId,
            @Nonnull final String authorizationToken,
            @Nonnull final Map<String, String> headers,
            @Nonnull final String appId,
            @Nonnull final String accountId,
            @Nonnull final Money amount,
            @Nonnull final String ledgerPosition
    ) {
        this.topUpRequestId = topUpRequestId;
        this.brandId = brandId;
        this.authorizationToken = authorizationToken;
        // Goes through ImmutableMaps.copyOf before it is stored, while every other field is kept
        // as passed.
        this.headers = ImmutableMaps.copyOf(headers);
        this.appId = appId;
        this.accountId = accountId;
        this.amount = amount;
        this.ledgerPosition = ledgerPosition;
    }

    /**
     * The ID of the top-up info (the payment session) this request was made for.
     */
    @Nonnull
    public String getTopUpRequestId() {
        return topUpRequestId;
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

    @Nonnull
    public String getAccountId() {
        return accountId;
    }

    /**
     * The amount to top up by, in the currency of the balance.
     */
    @Nonnull
    public Money getAmount() {
        return amount;
    }

    @Nonnull
    public String getLedgerPosition() {
        return ledgerPosition;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ExternalTopUpRequest that = (ExternalTopUpRequest) o;
        // Plain equals works here because every field is non-null by contract. For the headers it
        // means Map.equals, which compares key-value pairs.
        return topUpRequestId.equals(that.topUpRequestId)
                && brandId.equals(that.brandId)
                && authorizationToken.equals(that.authorizationToken)
                && headers.equals(that.headers)
                && appId.equals(that.appId)
                && accountId.equals(that.accountId)
                && amount.equals(that.amount)
                && ledgerPosition.equals(that.ledgerPosition);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, in the same order.
        return Objects.hash(topUpRequestId, brandId, authorizationToken, headers, appId, accountId,
                amount, ledgerPosition);
    }
}
