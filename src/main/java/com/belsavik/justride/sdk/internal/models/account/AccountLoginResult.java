/*
 * Pairs the server's reason text with optional device switch details, both set once in the
 * constructor and never changed. Equality and hashing use only these two fields, with no
 * superclass involved, so a null reason or null details equals another null.
 */
package com.belsavik.justride.sdk.internal.models.account;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The result part of a login response: the reason as the server words it, and the device switch
 * details when the account is assigned to another device.
 */
public class AccountLoginResult {

    @Nullable
    private final String reason;
    @Nullable
    private final AdditionalInfo additionalInfo;

    public AccountLoginResult(@Nullable final String reason, @Nullable final AdditionalInfo additionalInfo) {
        this.reason = reason;
        this.additionalInfo = additionalInfo;
    }

    @Nullable
    public String getReason() {
        return reason;
    }

    @Nullable
    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * The nested details are compared through AdditionalInfo.equals, which checks the device name
     * and both counters.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AccountLoginResult that = (AccountLoginResult) o;
        return Objects.equals(reason, that.reason)
                && Objects.equals(additionalInfo, that.additionalInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(reason, additionalInfo);
    }
}
