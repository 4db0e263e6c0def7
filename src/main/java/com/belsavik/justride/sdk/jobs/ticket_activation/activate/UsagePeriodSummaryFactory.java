/*
 * Maps a UsagePeriodCalculationResult onto a UsagePeriodSummary. The start and end timestamps
 * become dates through SafeConversionUtils, and the remaining milliseconds are passed through as
 * they are.
 */
package com.belsavik.justride.sdk.jobs.ticket_activation.activate;

import com.belsavik.justride.sdk.helpers.SafeConversionUtils;
import com.belsavik.justride.sdk.models.ticket_activation.UsagePeriodSummary;
import com.belsavik.justride.usagePeriodCalculator.UsagePeriodCalculationResult;

import javax.annotation.Nonnull;

/**
 * Builds the public UsagePeriodSummary of an activation preview from a usage period calculation.
 */
public class UsagePeriodSummaryFactory {

    @Nonnull
    private final SafeConversionUtils safeConversionUtils;

    public UsagePeriodSummaryFactory(@Nonnull final SafeConversionUtils safeConversionUtils) {
        this.safeConversionUtils = safeConversionUtils;
    }

    @Nonnull
    public UsagePeriodSummary create(@Nonnull final UsagePeriodCalculationResult result) {
        // Start and end go through the same conversion, so both dates get identical handling of
        // any timestamp. The remaining time is not converted at all.
        return new UsagePeriodSummary(
                safeConversionUtils.getSafeDateFromTimestamp(result.getStartTimestamp()),
                safeConversionUtils.getSafeDateFromTimestamp(result.getEndTimestamp()),
                result.getRemainingMillis()
        );
    }
}
