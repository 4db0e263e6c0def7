/*
 * Immutable pair of the device's app id and password, both nullable, compared by value.
 */
package com.belsavik.justride.sdk.models.authentication;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The credentials this device logs in to the broker with: the app id the broker gave it at
 * install, and the password the device generated for it.
 */
public class DeviceAccount {

    @Nullable
    private final String appId;
    @Nullable
    private final String password;

    public DeviceAccount(@Nullable final String appId, @Nullable final String password) {
        this.appId = appId;
        this.password = password;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final DeviceAccount that = (DeviceAccount) o;
        // Equality and the hash include the password, so two records with the same app id but
        // different passwords are treated as different accounts.
        return Objects.equals(appId, that.appId) && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appId, password);
    }
}
