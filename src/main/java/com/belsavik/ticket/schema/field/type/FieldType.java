package com.belsavik.ticket.schema.field.type;

/**
 * The kind of value a ticket schema field holds. Each kind is its own subclass, so callers tell
 * them apart with instanceof; a field's type decides how an encoder writes its value.
 */
public abstract class FieldType {
}
