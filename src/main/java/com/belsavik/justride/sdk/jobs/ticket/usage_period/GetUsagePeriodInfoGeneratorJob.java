/*
 * Pairs the shared UsagePeriodProcessorJob with a given ticket in a new UsagePeriodInfoGenerator.
 * It keeps no per-ticket state, so one instance serves every ticket.
 */
package com.belsavik.justride.sdk.jobs.ticket.usage_period;

import com.belsavik.justride.sdk.internal.generators.UsagePeriodInfoGenerator;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;

/**
 * Hands out a UsagePeriodInfoGenerator bound to one ticket, for the ticket display bundle.
 */
public class GetUsagePeriodInfoGeneratorJob {

    @Nonnull
    private final UsagePeriodProcessorJob usagePeriodProcessorJob;

    public GetUsagePeriodInfoGeneratorJob(
            @Nonnull final UsagePeriodProcessorJob usagePeriodProcessorJob
    ) {
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
    }

    @Nonnull
    public UsagePeriodInfoGenerator getUsagePeriodInfoGeneratorWithTicket(
            @Nonnull final Ticket ticket
    ) {
        // Creates a new generator on every call; all of them share the one processor job.
        return new UsagePeriodInfoGenerator(usagePeriodProcessorJob, ticket);
    }
}
