/*
 * A wallet error type. Every instance gets the fixed domain "wallet", while the code, description
 * and underlying error come from the caller unchecked.
 */
package com.belsavik.justride.sdk.error.wallet;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from reading the wallet and the tickets in it.
 */
public class WalletError extends Error {
    public static final String DOMAIN_WALLET = "wallet";

    public WalletError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_WALLET, code, description, underlyingError);
    }
}
