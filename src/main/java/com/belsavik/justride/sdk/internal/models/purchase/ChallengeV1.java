/*
 * Carries the four strings of a version 1 challenge as an immutable value. acsUrl and paReq are
 * marked non-null, while md and termUrl may be absent. Equality and hashing cover all four, with
 * null matching null.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A 3DS version 1 challenge as the payment server sends it.
 */
public class ChallengeV1 {

    @Nonnull
    private final String acsUrl;
    @Nonnull
    private final String paReq;
    @Nullable
    private final String md;
    @Nullable
    private final String termUrl;

    /**
     * The non-null marks are annotations only: nothing here rejects a null acsUrl or paReq, and no
     * string is checked to be a URL.
     */
    public ChallengeV1(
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
        final ChallengeV1 that = (ChallengeV1) o;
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
