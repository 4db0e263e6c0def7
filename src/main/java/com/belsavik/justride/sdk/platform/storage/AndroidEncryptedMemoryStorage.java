/*
 * Keeps two independent slots, one for a card number and one for a security code. Each slot holds
 * the id it was saved for and the value encrypted as UTF-8. All of them share one AES key held in
 * KeyStorageAES under a fixed alias; it is generated and saved the first time encryption or
 * decryption needs it. Every public method is synchronized on the instance, so a slot's id and
 * ciphertext always change together and the key is created at most once per instance. Reading with
 * an id that does not match, or reading an empty slot, is a success holding null. Removal clears a
 * slot without touching the key.
 */
package com.belsavik.justride.sdk.platform.storage;

import com.belsavik.justride.sdk.crypto.AESBytesDecryptor;
import com.belsavik.justride.sdk.crypto.AESBytesEncryptor;
import com.belsavik.justride.sdk.crypto.AESKeyGenerator;
import com.belsavik.justride.sdk.crypto.KeyStorageAES;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.SecretKey;

/**
 * Holds one payment card number and one security code in memory, encrypted with a key of this
 * process only, each given back only for the id it was entered for.
 */
public class AndroidEncryptedMemoryStorage implements PlatformEncryptedMemoryStorage {

    /**
     * Any other holder of the same KeyStorageAES that uses this alias would share the key.
     */
    private static final String KEY_ALIAS = "encryptedMemoryStorage";

    @Nonnull
    private final KeyStorageAES keyStorageAES;
    @Nonnull
    private final AESKeyGenerator.Factory aesKeyGeneratorFactory;
    @Nonnull
    private final AESBytesEncryptor.Factory aesBytesEncryptorFactory;
    @Nonnull
    private final AESBytesDecryptor.Factory aesBytesDecryptorFactory;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    /**
     * Set only together with encryptedPaymentCardNumber and cleared with it, so both are null or
     * both are set.
     */
    @Nullable
    private String paymentCardNumberId;
    @Nullable
    private byte[] encryptedPaymentCardNumber;
    /**
     * Paired with encryptedSecurityCode in the same way as the card number fields.
     */
    @Nullable
    private String securityCodeId;
    @Nullable
    private byte[] encryptedSecurityCode;

    public AndroidEncryptedMemoryStorage(
            @Nonnull final KeyStorageAES keyStorageAES,
            @Nonnull final AESKeyGenerator.Factory aesKeyGeneratorFactory,
            @Nonnull final AESBytesEncryptor.Factory aesBytesEncryptorFactory,
            @Nonnull final AESBytesDecryptor.Factory aesBytesDecryptorFactory,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.keyStorageAES = keyStorageAES;
        this.aesKeyGeneratorFactory = aesKeyGeneratorFactory;
        this.aesBytesEncryptorFactory = aesBytesEncryptorFactory;
        this.aesBytesDecryptorFactory = aesBytesDecryptorFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * Keeps the card number for the id, replacing the one held before.
     */
    @Nonnull
    public synchronized Result<Void> savePaymentCardNumber(
            @Nonnull final String id,
            @Nonnull final String paymentCardNumber
    ) {
        try {
            encryptedPaymentCardNumber = encrypt(paymentCardNumber);
            // The id is assigned only after encryption succeeds, so on failure the previous card
            // number and id stay as they were.
            paymentCardNumberId = id;
            return new Result<>(null, null);
        } catch (final GeneralSecurityException e) {
            return new Result<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }

    /**
     * Keeps the security code for the id, replacing the one held before.
     */
    @Nonnull
    public synchronized Result<Void> saveSecurityCode(
            @Nonnull final String id,
            @Nonnull final String securityCode
    ) {
        try {
            encryptedSecurityCode = encrypt(securityCode);
            // The same ordering as for the card number: a failed encryption leaves the previous
            // code in place.
            securityCodeId = id;
            return new Result<>(null, null);
        } catch (final GeneralSecurityException e) {
            return new Result<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }

    @Nonnull
    @Override
    public synchronized Result<String> getPaymentCardNumber(@Nonnull final String id) {
        // Runs under this instance's lock, so the id and ciphertext read here belong to the same
        // save.
        return getValue(id, paymentCardNumberId, encryptedPaymentCardNumber);
    }

    @Nonnull
    @Override
    public synchronized Result<String> getSecurityCode(@Nonnull final String id) {
        return getValue(id, securityCodeId, encryptedSecurityCode);
    }

    @Override
    public synchronized void removePaymentCardNumber() {
        // Only the references are dropped; no crypto call is made, so this cannot fail.
        paymentCardNumberId = null;
        encryptedPaymentCardNumber = null;
    }

    @Override
    public synchronized void removeSecurityCode() {
        securityCodeId = null;
        encryptedSecurityCode = null;
    }

    @Nonnull
    private Result<String> getValue(
            @Nonnull final String id,
            @Nullable final String heldId,
            @Nullable final byte[] encryptedValue
    ) {
        // A null heldId never equals the given id. For example, after saving for "card-1", asking
        // for "card-2" gives the same success with null as an empty slot.
        if (encryptedValue == null || !id.equals(heldId)) {
            return new Result<>(null, null);
        }
        try {
            // The key is looked up on every read. If it is no longer in KeyStorageAES, a new key
            // is generated and used here, not the one that encrypted the value.
            final byte[] value = aesBytesDecryptorFactory.create(getKey()).decrypt(encryptedValue);
            return new Result<>(new String(value, StandardCharsets.UTF_8), null);
        } catch (final GeneralSecurityException e) {
            return new Result<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }

    @Nonnull
    private byte[] encrypt(@Nonnull final String value) throws GeneralSecurityException {
        return aesBytesEncryptorFactory.create(getKey()).encrypt(value.getBytes(StandardCharsets.UTF_8));
    }

    @Nonnull
    private SecretKey getKey() throws GeneralSecurityException {
        // This check-then-save is protected only by the synchronized methods of this instance, not
        // against other users of KeyStorageAES.
        SecretKey key = keyStorageAES.getKey(KEY_ALIAS);
        if (key == null) {
            key = aesKeyGeneratorFactory.create().generateKey();
            // The key is saved so that later encryptions and decryptions find and use this same
            // key.
            keyStorageAES.saveKey(KEY_ALIAS, key);
        }
        return key;
    }
}
