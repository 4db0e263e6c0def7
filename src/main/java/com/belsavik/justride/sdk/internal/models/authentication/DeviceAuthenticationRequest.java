/*
 * Holds an app id and a password, both set through setters; for an install only the password is
 * set, so appId stays null. Equality and hashing cover both values plus whatever BrokerRequest
 * compares, and because both can change, the hash follows later setter calls.
 */
package com.belsavik.justride.sdk.internal.models.authentication;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The body of a device install or device login request. An install sends only the newly
 * generated password, with no app id; a login sends the stored app id and password.
 */
public class DeviceAuthenticationRequest extends BrokerRequest {

    @Nullable
    private String appId;
    @Nullable
    private String password;

    @Nullable
    public String getAppId() {
        return appId;
    }

    /**
     * Nothing here checks that a password accompanies the app id or that the two are set in any
     * order.
     */
    public void setAppId(@Nullable final String appId) {
        this.appId = appId;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    public void setPassword(@Nullable final String password) {
        this.password = password;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final DeviceAuthenticationRequest that = (DeviceAuthenticationRequest) o;
        return Objects.equals(appId, that.appId) && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), appId, password);
    }
}
