/*
 * Works out the state to show for a ticket at the current time. `apply` returns the stored state
 * unchanged when it is finalized or `UNKNOWN`. Otherwise it checks, in a fixed order, the current
 * time against the validity period, the activation counts and the current activation window. Only
 * when none of these decides the state does it run the usage period processor job. The order
 * matters: each branch assumes the earlier ones did not match.
 */
package com.belsavik.justride.sdk.jobs.ticket.state;

import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.justride.sdk.models.ticket.UsagePeriodInfo;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import static com.belsavik.justride.sdk.internal.models.ticket.TicketState.ACTIVE;
import static com.belsavik.justride.sdk.internal.models.ticket.TicketState.BEFORE_VP;
import static com.belsavik.justride.sdk.internal.models.ticket.TicketState.EXPIRED;
import static com.belsavik.justride.sdk.internal.models.ticket.TicketState.LIVE;
import static com.belsavik.justride.sdk.internal.models.ticket.TicketState.LIVE_UNUSABLE;
import static com.belsavik.justride.sdk.internal.models.ticket.TicketState.UNKNOWN;
import static com.belsavik.justride.sdk.internal.models.ticket.TicketState.USED;

public class GetTicketStateFunction {
    /**
     * 120000 ms is two minutes. It is subtracted from validFrom and from the activation start, so
     * a stored validFrom of 1,000,000 is treated as 880,000.
     */
    static final int ACTIVATION_START_LENIENCY_PERIOD_MILLIS = 120000;
    private final CurrentTimeProvider currentTimeProvider;
    private final UsagePeriodProcessorJob usagePeriodProcessorJob;

    public GetTicketStateFunction(
            CurrentTimeProvider currentTimeProvider,
            UsagePeriodProcessorJob usagePeriodProcessorJob) {
        this.currentTimeProvider = currentTimeProvider;
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
    }

    public TicketState apply(Ticket ticket) {
        TicketState ticketState = ticket.getState();

        // Finalized states and `UNKNOWN` are returned without reading the clock or running the
        // job.
        if (ticketState.isFinalized() || ticketState == UNKNOWN) {
            return ticketState;
        }

        long now = currentTimeProvider.provide();
        // Before the lenient validity start, a ticket that has already used all its activations is
        // `USED`; any other ticket is `BEFORE_VP`.
        if (now < getLenientValidFromTimestamp(ticket)) {
            if (isMaxActivationsReached(ticket)) {
                return USED;
            }
            return BEFORE_VP;
        } else if (now >= ticket.getValidityPeriod().getValidToTimestamp()) {
            if (hasActivations(ticket)) {
                return USED;
            }
            return EXPIRED;
        } else if (isMaxActivationsExceeded(ticket)) {
            return USED;
        } else if (isWithinActivationWindow(now, ticket)) {
            return ACTIVE;
        } else if (isMaxActivationsReached(ticket)) {
            return USED;
        }

        // The job only runs for tickets inside the validity period that are neither active nor out
        // of activations. A failed job maps to `UNKNOWN` rather than guessing.
        JobResult<UsagePeriodInfo> jobResult = usagePeriodProcessorJob.execute(ticket);
        if (jobResult.hasFailed()) {
            return UNKNOWN;
        }
        UsagePeriodInfo usagePeriodInfo = jobResult.getSuccess();
        // A usage-period ticket outside its usage period is `USED` if it was ever activated, else
        // `LIVE_UNUSABLE`. Tickets without usage periods, or inside one, are `LIVE`.
        if (usagePeriodInfo.isUsagePeriodTicket() && !usagePeriodInfo.isInUsagePeriod()) {
            if (hasActivations(ticket)) {
                return USED;
            } else {
                return LIVE_UNUSABLE;
            }
        }
        return LIVE;
    }

    /**
     * The window is [activation start minus two minutes, activation end). With no activation
     * start, the ticket is never in the window.
     */
    private boolean isWithinActivationWindow(long now, @Nonnull Ticket ticket) {
        Long activationStart = getLenientActivationStartTimestamp(ticket);
        Long activationEnd = ticket.getActivationDetails().getActivationEndTimestamp();
        return activationStart != null
                && now >= activationStart
                && now < activationEnd;
    }

    @Nonnull
    private Long getLenientValidFromTimestamp(@Nonnull Ticket ticket) {
        Long activationStart = ticket.getActivationDetails().getActivationStartTimestamp();
        Long validFrom = ticket.getValidityPeriod().getValidFromTimestamp();
        if (activationStart == null) {
            return validFrom;
        }
        return validFrom - ACTIVATION_START_LENIENCY_PERIOD_MILLIS;
    }

    @Nullable
    private Long getLenientActivationStartTimestamp(@Nonnull Ticket ticket) {
        Long activationStart = ticket.getActivationDetails().getActivationStartTimestamp();
        if (activationStart == null) {
            return null;
        }
        return activationStart - ACTIVATION_START_LENIENCY_PERIOD_MILLIS;
    }

    private boolean isMaxActivationsReached(@Nonnull Ticket ticket) {
        Integer activationsUsed = ticket.getActivationDetails().getActivations();
        Integer maxActivations = ticket.getActivationDetails().getMaxActivations();
        // A null maximum means activations are unlimited, so the limit is never reached or
        // exceeded.
        return maxActivations != null && activationsUsed >= maxActivations;
    }

    private boolean isMaxActivationsExceeded(@Nonnull Ticket ticket) {
        Integer activationsUsed = ticket.getActivationDetails().getActivations();
        Integer maxActivations = ticket.getActivationDetails().getMaxActivations();
        return maxActivations != null && activationsUsed > maxActivations;
    }

    private boolean hasActivations(@Nonnull Ticket ticket) {
        return ticket.getActivationDetails().getActivations() > 0;
    }
}
