/*
 * Defines the error codes 100 to 112 for account-based ticketing and builds errors that all carry
 * the domain "abt" through one of three constructors, which differ only in whether a description,
 * a cause or both are given.
 */
package com.belsavik.justride.sdk.error.abt;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Class containing error codes for Account Based Ticketing.
 */
public class AccountBasedTicketingError extends Error {

    /**
     * The same code values appear in other error domains, so an error is identified by this domain
     * together with its code, not by the code alone.
     */
    public static final String DOMAIN = "abt";

    public static final Integer CODE_UNABLE_TO_READ = 100;

    public static final Integer CODE_UNABLE_TO_SAVE = 101;

    public static final Integer CODE_UNABLE_TO_DELETE = 102;

    public static final Integer CODE_SMART_CARD_DOES_NOT_EXIST = 103;

    public static final Integer CODE_INVENTORY_CONTROL_NUMBER_IS_EMPTY = 104;

    public static final Integer CODE_USER_NOT_LOGGED_IN = 105;

    public static final Integer CODE_USER_ALREADY_ENROLLED_IN_BARCODE_TOKEN_SCHEME = 106;

    public static final Integer CODE_EMPTY_RESPONSE_FROM_NETWORK = 107;

    public static final Integer CODE_NO_BARCODE_TOKEN = 108;

    public static final Integer CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED = 109;

    public static final Integer CODE_NO_BARCODE_SCHEME = 110;

    public static final Integer CODE_SMART_ALREADY_ASSOCIATED = 111;

    public static final Integer CODE_NO_PRIMARY_TAP_AND_RIDE_TOKEN_EXISTS = 112;

    public AccountBasedTicketingError(@Nonnull final Integer code, @Nonnull final String description) {
        super(DOMAIN, code, description);
    }

    /**
     * Passes a null description to the parent, so an error built this way has no text of its own
     * and any explanation comes only from the cause, if one is given.
     */
    public AccountBasedTicketingError(@Nonnull final Integer code, @Nullable final Error cause) {
       super(DOMAIN, code, null, cause);
    }

    public AccountBasedTicketingError(@Nonnull final Integer code, @Nonnull final String description, @Nullable final Error cause) {
        super(DOMAIN, code, description, cause);
    }

}
