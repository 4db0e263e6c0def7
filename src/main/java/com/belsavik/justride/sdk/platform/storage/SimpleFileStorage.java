/*
 * Plain java.io operations on File paths that throw IOException on failure and create missing
 * parent folders before writes and moves. Writes go to a fresh temporary file next to the target
 * and are then renamed into place, while reads load the whole file into one array. The class holds
 * no state, so one instance is shared by the migration job and BrandedFileStorage.
 */
package com.belsavik.justride.sdk.platform.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Reads, writes, deletes and moves plain files, each named by its {@link File} path.
 */
public class SimpleFileStorage {

    private static final String TEMPORARY_FILE_PREFIX = "write";
    private static final String TEMPORARY_FILE_SUFFIX = ".tmp";

    public boolean containsFile(@Nonnull final File file) {
        // Directories and missing paths both give false.
        return file.isFile();
    }

    /**
     * @throws IOException when the file does not exist or cannot be read.
     */
    @Nonnull
    public byte[] readFile(@Nonnull final File file) throws IOException {
        try (InputStream inputStream = new FileInputStream(file)) {
            // The length is taken once, so the array matches the size at that moment; bytes
            // appended later are not read.
            final long length = file.length();
            // A Java array holds at most Integer.MAX_VALUE bytes, so a longer file cannot be read
            // into one.
            if (length > Integer.MAX_VALUE) {
                throw new IOException("File too large to read: " + file);
            }
            final byte[] contents = new byte[(int) length];
            int read = 0;
            // A read may return fewer bytes than asked for, so the loop runs until the array is
            // full; -1 before then means the file got shorter.
            while (read < contents.length) {
                final int count = inputStream.read(contents, read, contents.length - read);
                if (count < 0) {
                    throw new IOException("File shrank while it was read: " + file);
                }
                read += count;
            }
            return contents;
        }
    }

    /**
     * Writes the contents through a temporary file, so a reader never sees a half-written file.
     */
    public void writeFile(@Nonnull final File file, @Nonnull final byte[] contents) throws IOException {
        // getParentFile is null for a bare file name; createDirectory then does nothing and
        // createTempFile uses the default temporary directory.
        createDirectory(file.getParentFile());

        // A temporary file of its own for each write, so writers of the same file never share one.
        final File temporaryFile = File.createTempFile(TEMPORARY_FILE_PREFIX, TEMPORARY_FILE_SUFFIX, file.getParentFile());
        try (OutputStream outputStream = new FileOutputStream(temporaryFile)) {
            outputStream.write(contents);
        }
        // renameTo reports failure by returning false rather than throwing, so each attempt is
        // checked by its result.
        if (!temporaryFile.renameTo(file)) {
            // Some file systems do not rename over an existing file.
            if (!file.delete() || !temporaryFile.renameTo(file)) {
                // Removing the temporary file keeps failed writes from leaving .tmp files in the
                // folder.
                temporaryFile.delete();
                throw new IOException("Could not write " + file);
            }
        }
    }

    /**
     * @return the date the file was last written, or null when it does not exist.
     */
    @Nullable
    public Date getLastModifiedDate(@Nonnull final File file) {
        if (!file.isFile()) {
            return null;
        }
        // lastModified gives milliseconds since the epoch, which Date takes as is.
        return new Date(file.lastModified());
    }

    /**
     * Deletes the file. Deleting a file that does not exist succeeds.
     */
    public void deleteFile(@Nonnull final File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("Could not delete " + file);
        }
    }

    /**
     * Deletes every file and folder inside the directory, leaving the directory itself. A missing
     * directory holds nothing to delete.
     */
    public void deleteFiles(@Nonnull final File directory) throws IOException {
        final File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (final File child : children) {
            // A folder's contents are deleted first because File.delete fails on a directory that
            // is not empty.
            if (child.isDirectory()) {
                deleteFiles(child);
            }
            deleteFile(child);
        }
    }

    /**
     * Moves a file or folder to a new path, creating the folders that hold it.
     */
    public void move(@Nonnull final File source, @Nonnull final File target) throws IOException {
        createDirectory(target.getParentFile());
        // renameTo can fail, for example across file systems, and reports it only as false, which
        // becomes an IOException here.
        if (!source.renameTo(target)) {
            throw new IOException("Could not move " + source + " to " + target);
        }
    }

    private static void createDirectory(@Nullable final File directory) throws IOException {
        // A null parent means the path has no folder part, so nothing needs creating.
        if (directory != null && !directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("Could not create the folder " + directory);
        }
    }
}
