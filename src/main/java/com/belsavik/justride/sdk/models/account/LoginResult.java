/*
 * Login outcomes, with a parser that maps the server's reason text onto a constant and falls back
 * to UNKNOWN instead of throwing.
 */
package com.belsavik.justride.sdk.models.account;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The outcome of a login: logged in, or refused because the account is assigned to another device.
 */
public enum LoginResult {
    SUCCESS,
    FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE,
    UNKNOWN;

    /**
     * Matches the reason the server gives against the constant's name, ignoring case. Null or any
     * other text gives UNKNOWN.
     */
    @Nonnull
    public static LoginResult parse(@Nullable final String reason) {
        // Because equalsIgnoreCase(null) is false, a null reason never matches and reaches the
        // UNKNOWN return; "success" in any case gives SUCCESS.
        for (final LoginResult loginResult : values()) {
            if (loginResult.name().equalsIgnoreCase(reason)) {
                return loginResult;
            }
        }
        return UNKNOWN;
    }
}
