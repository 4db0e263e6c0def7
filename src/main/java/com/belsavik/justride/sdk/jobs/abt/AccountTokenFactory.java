/*
 * Converts the broker's token records into public AccountToken values, either one at a time or as
 * a whole list, copying only the token id, type and inventory control number; the list form calls
 * the single form for each item.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.internal.models.abt.AccountTokenInternal;
import com.belsavik.justride.sdk.models.abt.AccountToken;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Makes the public account tokens from those the broker lists.
 */
public class AccountTokenFactory {

    @Nonnull
    public AccountToken create(@Nonnull final AccountTokenInternal accountToken) {
        return new AccountToken(
                accountToken.getTokenId(),
                accountToken.getTokenType(),
                accountToken.getInventoryControlNumber()
        );
    }

    /**
     * @return the tokens in the same order; an empty list for null.
     */
    @Nonnull
    public List<AccountToken> create(@Nullable final List<AccountTokenInternal> accountTokens) {
        // A new list is built even when the input is not null, so the caller's list is never
        // handed back and changes to the result do not reach it.
        final List<AccountToken> result = new ArrayList<>();
        if (accountTokens != null) {
            for (final AccountTokenInternal accountToken : accountTokens) {
                // A null element is passed straight to the single-token create, which throws a
                // NullPointerException on its first getter call.
                result.add(create(accountToken));
            }
        }
        return result;
    }
}
