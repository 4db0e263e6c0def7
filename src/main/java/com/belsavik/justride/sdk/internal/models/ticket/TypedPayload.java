/*
 * An immutable description of one barcode payload: the payload text, how it is encoded, formatted
 * and drawn, and three optional attributes. Every field takes part in equality, so two payloads
 * differ if any field differs, including a null flag against a set one.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One barcode payload of a ticket with the way it is encoded and drawn. A dynamic payload is a
 * Base64 template that gets the ticket's activation data added each time a barcode is made.
 */
public class TypedPayload {

    @Nonnull
    private final String payload;
    @Nonnull
    private final String encodingType;
    @Nonnull
    private final String encodingFormat;
    @Nonnull
    private final String symbology;
    /**
     * May be null. Callers that show or match payloads by name must handle a missing one.
     */
    @Nullable
    private final String name;
    /**
     * Boxed so that an absent flag stays distinct from false. Unboxing a null here, for example in
     * an if on isPrimary(), throws NullPointerException.
     */
    @Nullable
    private final Boolean primary;
    /**
     * Follows the same three-way rule as primary: null, true or false. In equals, null is not
     * equal to false.
     */
    @Nullable
    private final Boolean dynamic;

    public TypedPayload(
            @Nonnull final String payload,
            @Nonnull final String encodingType,
            @Nonnull final String encodingFormat,
            @Nonnull final String symbology,
            @Nullable final String name,
            @Nullable final Boolean primary,
            @Nullable final Boolean dynamic
    ) {
        this.payload = payload;
        this.encodingType = encodingType;
        this.encodingFormat = encodingFormat;
        this.symbology = symbology;
        this.name = name;
        this.primary = primary;
        this.dynamic = dynamic;
    }

    @Nonnull
    public String getPayload() {
        return payload;
    }

    @Nonnull
    public String getEncodingType() {
        return encodingType;
    }

    @Nonnull
    public String getEncodingFormat() {
        return encodingFormat;
    }

    @Nonnull
    public String getSymbology() {
        return symbology;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public Boolean isPrimary() {
        return primary;
    }

    @Nullable
    public Boolean isDynamic() {
        return dynamic;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TypedPayload that = (TypedPayload) o;
        // Objects.equals is used for every field, so even the non-null fields compare without
        // throwing if a null was passed to the constructor anyway.
        return Objects.equals(payload, that.payload)
                && Objects.equals(encodingType, that.encodingType)
                && Objects.equals(encodingFormat, that.encodingFormat)
                && Objects.equals(symbology, that.symbology)
                && Objects.equals(name, that.name)
                && Objects.equals(primary, that.primary)
                && Objects.equals(dynamic, that.dynamic);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal payloads always get equal
        // hashes.
        return Objects.hash(payload, encodingType, encodingFormat, symbology, name, primary, dynamic);
    }
}
