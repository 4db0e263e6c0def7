/*
 * Immutable record of a schema field's local id and value type, both fixed by the constructor and
 * exposed through getters for code that writes payload values.
 */
package com.belsavik.ticket.schema;

import com.belsavik.ticket.schema.field.type.FieldType;

import javax.annotation.Nonnull;

/**
 * One field of a schema: the id it is written under in a payload of that schema (its local id),
 * the {@link GenericField} it stands for (its general id) and the kind of value it holds.
 */
public class SchemaField {

    /**
     * The id written in the payload; the constructor stores any int given, with no range check.
     */
    private final int localId;
    @Nonnull
    private final FieldType fieldType;

    public SchemaField(final int localId, final int generalId, @Nonnull final FieldType fieldType) {
        this.localId = localId;
        this.fieldType = fieldType;
    }

    public int getLocalId() {
        return localId;
    }

    @Nonnull
    public FieldType getFieldType() {
        return fieldType;
    }
}
