package com.belsavik.justride.sdk.platform.storage;

import javax.annotation.Nonnull;

/**
 * Unpacks zip archives onto the file system.
 */
public interface PlatformZipUtils {

    /**
     * Extracts every entry of the zip data into the target directory, creating it if needed.
     */
    @Nonnull
    Result<Void> unzip(@Nonnull byte[] zipData, @Nonnull String targetDirectoryPath);
}
