/*
 * Drains an input stream into a byte array, copying through a 4096-byte buffer until read reports
 * -1.
 */
package com.belsavik.justride.sdk.helpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;

/**
 * Stream reading helpers.
 */
public class StreamUtils {

    private static final int BUFFER_SIZE = 4096;

    /**
     * Reads the stream to its end. The stream is left open for its owner to close.
     */
    @Nonnull
    public byte[] read(@Nonnull final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        // Blocks until the stream ends. An empty stream gives an empty array, and an IOException
        // partway through discards what was gathered.
        while ((count = inputStream.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }
}
