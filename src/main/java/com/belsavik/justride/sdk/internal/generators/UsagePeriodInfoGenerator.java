/*
 * Pairs one ticket with the usage period job. Each generate call runs
 * UsagePeriodProcessorJob.execute on that same ticket and returns the JobResult unchanged, so a
 * failure reaches the caller with its error instead of being turned into null. Nothing is cached
 * between calls.
 */
package com.belsavik.justride.sdk.internal.generators;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.justride.sdk.models.ticket.UsagePeriodInfo;

import javax.annotation.Nonnull;

/**
 * Gives a displayed ticket's usage period on demand, worked out again at each call, so a screen
 * that stays open sees when the ticket enters or leaves its usage period.
 */
public class UsagePeriodInfoGenerator {

    @Nonnull
    private final UsagePeriodProcessorJob usagePeriodProcessorJob;
    /**
     * Fixed at construction, so another ticket needs a new generator.
     */
    @Nonnull
    private final Ticket ticket;

    public UsagePeriodInfoGenerator(
            @Nonnull final UsagePeriodProcessorJob usagePeriodProcessorJob,
            @Nonnull final Ticket ticket
    ) {
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
        this.ticket = ticket;
    }

    /**
     * The ticket's usage period at this moment, or the calculation's error.
     */
    @Nonnull
    public JobResult<UsagePeriodInfo> generate() {
        return usagePeriodProcessorJob.execute(ticket);
    }
}
