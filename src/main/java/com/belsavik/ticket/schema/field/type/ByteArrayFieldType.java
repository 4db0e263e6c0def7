package com.belsavik.ticket.schema.field.type;

/**
 * Raw bytes whose layout the field itself defines, such as a packed pair of date-times.
 */
public class ByteArrayFieldType extends FieldType {
}
