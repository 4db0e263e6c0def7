/*
 * Runs GetUsagePeriodCalculationResultJob for a ticket, then clips the period's end to the
 * ticket's validity end. It then tests the current time against the clipped range. The time is
 * read here after the calculation has run, so this now can differ slightly from the one the
 * calculation used.
 */
package com.belsavik.justride.sdk.jobs.ticket.usage_period;

import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.ValidityPeriod;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.justride.usagePeriodCalculator.UsagePeriodCalculationResult;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Turns a ticket's usage period calculation into its UsagePeriodInfo: whether it has one, whether
 * now is inside it, and when it ends.
 */
public class UsagePeriodProcessorJob {

    @Nonnull
    private final GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    public UsagePeriodProcessorJob(
            @Nonnull final GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob,
            @Nonnull final CurrentTimeProvider currentTimeProvider
    ) {
        this.getUsagePeriodCalculationResultJob = getUsagePeriodCalculationResultJob;
        this.currentTimeProvider = currentTimeProvider;
    }

    /**
     * A ticket without a usage period gives (false, false, null). The end of a usage period never
     * goes past the end of the ticket's validity. A calculation failure is returned unchanged.
     */
    @Nonnull
    public JobResult<UsagePeriodInfo> execute(@Nonnull final Ticket ticket) {
        final JobResult<UsagePeriodCalculationResult> calculationResult =
                getUsagePeriodCalculationResultJob.execute(ticket);
        if (calculationResult.hasFailed()) {
            // Only the failure is carried over, retyped for a UsagePeriodInfo result.
            return new JobResult<>(null, calculationResult.getFailure());
        }

        final UsagePeriodCalculationResult usagePeriod = calculationResult.getSuccess();
        if (usagePeriod == null) {
            return new JobResult<>(new UsagePeriodInfo(false, false, null), null);
        }

        // A period ending at 5000 on a ticket valid until 3000 ends at 3000; without a validity
        // end, the period keeps its own end.
        long end = usagePeriod.getEndTimestamp();
        final ValidityPeriod validityPeriod = ticket.getValidityPeriod();
        if (validityPeriod != null && validityPeriod.getValidToTimestamp() != null) {
            end = Math.min(end, validityPeriod.getValidToTimestamp());
        }

        final long now = currentTimeProvider.provide();
        // The start is inclusive and the end exclusive. With start 1000, end 3000 and now 3000,
        // the result is false. A validity end before the start leaves an empty range, which gives
        // false for any now.
        final boolean inUsagePeriod = now >= usagePeriod.getStartTimestamp() && now < end;
        // The reported end is the clipped one, even when now lies outside the period.
        return new JobResult<>(new UsagePeriodInfo(true, inUsagePeriod, new Date(end)), null);
    }
}
