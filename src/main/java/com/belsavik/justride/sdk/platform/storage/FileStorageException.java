/*
 * Checked exception for a storage failure; BrandedFileStorage and the migration job pass the
 * underlying IOException as its cause.
 */
package com.belsavik.justride.sdk.platform.storage;

import javax.annotation.Nullable;

/**
 * Thrown when the SDK's files cannot be read, written, deleted or moved into the justride folder.
 */
public class FileStorageException extends Exception {

    public FileStorageException(@Nullable final String message, @Nullable final Throwable cause) {
        super(message, cause);
    }
}
