/*
 * Holds the app id from the body as one final, possibly null string; header values are not stored
 * in this object. Equality and hashing combine BrokerResponse's comparison with the app id.
 */
package com.belsavik.justride.sdk.internal.models.authentication;

import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The answer to a device install or device login. The body carries the device's app id; the
 * session token and its expiry come in the header.
 */
public class DeviceAuthenticationResponse extends BrokerResponse {

    @Nullable
    private final String appId;

    public DeviceAuthenticationResponse(@Nullable final String appId) {
        this.appId = appId;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    /**
     * Only exact DeviceAuthenticationResponse instances match, with app ids compared by
     * Objects.equals so two null ids count as equal.
     */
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
        final DeviceAuthenticationResponse that = (DeviceAuthenticationResponse) o;
        return Objects.equals(appId, that.appId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), appId);
    }
}
