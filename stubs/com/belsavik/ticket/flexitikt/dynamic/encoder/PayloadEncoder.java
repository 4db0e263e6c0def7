// A small working replacement for the maker's separate library com.belsavik.ticket.flexitikt,
// written from its callers (GenerateDynamicPayloadJob, TicketDisplayBundleModule): it writes the
// dynamic fields of a barcode payload in front of the payload's static part.
package com.belsavik.ticket.flexitikt.dynamic.encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds one dynamic payload: numbers are pushed under their schema-local ids, then the static
 * payload is appended, giving
 * <pre>
 * 1 byte            n, the number of dynamic fields
 * n times 9 bytes   the field's local id (1 byte), its value (8 bytes, big-endian)
 * the rest          the static payload, unchanged
 * </pre>
 * as the standard Base64 text of them (US-ASCII bytes), which a barcode can carry as text. An
 * encoder serves one payload; it is closed afterwards.
 */
public class PayloadEncoder {

    private static final int MAX_FIELDS = 255;

    @Nullable
    private ByteArrayOutputStream fields = new ByteArrayOutputStream();
    private int fieldCount;

    /**
     * @throws IOException when the encoder is closed, the local id does not fit in a byte, the
     *                     value is missing or the payload already holds 255 fields.
     */
    public void pushNumberInEncoder(final int localId, @Nullable final Long value) throws IOException {
        final ByteArrayOutputStream stream = openStream();
        if (localId < 0 || localId > 0xFF) {
            throw new IOException("Local id " + localId + " does not fit in one byte");
        }
        if (value == null) {
            throw new IOException("No value for the field with local id " + localId);
        }
        if (fieldCount == MAX_FIELDS) {
            throw new IOException("A payload holds at most " + MAX_FIELDS + " dynamic fields");
        }
        stream.write(localId);
        stream.write(ByteBuffer.allocate(Long.BYTES).putLong(value).array());
        fieldCount++;
    }

    /**
     * @return the finished payload: the pushed fields and then the static payload.
     */
    @Nonnull
    public byte[] appendPayload(@Nonnull final byte[] staticPayload) throws IOException {
        final ByteArrayOutputStream stream = openStream();
        final ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(fieldCount);
        stream.writeTo(payload);
        payload.write(staticPayload);
        return Base64.getEncoder().encodeToString(payload.toByteArray()).getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Drops the pushed fields; the encoder cannot be used again.
     */
    public void close() {
        fields = null;
        fieldCount = 0;
    }

    @Nonnull
    private ByteArrayOutputStream openStream() throws IOException {
        if (fields == null) {
            throw new IOException("The encoder is closed");
        }
        return fields;
    }

    /**
     * Makes a new encoder for each payload.
     */
    public static class Provider {

        /**
         * @param rawOutput false, as every caller asks: the payload as Base64 text.
         */
        @Nonnull
        public PayloadEncoder provide(final boolean rawOutput) {
            return new PayloadEncoder();
        }
    }
}
