/*
 * Holds the one field every payment kind shares, an optional email address, set once through the
 * protected constructor that each subclass calls.
 */
package com.belsavik.justride.sdk.models.purchase;

import javax.annotation.Nullable;

/**
 * The data an app gives to pay for an order or a top-up, one subclass a kind of payment; any may
 * carry a guest's receipt email address.
 */
public abstract class PaymentData {

    @Nullable
    private final String emailAddress;

    /**
     * Protected, so only subclasses create instances.
     */
    protected PaymentData(@Nullable final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * The receipt address. It is sent only for a user who is not logged in.
     */
    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }
}
