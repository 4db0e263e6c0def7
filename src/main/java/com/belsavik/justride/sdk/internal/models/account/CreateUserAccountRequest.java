/*
 * Holds the username and password for a new account; an instance starts empty and is filled
 * through setters. Its fields match AccountLoginRequest's, but the getClass check in equals keeps
 * the two request types from ever being equal.
 */
package com.belsavik.justride.sdk.internal.models.account;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Broker request to create an account with a username and password. Both fields stay null until
 * set.
 */
public class CreateUserAccountRequest extends BrokerRequest {

    @Nullable
    private String username;
    @Nullable
    private String password;

    @Nullable
    public String getUsername() {
        return username;
    }

    public void setUsername(@Nullable final String username) {
        this.username = username;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    public void setPassword(@Nullable final String password) {
        this.password = password;
    }

    /**
     * Both fields go through Objects.equals, so two requests with neither field set are equal when
     * BrokerRequest.equals agrees.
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
        final CreateUserAccountRequest that = (CreateUserAccountRequest) o;
        return Objects.equals(username, that.username)
                && Objects.equals(password, that.password);
    }

    /**
     * The hash follows the mutable fields; change them only before the request is put in a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), username, password);
    }
}
