package com.belsavik.ticket.schema;

import javax.annotation.Nullable;

/**
 * A ticket schema: the fields a payload may carry, each with the local id it is written under.
 */
public interface ISchema {

    /**
     * @param generalId the field's general id, the ordinal of its {@link GenericField}.
     * @return the schema's field for that general id, or null when the schema has no such field.
     */
    @Nullable
    SchemaField getSchemaFieldForGeneralId(int generalId);
}
