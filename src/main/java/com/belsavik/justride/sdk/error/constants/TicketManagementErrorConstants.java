/*
 * Names the two ticket management codes the broker sends, 100 and 101, for the refund use cases to
 * match. The private constructor stops any instance from being made.
 */
package com.belsavik.justride.sdk.error.constants;

/**
 * Codes of the errors the broker's ticket management service reports in the "TicketManagement"
 * domain.
 */
public final class TicketManagementErrorConstants {

    /**
     * These are the broker's codes, which the refund use cases map onto the ticket.refund codes.
     */
    public static final Integer CODE_UNSUPPORTED_BRAND = 100;
    public static final Integer CODE_INVALID_REFUND_AMOUNT = 101;

    private TicketManagementErrorConstants() {
    }
}
