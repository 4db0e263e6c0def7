/*
 * Carries the four values a top-up request is built from: three account strings and the cached
 * TopUpInfoInternal, all fixed at construction. Instances never change after they are built and
 * compare by value, so two built from the same account and offer are interchangeable.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What a top-up needs besides the payment: the app (wallet) ID, the logged-in account and its
 * email address, and the top-up info cached when the top-up was offered.
 */
public class TopUpVariables {

    @Nonnull
    private final String appId;
    @Nonnull
    private final String accountId;
    @Nullable
    private final String emailAddress;
    @Nonnull
    private final TopUpInfoInternal topUpInfoInternal;

    public TopUpVariables(
            @Nonnull final String appId,
            @Nonnull final String accountId,
            @Nullable final String emailAddress,
            @Nonnull final TopUpInfoInternal topUpInfoInternal
    ) {
        // Arguments are stored without checks; a null appId, accountId or topUpInfoInternal passed
        // despite the annotations is kept here and only surfaces when equals dereferences it.
        this.appId = appId;
        this.accountId = accountId;
        this.emailAddress = emailAddress;
        this.topUpInfoInternal = topUpInfoInternal;
    }

    /**
     * The wallet ID, which the servers know the app by.
     */
    @Nonnull
    public String getAppId() {
        return appId;
    }

    @Nonnull
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    @Nonnull
    public TopUpInfoInternal getTopUpInfoInternal() {
        return topUpInfoInternal;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TopUpVariables that = (TopUpVariables) o;
        // appId, accountId and topUpInfoInternal are called directly and would throw
        // NullPointerException if null. Only the email, the one nullable field, goes through
        // Objects.equals, so two instances without an email still match.
        return appId.equals(that.appId)
                && accountId.equals(that.accountId)
                && Objects.equals(emailAddress, that.emailAddress)
                && topUpInfoInternal.equals(that.topUpInfoInternal);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appId, accountId, emailAddress, topUpInfoInternal);
    }
}
