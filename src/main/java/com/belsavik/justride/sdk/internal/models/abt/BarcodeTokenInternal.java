/*
 * An immutable pair of token id and payload data with value equality on both fields, so two tokens
 * read at different times compare equal when their text matches.
 */
package com.belsavik.justride.sdk.internal.models.abt;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The account's barcode token as the broker gives it and the device stores it: its id and the
 * payload data every barcode of it carries.
 */
public class BarcodeTokenInternal {

    @Nonnull
    private final String tokenId;
    @Nonnull
    private final String payloadData;

    public BarcodeTokenInternal(@Nonnull final String tokenId, @Nonnull final String payloadData) {
        this.tokenId = tokenId;
        this.payloadData = payloadData;
    }

    @Nonnull
    public String getTokenId() {
        return tokenId;
    }

    @Nonnull
    public String getPayloadData() {
        return payloadData;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BarcodeTokenInternal that = (BarcodeTokenInternal) o;
        // Both fields are non-null, so equals is called on them directly; a token with the same id
        // but different payload data counts as a different token.
        return tokenId.equals(that.tokenId) && payloadData.equals(that.payloadData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tokenId, payloadData);
    }
}
