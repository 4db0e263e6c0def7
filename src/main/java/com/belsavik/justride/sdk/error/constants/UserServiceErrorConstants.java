/*
 * Names the codes 100 to 107 that the broker's user service sends for login, session, account
 * creation and password change failures. The private constructor stops instances.
 */
package com.belsavik.justride.sdk.error.constants;

/**
 * Codes of the errors the broker's user service reports in the "UserServiceError" domain.
 */
public final class UserServiceErrorConstants {

    /**
     * These are the broker's codes, not the SDK's: the use cases map them onto codes of their own
     * domains. Compare them with equals.
     */
    public static final Integer CODE_LOGIN_FAILED = 100;
    /**
     * These numbers clash with SDK codes, for example 100 here and
     * AccountError.CODE_NOT_LOGGED_IN, so check the domain first.
     */
    public static final Integer CODE_BLOCKED = 101;
    public static final Integer CODE_SESSION_EXPIRED = 102;
    public static final Integer CODE_CREATION_FAILED_BAD_EMAIL = 103;
    public static final Integer CODE_CREATION_FAILED_BAD_PASSWORD = 104;
    public static final Integer CODE_CREATION_FAILED_UNAVAILABLE = 105;
    public static final Integer CODE_CHANGE_PASSWORD_FAILED_BAD_PASSWORD = 106;
    public static final Integer CODE_CHANGE_PASSWORD_FAILED_NO_MATCH = 107;

    private UserServiceErrorConstants() {
    }
}
