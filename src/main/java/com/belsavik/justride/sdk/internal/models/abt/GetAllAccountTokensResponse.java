/*
 * A value holding the account's token list and its default tap-and-ride token, both of which may
 * be null. equals and hashCode cover both fields with null-tolerant comparison. Nothing here
 * checks that the primary token appears in the list.
 */
package com.belsavik.justride.sdk.internal.models.abt;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The account's tokens: all of them, and the one among them used for tap-and-ride by default,
 * which is null when the account has none.
 */
public class GetAllAccountTokensResponse {

    @Nullable
    private final AccountTokenInternal primaryTapAndRideToken;
    @Nullable
    private final List<AccountTokenInternal> tokens;

    public GetAllAccountTokensResponse(
            @Nullable final AccountTokenInternal primaryTapAndRideToken,
            @Nullable final List<AccountTokenInternal> tokens) {
        this.primaryTapAndRideToken = primaryTapAndRideToken;
        // The list is stored as given, not copied, so later changes its owner makes to it show
        // through getTokens.
        this.tokens = tokens;
    }

    @Nullable
    public AccountTokenInternal getPrimaryTapAndRideToken() {
        return primaryTapAndRideToken;
    }

    /**
     * @return the tokens, or null when the answer listed none.
     */
    @Nullable
    public List<AccountTokenInternal> getTokens() {
        return tokens;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final GetAllAccountTokensResponse that = (GetAllAccountTokensResponse) o;
        // List equality goes element by element in order, so the same tokens in a different order
        // make unequal responses.
        return Objects.equals(primaryTapAndRideToken, that.primaryTapAndRideToken)
                && Objects.equals(tokens, that.tokens);
    }

    @Override
    public int hashCode() {
        return Objects.hash(primaryTapAndRideToken, tokens);
    }
}
