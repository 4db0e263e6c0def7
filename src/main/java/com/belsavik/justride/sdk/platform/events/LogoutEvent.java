/*
 * Immutable event carrying a LoginStatus; it is a separate class from LoginEvent, so EventBus's
 * type filter keeps their subscribers apart.
 */
package com.belsavik.justride.sdk.platform.events;

import com.belsavik.justride.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;

public class LogoutEvent implements Event {

    @Nonnull
    private final LoginStatus loginStatus;

    public LogoutEvent(@Nonnull final LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    @Nonnull
    public LoginStatus getLoginStatus() {
        return loginStatus;
    }
}
