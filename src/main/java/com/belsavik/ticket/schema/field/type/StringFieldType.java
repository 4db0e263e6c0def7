package com.belsavik.ticket.schema.field.type;

/**
 * Text, such as a name, a reference or a station code.
 */
public class StringFieldType extends FieldType {
}
