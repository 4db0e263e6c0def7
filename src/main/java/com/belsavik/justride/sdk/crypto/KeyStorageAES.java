/*
 * Holds AES keys by alias in a HashMap guarded by the instance's own lock. Both accessors are
 * synchronized, so one instance can be shared across threads.
 */
package com.belsavik.justride.sdk.crypto;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.SecretKey;

/**
 * Keeps AES keys in memory only, each under an alias, for as long as the process lives.
 */
public class KeyStorageAES {

    @Nonnull
    private final Map<String, SecretKey> keys = new HashMap<>();

    /**
     * @return the key kept under the alias, or null when there is none.
     */
    @Nullable
    public synchronized SecretKey getKey(@Nonnull final String alias) {
        // Nothing is generated or defaulted here; an alias with no key simply gives null.
        return keys.get(alias);
    }

    /**
     * Keeps the key under the alias, replacing any key kept there before.
     */
    public synchronized void saveKey(@Nonnull final String alias, @Nonnull final SecretKey key) {
        keys.put(alias, key);
    }
}
