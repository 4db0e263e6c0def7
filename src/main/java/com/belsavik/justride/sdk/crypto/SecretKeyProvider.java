/*
 * Lazily loads or creates a single AES key and caches it in memory. The first call reads the
 * stored bytes and generates and saves a new key only when none are stored; later calls return the
 * cached key. The method is synchronized so that concurrent first calls cannot each generate and
 * save a different key.
 */
package com.belsavik.justride.sdk.crypto;

import com.belsavik.justride.sdk.platform.storage.BrandedFileStorage;
import com.belsavik.justride.sdk.platform.storage.FileStorageException;

import java.security.GeneralSecurityException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides the SDK's master AES key, which protects the keys of the encrypted files. It is made on
 * first use and kept in the app's private files, not the Android Keystore, which the JVM lacks.
 */
public class SecretKeyProvider {

    private static final String KEY_FOLDER_NAME = "keys";
    private static final String KEY_FILE_NAME = "secret_key";
    private static final String KEY_ALGORITHM = "AES";

    @Nonnull
    private final BrandedFileStorage brandedFileStorage;
    @Nonnull
    private final AESKeyGenerator.Factory aesKeyGeneratorFactory;

    /**
     * Null until the first successful call to getSecretKey; after that it is never reassigned for
     * this instance.
     */
    @Nullable
    private SecretKey secretKey;

    public SecretKeyProvider(
            @Nonnull final BrandedFileStorage brandedFileStorage,
            @Nonnull final AESKeyGenerator.Factory aesKeyGeneratorFactory
    ) {
        this.brandedFileStorage = brandedFileStorage;
        this.aesKeyGeneratorFactory = aesKeyGeneratorFactory;
    }

    /**
     * @return the master key, the same one on every call and every start of the app.
     */
    @Nonnull
    public synchronized SecretKey getSecretKey() throws FileStorageException, GeneralSecurityException {
        if (secretKey == null) {
            final byte[] storedKey = brandedFileStorage.getFileContents(KEY_FOLDER_NAME, KEY_FILE_NAME);
            if (storedKey != null) {
                secretKey = new SecretKeySpec(storedKey, KEY_ALGORITHM);
            } else {
                final SecretKey generatedKey = aesKeyGeneratorFactory.create().generateKey();
                // The key is saved before it is cached. If saving throws, secretKey stays null and
                // the next call tries again, generating another key.
                brandedFileStorage.saveFileContents(KEY_FOLDER_NAME, KEY_FILE_NAME, generatedKey.getEncoded());
                secretKey = generatedKey;
            }
        }
        return secretKey;
    }
}
