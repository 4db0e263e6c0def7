/*
 * Stores string values under string keys on top of PlatformEncryptedFileStorage. Each key names a
 * file in the "credentials" folder, and each value is held as its UTF-8 bytes. Failures from the
 * file storage are passed back unchanged. A key with no file reads as a success holding null,
 * which callers can tell apart from an empty string.
 */
package com.belsavik.justride.sdk.platform.storage;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * Keeps each value as a UTF-8 file, named by its key, in the credentials folder of the encrypted
 * file storage.
 */
public class AndroidCredentialStorage implements PlatformCredentialStorage {

    private static final String CREDENTIALS_FOLDER_NAME = "credentials";

    @Nonnull
    private final PlatformEncryptedFileStorage encryptedFileStorage;

    public AndroidCredentialStorage(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
        this.encryptedFileStorage = encryptedFileStorage;
    }

    @Nonnull
    @Override
    public Result<Void> saveValueForKey(@Nonnull final String key, @Nonnull final String value) {
        // The value is stored as UTF-8, so "abc" becomes three bytes before encryption.
        return encryptedFileStorage.saveFileContents(
                CREDENTIALS_FOLDER_NAME,
                key,
                value.getBytes(StandardCharsets.UTF_8)
        );
    }

    /**
     * @return the value stored under the key, or a success holding null when there is none.
     */
    @Nonnull
    @Override
    public Result<String> getValueForKey(@Nonnull final String key) {
        final Result<byte[]> contentsResult = encryptedFileStorage.getFileContents(CREDENTIALS_FOLDER_NAME, key);
        if (contentsResult.hasFailed()) {
            // The failure is re-wrapped because Result<byte[]> and Result<String> are different
            // types.
            return new Result<>(null, contentsResult.getFailure());
        }
        final byte[] contents = contentsResult.getSuccess();
        // A missing file arrives as a success with null contents and is passed on as null, not as
        // an empty string.
        return new Result<>(contents == null ? null : new String(contents, StandardCharsets.UTF_8), null);
    }

    @Nonnull
    @Override
    public Result<Void> deleteValueForKey(@Nonnull final String key) {
        return encryptedFileStorage.deleteFile(CREDENTIALS_FOLDER_NAME, key);
    }
}
