/*
 * Implemented on Android by AndroidPlainFileStorage, where a missing file gives false or a success
 * without a value.
 */
package com.belsavik.justride.sdk.platform.storage;

import javax.annotation.Nonnull;

/**
 * Reads unencrypted files, such as unzipped ticket faces, by absolute path.
 */
public interface PlatformPlainFileStorage {

    @Nonnull
    Result<Boolean> containsFile(@Nonnull String path);

    @Nonnull
    Result<byte[]> getFileContents(@Nonnull String path);
}
