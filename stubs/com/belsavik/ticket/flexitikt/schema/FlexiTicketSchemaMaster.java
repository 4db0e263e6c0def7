// A small working replacement for the maker's separate library com.belsavik.ticket.flexitikt,
// written from its callers (TicketDisplayBundleModule, GenerateDynamicPayloadJob): it knows the
// extra-field schema that dynamic barcode payloads are written with.
package com.belsavik.ticket.flexitikt.schema;

import com.belsavik.ticket.schema.GenericField;
import com.belsavik.ticket.schema.ISchema;
import com.belsavik.ticket.schema.SchemaField;
import com.belsavik.ticket.schema.TravelSchemaConstants;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The schemas payloads are written with, by schema id.
 */
public final class FlexiTicketSchemaMaster {

    /**
     * The fields of extra-field schema 1, in local id order from 1: the fields a barcode's
     * dynamic part carries.
     */
    private static final GenericField[] EXTRA_FIELD_SCHEMA_1 = {
            GenericField.EXTRA_FIELD_SCHEMA_VERSION,
            GenericField.DEVICE_UTC_DATE_TIME,
            GenericField.ACTIVATION_START_UTC_DATE_TIME,
            GenericField.USES_COUNT,
            GenericField.USE_PERIOD_EXPIRY_UTC_DATE_TIME
    };

    private FlexiTicketSchemaMaster() {
    }

    /**
     * @throws IllegalArgumentException for a schema id there is no extra-field schema for.
     */
    @Nonnull
    public static ISchema getExtraFieldSchemaForSchemaId(final int schemaId) {
        if (schemaId != 1) {
            throw new IllegalArgumentException("No extra-field schema with id " + schemaId);
        }
        final Map<Integer, SchemaField> fields = new HashMap<>();
        for (int index = 0; index < EXTRA_FIELD_SCHEMA_1.length; index++) {
            final GenericField field = EXTRA_FIELD_SCHEMA_1[index];
            fields.put(field.ordinal(), new SchemaField(
                    index + 1,
                    field.ordinal(),
                    TravelSchemaConstants.getFieldTypeForGenericField(field)
            ));
        }
        return new MapSchema(fields);
    }

    /**
     * A schema held as a map from general id to field.
     */
    private static final class MapSchema implements ISchema {

        @Nonnull
        private final Map<Integer, SchemaField> fieldsByGeneralId;

        MapSchema(@Nonnull final Map<Integer, SchemaField> fieldsByGeneralId) {
            this.fieldsByGeneralId = fieldsByGeneralId;
        }

        @Nullable
        @Override
        public SchemaField getSchemaFieldForGeneralId(final int generalId) {
            return fieldsByGeneralId.get(generalId);
        }
    }
}
