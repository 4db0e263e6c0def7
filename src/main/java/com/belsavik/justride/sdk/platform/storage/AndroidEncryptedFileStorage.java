/*
 * Wraps BrandedFileStorage so that file contents are encrypted on save and decrypted on read. Each
 * save generates a fresh file key and encrypts it with the master key from SecretKeyProvider. The
 * contents are encrypted with the file key, and the file holds a 4-byte length, the encrypted key,
 * then the encrypted contents. Reads split that layout, decrypt the file key with the master key,
 * then decrypt the contents. containsFile, getLastModifiedDate and the deletes pass straight
 * through with no crypto. Every checked exception is turned into a failed Result by
 * ExceptionToErrorConverter, so no public method throws it.
 */
package com.belsavik.justride.sdk.platform.storage;

import com.belsavik.justride.sdk.crypto.AESBytesDecryptor;
import com.belsavik.justride.sdk.crypto.AESBytesEncryptor;
import com.belsavik.justride.sdk.crypto.AESKeyGenerator;
import com.belsavik.justride.sdk.crypto.SecretKeyProvider;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps files encrypted in the {@link BrandedFileStorage}, each with its own AES-GCM key that the
 * {@link SecretKeyProvider}'s master key encrypts.
 */
public class AndroidEncryptedFileStorage implements PlatformEncryptedFileStorage {

    /**
     * The width of the int that putInt writes and getInt reads, in big-endian order.
     */
    private static final int LENGTH_BYTE_COUNT = 4;
    /**
     * The algorithm name used to rebuild the file key from its decrypted raw bytes.
     */
    private static final String KEY_ALGORITHM = "AES";

