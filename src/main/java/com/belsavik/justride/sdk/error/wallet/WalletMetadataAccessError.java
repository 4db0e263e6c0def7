/*
 * An error type for failures to store ticket metadata. It fixes the domain to
 * "wallet.metadata.access" and passes the caller's code, description and underlying error to Error
 * unchanged.
 */
package com.belsavik.justride.sdk.error.wallet;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error that has occurred while trying to read/write the wallet's ticket metadata.
 */
public class WalletMetadataAccessError extends Error {
    public static final String DOMAIN_WALLET_METADATA_ACCESS = "wallet.metadata.access";

    /**
     * Codes follow the other access errors: 100 read, 101 write and 102 delete; only write is
     * reported here.
     */
    public static final Integer CODE_WRITE_FAILED = 101;

    public WalletMetadataAccessError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        // The code is not checked, so a code other than CODE_WRITE_FAILED passes through as given.
        super(DOMAIN_WALLET_METADATA_ACCESS, code, description, underlyingError);
    }
}
