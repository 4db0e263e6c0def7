/*
 * Keeps the header text and a check time as final values. The header is stored as the raw string,
 * not parsed, so it can be sent back exactly as received.
 */
package com.belsavik.justride.sdk.internal.models.brand_data;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * What the device knows about its ticket faces download: the server's Last-Modified value for the
 * stored zip, sent back as If-Modified-Since, and when the server was last asked.
 */
public class TicketFaceMetadata {

    @Nullable
    private final String lastModified;
    /**
     * Zero is stored like any other value; nothing here gives it a special meaning.
     */
    private final long lastChecked;

    /**
     * @param lastModified the server's Last-Modified header value, or null if it never gave one.
     * @param lastChecked  milliseconds since the epoch.
     */
    public TicketFaceMetadata(@Nullable final String lastModified, final long lastChecked) {
        this.lastModified = lastModified;
        this.lastChecked = lastChecked;
    }

    @Nullable
    public String getLastModified() {
        return lastModified;
    }

    public long getLastChecked() {
        return lastChecked;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TicketFaceMetadata that = (TicketFaceMetadata) o;
        // Header strings compare exactly, so the same time written in a different form counts as
        // different metadata.
        return lastChecked == that.lastChecked && Objects.equals(lastModified, that.lastModified);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lastModified, lastChecked);
    }
}
