/*
 * Groups a ticket id with its activation summary and, when there is one, its usage period summary,
 * as an immutable value. All three are passed in once and read back through getters. equals and
 * hashCode compare every field, so two previews for the same ticket and the same state are equal.
 */
package com.belsavik.justride.sdk.models.ticket_activation;

import com.belsavik.justride.sdk.models.ticket.ActivationSummary;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What activating a ticket now would mean, for the user to confirm; pass it to
 * TicketUseCases.confirmTicketActivation to activate the ticket.
 */
public class TicketActivationPreview {

    @Nonnull
    private final String ticketId;
    @Nonnull
    private final ActivationSummary activationSummary;
    /**
     * Nullable, so equals compares it with Objects.equals while the two required fields are
     * compared directly.
     */
    @Nullable
    private final UsagePeriodSummary usagePeriodSummary;

    public TicketActivationPreview(
            @Nonnull final String ticketId,
            @Nonnull final ActivationSummary activationSummary,
            @Nullable final UsagePeriodSummary usagePeriodSummary
    ) {
        this.ticketId = ticketId;
        this.activationSummary = activationSummary;
        this.usagePeriodSummary = usagePeriodSummary;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }

    /**
     * The ticket's activations before this one.
     */
    @Nonnull
    public ActivationSummary getActivationSummary() {
        // ActivationSummary has only final fields, so the stored instance is returned without a
        // copy.
        return activationSummary;
    }

    /**
     * Null when the ticket has no usage period.
     */
    @Nullable
    public UsagePeriodSummary getUsagePeriodSummary() {
        return usagePeriodSummary;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TicketActivationPreview that = (TicketActivationPreview) o;
        return ticketId.equals(that.ticketId)
                && activationSummary.equals(that.activationSummary)
                && Objects.equals(usagePeriodSummary, that.usagePeriodSummary);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals.
        return Objects.hash(ticketId, activationSummary, usagePeriodSummary);
    }
}