    @Nonnull
    private final BrandedFileStorage brandedFileStorage;
    @Nonnull
    private final AESKeyGenerator.Factory aesKeyGeneratorFactory;
    @Nonnull
    private final AESBytesDecryptor.Factory aesBytesDecryptorFactory;
    @Nonnull
    private final AESBytesEncryptor.Factory aesBytesEncryptorFactory;
    @Nonnull
    private final SecretKeyProvider secretKeyProvider;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public AndroidEncryptedFileStorage(
            @Nonnull final BrandedFileStorage brandedFileStorage,
            @Nonnull final AESKeyGenerator.Factory aesKeyGeneratorFactory,
            @Nonnull final AESBytesDecryptor.Factory aesBytesDecryptorFactory,
            @Nonnull final AESBytesEncryptor.Factory aesBytesEncryptorFactory,
            @Nonnull final SecretKeyProvider secretKeyProvider,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.brandedFileStorage = brandedFileStorage;
        this.aesKeyGeneratorFactory = aesKeyGeneratorFactory;
        this.aesBytesDecryptorFactory = aesBytesDecryptorFactory;
        this.aesBytesEncryptorFactory = aesBytesEncryptorFactory;
        this.secretKeyProvider = secretKeyProvider;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Nonnull
    @Override
    public Result<byte[]> getFileContents(@Nonnull final String folderName, @Nonnull final String fileName) {
        try {
            final byte[] fileBytes = brandedFileStorage.getFileContents(folderName, fileName);
            if (fileBytes == null) {
                // A missing file is a success with null, not a failure, so callers can tell
                // absence apart from an error.
                return new Result<>(null, null);
            }
            return new Result<>(decrypt(fileBytes), null);
        } catch (final FileStorageException | GeneralSecurityException e) {
            return new Result<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }

    @Nonnull
    @Override
    public Result<Void> saveFileContents(
            @Nonnull final String folderName,
            @Nonnull final String fileName,
            @Nonnull final byte[] contents
    ) {
        try {
            // The whole file is rewritten on each save, with a key that no earlier save used.
            brandedFileStorage.saveFileContents(folderName, fileName, encrypt(contents));
            return new Result<>(null, null);
        } catch (final FileStorageException | GeneralSecurityException e) {
            return new Result<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }

    @Nonnull
    @Override
    public Result<Boolean> containsFile(@Nonnull final String folderName, @Nonnull final String fileName) {
        try {
            // Only the file's presence is checked, so this is true even for a file that would not
            // decrypt.
            return new Result<>(brandedFileStorage.containsFile(folderName, fileName), null);
        } catch (final FileStorageException e) {
            return new Result<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }

    @Nonnull
    @Override
    public Result<Date> getLastModifiedDate(@Nonnull final String folderName, @Nonnull final String fileName) {
        try {
            // The date comes from the stored file, so it reflects the last save, not any
            // decryption.
            return new Result<>(brandedFileStorage.getLastModifiedDate(folderName, fileName), null);
        } catch (final FileStorageException e) {
            return new Result<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }

    @Nonnull
    @Override
    public Result<Void> deleteFile(@Nonnull final String folderName, @Nonnull final String fileName) {
        try {
            brandedFileStorage.deleteFile(folderName, fileName);
            return new Result<>(null, null);
        } catch (final FileStorageException e) {
            return new Result<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }

    @Nonnull
    @Override
    public Result<Void> deleteFiles(@Nonnull final String folderName) {
        try {
            // Removes every file in the folder, such as all credentials at once.
            brandedFileStorage.deleteFiles(folderName);
            return new Result<>(null, null);
        } catch (final FileStorageException e) {
            return new Result<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }

    @Nonnull
    private byte[] encrypt(@Nonnull final byte[] contents) throws FileStorageException, GeneralSecurityException {
        // A new key for every call, so no two saves share a file key.
        final SecretKey fileKey = aesKeyGeneratorFactory.create().generateKey();
        // The master key is fetched again on each save, and only the file key's raw bytes are
        // encrypted with it.
        final byte[] encryptedKey = aesBytesEncryptorFactory
                .create(secretKeyProvider.getSecretKey())
                .encrypt(fileKey.getEncoded());
        final byte[] encryptedContents = aesBytesEncryptorFactory.create(fileKey).encrypt(contents);

        // the key's length, the encrypted key, then the encrypted contents
        return ByteBuffer.allocate(LENGTH_BYTE_COUNT + encryptedKey.length + encryptedContents.length)
                .putInt(encryptedKey.length)
                .put(encryptedKey)
                .put(encryptedContents)
                .array();
    }

    @Nonnull
    private byte[] decrypt(@Nonnull final byte[] fileBytes) throws FileStorageException, GeneralSecurityException {
        // Checked before getInt, which would otherwise throw the unchecked
        // BufferUnderflowException past the catch blocks.
        if (fileBytes.length < LENGTH_BYTE_COUNT) {
            throw new GeneralSecurityException("The encrypted file is too short");
        }
        final ByteBuffer buffer = ByteBuffer.wrap(fileBytes);
        final int encryptedKeyLength = buffer.getInt();
        // A corrupt length is rejected here, where it would otherwise fail as an unchecked
        // exception in the array allocation or get(). For example, a 10-byte file claiming a
        // 20-byte key has only 6 bytes left and is rejected.
        if (encryptedKeyLength < 0 || encryptedKeyLength > buffer.remaining()) {
            throw new GeneralSecurityException("The encrypted file's key length is not valid");
        }
        final byte[] encryptedKey = new byte[encryptedKeyLength];
        buffer.get(encryptedKey);
        // Everything after the key is the contents; zero bytes is possible and is left to the
        // decryptor.
        final byte[] encryptedContents = new byte[buffer.remaining()];
        buffer.get(encryptedContents);

        final byte[] fileKeyBytes = aesBytesDecryptorFactory
                .create(secretKeyProvider.getSecretKey())
                .decrypt(encryptedKey);
        final SecretKey fileKey = new SecretKeySpec(fileKeyBytes, KEY_ALGORITHM);
        // The rebuilt file key decrypts the rest, and any decryption error reaches callers as a
        // failed Result.
        return aesBytesDecryptorFactory.create(fileKey).decrypt(encryptedContents);
    }
}
