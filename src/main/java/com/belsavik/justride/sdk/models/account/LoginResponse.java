/*
 * Immutable result of a login, pairing the parsed LoginResult with an optional account and
 * optional device-switch details, compared by value across all three.
 */
package com.belsavik.justride.sdk.models.account;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The answer to a login: its result, the account, and the device switch information when the
 * account is assigned to another device.
 */
public class LoginResponse {

    @Nullable
    private final DeviceSwitchInformation deviceSwitchInformation;
    @Nonnull
    private final LoginResult loginResult;
    @Nullable
    private final UserAccount userAccount;

    /**
     * The three values are stored as given; no check ties a non-null switch record to a particular
     * result, or requires an account on success.
     */
    public LoginResponse(
            @Nullable final DeviceSwitchInformation deviceSwitchInformation,
            @Nonnull final LoginResult loginResult,
            @Nullable final UserAccount userAccount
    ) {
        this.deviceSwitchInformation = deviceSwitchInformation;
        this.loginResult = loginResult;
        this.userAccount = userAccount;
    }

    /**
     * @return the switch information, or null unless the result is
     * {@link LoginResult#FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE}.
     */
    @Nullable
    public DeviceSwitchInformation getDeviceSwitchInformation() {
        return deviceSwitchInformation;
    }

    @Nonnull
    public LoginResult getLoginResult() {
        return loginResult;
    }

    @Nullable
    public UserAccount getUserAccount() {
        return userAccount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final LoginResponse that = (LoginResponse) o;
        // loginResult is compared with == because it is a non-null enum constant; the two nullable
        // parts go through Objects.equals, which in turn uses their own value equality.
        return Objects.equals(deviceSwitchInformation, that.deviceSwitchInformation)
                && loginResult == that.loginResult
                && Objects.equals(userAccount, that.userAccount);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceSwitchInformation, loginResult, userAccount);
    }
}
