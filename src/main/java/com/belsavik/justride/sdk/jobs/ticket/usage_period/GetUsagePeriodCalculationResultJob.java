/*
 * Finds a ticket's usage period definition among its symbol ids and picks a reference time from
 * its activation details. It then hands both, with the current time and the configured zone, to
 * UsagePeriodCalculator. getUsagePeriodDefinition decides whether there is anything to calculate,
 * getReferenceTimestamp decides which period applies, and execute wraps the outcome as a
 * JobResult. The current time is read once per call, so the reference time and the calculator
 * share the same now.
 */
package com.belsavik.justride.sdk.jobs.ticket.usage_period;

import com.belsavik.justride.sdk.error.ticket.usage_period.UsagePeriodError;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.usagePeriodCalculator.UsagePeriodCalculationResult;
import com.belsavik.justride.usagePeriodCalculator.UsagePeriodCalculator;
import com.belsavik.justride.usagePeriodCalculator.UsagePeriodCalculatorException;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Works out the usage period of a ticket with a "usagePeriod=DEFINITION" symbol: that of its first
 * activation, or of an activation now.
 */
public class GetUsagePeriodCalculationResultJob {

    /**
     * Compared with the text before the '=' in each symbol.
     */
    static final String USAGE_PERIOD_SYMBOL_NAME = "usagePeriod";

    @Nonnull
    private final UsagePeriodCalculator usagePeriodCalculator;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    /**
     * Passed to the calculator unchanged; no default zone is applied here.
     */
    @Nullable
    private final String timeZone;

    public GetUsagePeriodCalculationResultJob(
            @Nonnull final UsagePeriodCalculator usagePeriodCalculator,
            @Nonnull final CurrentTimeProvider currentTimeProvider,
            @Nullable final String timeZone
    ) {
        this.usagePeriodCalculator = usagePeriodCalculator;
        this.currentTimeProvider = currentTimeProvider;
        this.timeZone = timeZone;
    }

    /**
     * The success is null for a ticket without a usage period. A definition the calculator cannot
     * read gives a UsagePeriodError with the calculator error code.
     */
    @Nonnull
    public JobResult<UsagePeriodCalculationResult> execute(@Nonnull final Ticket ticket) {
        final String usagePeriodDefinition = getUsagePeriodDefinition(ticket.getTicketSymbolIds());
        if (usagePeriodDefinition == null) {
            return new JobResult<>(null, null);
        }

        // Read once so that an unactivated ticket's reference time and the calculator's now are
        // the same instant; two separate reads could fall on either side of a period boundary.
        final long now = currentTimeProvider.provide();
        try {
            final UsagePeriodCalculationResult result = usagePeriodCalculator.calculate(
                    usagePeriodDefinition,
                    getReferenceTimestamp(ticket.getActivationDetails(), now),
                    now,
                    timeZone
            );
            return new JobResult<>(result, null);
        } catch (final UsagePeriodCalculatorException e) {
            return new JobResult<>(null, new UsagePeriodError(
                    UsagePeriodError.CODE_USAGE_PERIOD_CALCULATOR_ERROR,
                    e.getMessage()
            ));
        }
    }

    /**
     * An activated ticket keeps the period of its first activation, or of its latest one when the
     * first is not known. Any other ticket takes the period of now.
     */
    private long getReferenceTimestamp(
            @Nullable final ActivationDetails activationDetails,
            final long now
    ) {
        // Missing details, or a count of zero or below, count as not activated; activations 0
        // gives now even when activation timestamps are set.
        if (activationDetails == null || activationDetails.getActivations() <= 0) {
            return now;
        }
        if (activationDetails.getFirstActivationTimestamp() != null) {
            return activationDetails.getFirstActivationTimestamp();
        }
        if (activationDetails.getActivationStartTimestamp() != null) {
            return activationDetails.getActivationStartTimestamp();
        }
        // A ticket counted as activated but with neither timestamp known also falls back to now.
        return now;
    }

    /**
     * Symbols that do not split into exactly a name and a value are skipped; the first matching
     * symbol wins.
     */
    @Nullable
    private String getUsagePeriodDefinition(@Nullable final List<String> ticketSymbols) {
        if (ticketSymbols == null) {
            return null;
        }
        for (final String symbol : ticketSymbols) {
            // split drops trailing empty strings, and a value that contains '=' gives extra parts.
            // So "usagePeriod=" gives one part and "usagePeriod=a=b" gives three, and both are
            // skipped.
            final String[] symbolParts = symbol.split("=");
            if (symbolParts.length == 2 && USAGE_PERIOD_SYMBOL_NAME.equals(symbolParts[0])) {
                return symbolParts[1];
            }
        }
        return null;
    }
}
