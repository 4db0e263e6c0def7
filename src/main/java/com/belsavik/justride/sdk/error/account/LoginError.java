/*
 * Holds the codes and stock messages for login failures under the domain "account.login". Callers
 * pick a code, pair it with one of the description constants or their own text, and may wrap the
 * underlying error as the cause. Both constructors end in the three-argument one, which passes
 * everything to the parent.
 */
package com.belsavik.justride.sdk.error.account;

import com.belsavik.justride.sdk.error.Error;

public class LoginError extends Error {

    public static final String DOMAIN_ACCOUNT_LOGIN = "account.login";

    /**
     * The codes are not contiguous, and only seven of the nineteen have a matching description
     * constant below; the two device-switch codes, 107 and 126, can share the single device-switch
     * text.
     */
    public static final Integer CODE_ANOTHER_USER_ALREADY_LOGGED_IN = 102;
    public static final Integer CODE_UNEXPECTED_REASON_IN_SERVER_RESPONSE = 104;
    public static final Integer CODE_USERNAME_OR_PASSWORD_INVALID = 105;
    public static final Integer CODE_USER_BLOCKED = 106;
    public static final Integer CODE_DEVICE_SWITCH_INFORMATION_MISSING_FROM_SERVER_RESPONSE = 107;
    public static final Integer CODE_ENTITLEMENT_REQUIRED = 118;
    public static final Integer CODE_SESSION_TOKEN_NULL = 121;
    public static final Integer CODE_FAILED_SAVING_TOKEN_2 = 125;
    public static final Integer CODE_DEVICE_SWITCH_INFORMATION_MISSING_FROM_SERVER_RESPONSE_2 = 126;
    /**
     * From 128 upward these boxed values lie outside the range Java guarantees to cache, so
     * compare codes with equals rather than ==.
     */
    public static final Integer CODE_BAD_SESSION_TOKEN = 128;
    public static final Integer CODE_BLOCKED = 129;
    public static final Integer CODE_INVALID_REQUEST = 130;
    public static final Integer CODE_TOKEN_EXPIRED = 131;
    public static final Integer CODE_CANNOT_PARSE_TOKEN = 132;
    public static final Integer CODE_FAILED_VERIFYING_SIGNATURE = 133;
    public static final Integer CODE_INVALID_TOKEN_FORMAT = 134;
    public static final Integer CODE_BAD_CREDENTIALS = 135;
    public static final Integer CODE_FAILED_PARSING_JSON = 136;
    public static final Integer CODE_FAILED_EXTRACTING_USERNAME_FROM_JWT_TOKEN = 137;

    public static final String DESCRIPTION_ANOTHER_USER_ALREADY_LOGGED_IN = "Another user is currently logged in. Please log out and retry.";
    public static final String DESCRIPTION_USERNAME_OR_PASSWORD_INVALID = "Username or password is invalid.";
    public static final String DESCRIPTION_DEVICE_SWITCH_INFORMATION_MISSING_FROM_SERVER_RESPONSE = "Device switch information missing from server response.";
    public static final String DESCRIPTION_USER_BLOCKED = "User is blocked";
    public static final String DESCRIPTION_ENTITLEMENT_REQUIRED = "The external-authentication entitlement is required for this API";
    public static final String DESCRIPTION_SESSION_TOKEN_NULL = "Missing session token";
    public static final String DESCRIPTION_FAILED_SAVING_TOKEN = "Failed saving the authentication token";

    /**
     * Delegates with a null cause, so the error carries only its code and text.
     */
    public LoginError(final Integer code, final String description) {
        this(code, description, null);
    }

    public LoginError(
            final Integer code,
            final String description,
            final Error cause) {
        super(DOMAIN_ACCOUNT_LOGIN, code, description, cause);
    }

}
