/*
 * Gives the stored activation records a concrete list type of their own that otherwise behaves
 * exactly like an ArrayList.
 */
package com.belsavik.justride.sdk.internal.models.ticket_activation;

import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The activation records of one ticket as they are stored: a list type of its own, so that the
 * JSON converter can turn the whole list into one JSON object and back.
 */
public class TicketActivationRecordList extends ArrayList<TicketActivationRecord> {

    /**
     * Starts with a copy of the records, in their order.
     */
    public TicketActivationRecordList(@Nonnull final List<TicketActivationRecord> records) {
        // ArrayList's copy constructor takes the records in iteration order, so later changes to
        // the passed list do not show here. A null list throws NullPointerException.
        super(records);
    }
}
