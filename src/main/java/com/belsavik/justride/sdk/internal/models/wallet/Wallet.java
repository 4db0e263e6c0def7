/*
 * A read-only pairing of the supported tickets and a count of the stored tickets left out. It has
 * no equals of its own, so two wallets compare by identity.
 */
package com.belsavik.justride.sdk.internal.models.wallet;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The tickets on the device that the SDK supports, and how many stored tickets it left out
 * because it does not support them.
 */
public class Wallet {

    @Nonnull
    private final List<Ticket> tickets;
    /**
     * A plain int, so zero means none were left out. Nothing ties it to the size of the ticket
     * list.
     */
    private final int unsupportedTicketsCount;

    public Wallet(@Nonnull final List<Ticket> tickets, final int unsupportedTicketsCount) {
        this.tickets = tickets;
        this.unsupportedTicketsCount = unsupportedTicketsCount;
    }

    @Nonnull
    public List<Ticket> getTickets() {
        return tickets;
    }

    public int getUnsupportedTicketsCount() {
        return unsupportedTicketsCount;
    }
}
