/*
 * A small working replacement for the maker's separate encryption library (EncryptME), written
 * from its callers in the SDK (SDKEncryptionManager). Only the members they use are here.
 */
package com.belsavik.encryptme;

import javax.annotation.Nonnull;

/**
 * Makes {@link EncryptME} instances.
 */
public final class EncryptMEFactory {

    private EncryptMEFactory() {
    }

    /**
     * @param nativeImplementation every caller passes false. This stand-in has only its JDK-backed
     *                             implementation, so the flag changes nothing.
     * @return a new instance with no AES key set and its own random number generator.
     */
    @Nonnull
    public static EncryptME getEncryptME(final boolean nativeImplementation) {
        return new EncryptME();
    }
}
