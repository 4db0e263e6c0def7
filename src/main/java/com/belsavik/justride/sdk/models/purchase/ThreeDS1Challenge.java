/*
 * Carries the values an app needs to run a version 1 challenge. The ACS URL and PaReq are
 * required, and MD and the term URL may be absent. It is an immutable value compared and hashed on
 * all four.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A 3DS version 1 challenge: the app posts PaReq and MD to the card issuer's ACS URL, and the
 * issuer answers to the term URL, where the payment completes.
 */
public class ThreeDS1Challenge {

    @Nonnull
    private final String acsUrl;
    @Nonnull
    private final String paReq;
    /**
     * May be null, and two challenges that both lack it still compare equal on this field.
     */
    @Nullable
    private final String md;
    @Nullable
    private final String termUrl;

    public ThreeDS1Challenge(
            @Nonnull final String acsUrl,
            @Nonnull final String paReq,
            @Nullable final String md,
            @Nullable final String termUrl) {
        this.acsUrl = acsUrl;
        this.paReq = paReq;
        this.md = md;
        this.termUrl = termUrl;
    }

    @Nonnull
    public String getAcsUrl() {
        return acsUrl;
    }

    @Nonnull
    public String getPaReq() {
        return paReq;
    }

    @Nullable
    public String getMd() {
        return md;
    }

    @Nullable
    public String getTermUrl() {
        return termUrl;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ThreeDS1Challenge that = (ThreeDS1Challenge) o;
        // Every field counts, so two challenges with the same ACS URL but a different PaReq are
        // not equal.
        return Objects.equals(acsUrl, that.acsUrl)
                && Objects.equals(paReq, that.paReq)
                && Objects.equals(md, that.md)
                && Objects.equals(termUrl, that.termUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(acsUrl, paReq, md, termUrl);
    }
}
