/*
 * Describes the encrypted file store by folder and file name. Every operation returns a Result
 * instead of throwing, so a missing file is a success without a value and only real failures carry
 * an Error.
 */
package com.belsavik.justride.sdk.platform.storage;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Reads and writes files that are kept encrypted, each named by a folder (see {@link Folder})
 * and a file name.
 */
public interface PlatformEncryptedFileStorage {

    /**
     * @return the decrypted contents, or a success with no value when the file does not exist.
     */
    @Nonnull
    Result<byte[]> getFileContents(@Nonnull String folderName, @Nonnull String fileName);

    /**
     * Encrypts and writes the contents, replacing the file if it exists.
     */
    @Nonnull
    Result<Void> saveFileContents(
            @Nonnull String folderName,
            @Nonnull String fileName,
            @Nonnull byte[] contents
    );

    /**
     * Whether the named file exists, wrapped in a Result like every method here.
     */
    @Nonnull
    Result<Boolean> containsFile(@Nonnull String folderName, @Nonnull String fileName);

    /**
     * @return the date the file was last written, or a success with no value when the file does
     * not exist.
     */
    @Nonnull
    Result<Date> getLastModifiedDate(@Nonnull String folderName, @Nonnull String fileName);

    /**
     * Deletes the file. Deleting a file that does not exist succeeds.
     */
    @Nonnull
    Result<Void> deleteFile(@Nonnull String folderName, @Nonnull String fileName);

    /**
     * Deletes every file in the folder.
     */
    @Nonnull
    Result<Void> deleteFiles(@Nonnull String folderName);
}
