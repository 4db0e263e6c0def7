/*
 * Reads back card details held in memory by id. The two remove methods take no id and return
 * nothing, so they cannot report a failure.
 */
package com.belsavik.justride.sdk.platform.storage;

import javax.annotation.Nonnull;

/**
 * Holds a payment card number and its security code encrypted in memory, for the order or app
 * they were entered for, until a payment has used them.
 */
public interface PlatformEncryptedMemoryStorage {

    /**
     * @return the card number held for the id, or a success with no value when none is held.
     */
    @Nonnull
    Result<String> getPaymentCardNumber(@Nonnull String id);

    /**
     * @return the security code held for the id, or a success with no value when none is held.
     */
    @Nonnull
    Result<String> getSecurityCode(@Nonnull String id);

    void removePaymentCardNumber();

    void removeSecurityCode();
}
