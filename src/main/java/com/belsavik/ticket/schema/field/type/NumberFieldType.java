package com.belsavik.ticket.schema.field.type;

/**
 * A whole number: counts, codes, prices, and date-times as epoch milliseconds.
 */
public class NumberFieldType extends FieldType {
}
