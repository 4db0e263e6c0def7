/*
 * Answers existence and content queries for unencrypted files given by absolute path, wrapping
 * SimpleFileStorage's boolean and IOException style into Result values. Existence is checked
 * before reading, so a missing file becomes a success with no value rather than a failure. Only an
 * IOException from the read itself is turned into an Error by the converter.
 */
package com.belsavik.justride.sdk.platform.storage;

import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * Reads unencrypted files by absolute path through the {@link SimpleFileStorage}.
 */
public class AndroidPlainFileStorage implements PlatformPlainFileStorage {

    @Nonnull
    private final SimpleFileStorage simpleFileStorage;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public AndroidPlainFileStorage(
            @Nonnull final SimpleFileStorage simpleFileStorage,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.simpleFileStorage = simpleFileStorage;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Nonnull
    @Override
    public Result<Boolean> containsFile(@Nonnull final String path) {
        // Never fails: a path naming a directory or nothing gives false, since SimpleFileStorage
        // counts only regular files.
        return new Result<>(simpleFileStorage.containsFile(new File(path)), null);
    }

    /**
     * @return the file's contents, or a success with no value when it does not exist.
     */
    @Nonnull
    @Override
    public Result<byte[]> getFileContents(@Nonnull final String path) {
        final File file = new File(path);
        if (!simpleFileStorage.containsFile(file)) {
            return new Result<>(null, null);
        }
        try {
            return new Result<>(simpleFileStorage.readFile(file), null);
        } catch (final IOException e) {
            return new Result<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }
}
