/*
 * Immutable event carrying a user account that may be null; subscribers of this class must handle
 * the null case before using it.
 */
package com.belsavik.justride.sdk.platform.events;

import com.belsavik.justride.sdk.models.account.UserAccount;

import javax.annotation.Nullable;

public class SessionExpiredEvent implements Event {

    @Nullable
    private final UserAccount userAccount;

    public SessionExpiredEvent(@Nullable final UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    @Nullable
    public UserAccount getUserAccount() {
        return userAccount;
    }
}
