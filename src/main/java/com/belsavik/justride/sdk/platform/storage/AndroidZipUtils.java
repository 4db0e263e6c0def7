/*
 * Extracts zip bytes held in memory into a directory, creating folders as needed and copying each
 * entry through one shared buffer. Every entry path is made canonical and checked to lie inside
 * the canonical target directory before anything is written for it. Any IOException, including
 * that refusal, ends the extraction and is returned as a failure Result, and entries already
 * written stay in place.
 */
package com.belsavik.justride.sdk.platform.storage;

import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.annotation.Nonnull;

/**
 * Unpacks zip data with java.util.zip. An entry whose path would lead outside the target directory
 * is refused.
 */
public class AndroidZipUtils implements PlatformZipUtils {

    private static final int BUFFER_SIZE = 8192;

    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public AndroidZipUtils(@Nonnull final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * Entries already in the target directory are overwritten; other files there are left as they
     * are.
     */
    @Nonnull
    @Override
    public Result<Void> unzip(@Nonnull final byte[] zipData, @Nonnull final String targetDirectoryPath) {
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(zipData))) {
            // Canonical form resolves '..' and links, so the prefix check below compares real
            // paths.
            final File targetDirectory = new File(targetDirectoryPath).getCanonicalFile();
            createDirectory(targetDirectory);

            final byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // For example, with target /data/t an entry named ../x resolves to /data/x, which
                // neither equals /data/t nor starts with /data/t/, so the loop throws.
                final File entryFile = new File(targetDirectory, entry.getName()).getCanonicalFile();
                // The separator is appended so a sibling such as /data/t2 does not pass as inside
                // /data/t.
                if (!entryFile.equals(targetDirectory)
                        && !entryFile.getPath().startsWith(targetDirectory.getPath() + File.separator)) {
                    throw new IOException("Zip entry outside the target directory: " + entry.getName());
                }

                if (entry.isDirectory()) {
                    createDirectory(entryFile);
                } else {
                    // A zip need not hold an entry for every directory, so the parent is created
                    // for each file entry.
                    createDirectory(entryFile.getParentFile());
                    try (OutputStream outputStream = new FileOutputStream(entryFile)) {
                        int count;
                        // On ZipInputStream, read returns -1 at the end of the current entry, not
                        // of the whole archive, so this loop copies one entry.
                        while ((count = zipInputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, count);
                        }
                    }
                }
                zipInputStream.closeEntry();
            }
            return new Result<>(null, null);
        } catch (final IOException e) {
            return new Result<>(null, exceptionToErrorConverter.convertExceptionToError(e));
        }
    }

    private static void createDirectory(final File directory) throws IOException {
        // The second isDirectory check counts a directory that appeared between the checks as
        // success.
        if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("Could not create the folder " + directory);
        }
    }
}
