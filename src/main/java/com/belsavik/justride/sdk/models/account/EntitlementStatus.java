/*
 * Closed set of entitlement states with a lenient parser that turns the server's text into a
 * constant and never fails.
 */
package com.belsavik.justride.sdk.models.account;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The state of an entitlement: waiting for its proof to be checked, in force, cancelled, or past
 * its expiration date.
 */
public enum EntitlementStatus {
    PENDING,
    ACTIVE,
    CANCELLED,
    EXPIRED,
    UNKNOWN;

    /**
     * Matches the status the server gives against the constant's name, ignoring case. Null or any
     * other text gives UNKNOWN.
     */
    @Nonnull
    public static EntitlementStatus parse(@Nullable final String status) {
        // equalsIgnoreCase returns false for null, so a null status runs past every constant and
        // ends at UNKNOWN; "expired" and "EXPIRED" both give EXPIRED, and the text "unknown"
        // matches UNKNOWN itself.
        for (final EntitlementStatus entitlementStatus : values()) {
            if (entitlementStatus.name().equalsIgnoreCase(status)) {
                return entitlementStatus;
            }
        }
        return UNKNOWN;
    }
}
