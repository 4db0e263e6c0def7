/*
 * An immutable value sent for each ticket in a sync request body. Its fields are set once in the
 * constructor and compared field by field, so two entries for the same ticket with the same
 * content are equal.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * What the device tells the broker about one of its tickets when the wallet syncs: the activation
 * starts not yet uploaded, the state it shows and the activations it has left.
 */
public class TicketSyncData {

    @Nonnull
    private final List<Long> activationStarts;
    @Nonnull
    private final String ticketId;
    /**
     * The state is kept as plain text rather than as a TicketState, so equality compares the text
     * exactly.
     */
    @Nonnull
    private final String state;
    /**
     * -1 when the ticket has no maximum number of activations.
     */
    @Nonnull
    private final Integer remainingActivations;

    /**
     * Nothing is checked or copied. The caller's activationStarts list is kept as it is, so
     * changing it later changes this object and its hash code. A null argument makes equals throw
     * NullPointerException.
     */
    public TicketSyncData(
            @Nonnull final List<Long> activationStarts,
            @Nonnull final String ticketId,
            @Nonnull final String state,
            @Nonnull final Integer remainingActivations
    ) {
        this.activationStarts = activationStarts;
        this.ticketId = ticketId;
        this.state = state;
        this.remainingActivations = remainingActivations;
    }

    @Nonnull
    public List<Long> getActivationStarts() {
        return activationStarts;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }

    @Nonnull
    public String getState() {
        return state;
    }

    @Nonnull
    public Integer getRemainingActivations() {
        return remainingActivations;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TicketSyncData that = (TicketSyncData) o;
        // List equality depends on order, so the same starts in another order are unequal.
        // remainingActivations is compared by value with equals, not by boxed identity.
        return activationStarts.equals(that.activationStarts)
                && ticketId.equals(that.ticketId)
                && state.equals(that.state)
                && remainingActivations.equals(that.remainingActivations);
    }

    @Override
    public int hashCode() {
        return Objects.hash(activationStarts, ticketId, state, remainingActivations);
    }
}
