/*
 * Converts the internal activation details into the public ActivationSummary. Each millisecond
 * timestamp becomes a Date through SafeConversionUtils, and the counts and the duration are copied
 * unchanged.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.helpers.SafeConversionUtils;
import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.models.ticket.ActivationSummary;

import javax.annotation.Nonnull;

/**
 * Builds the public ActivationSummary from a ticket's activation details.
 */
public class ActivationSummaryFactory {

    @Nonnull
    private final SafeConversionUtils safeConversionUtils;

    public ActivationSummaryFactory(@Nonnull final SafeConversionUtils safeConversionUtils) {
        this.safeConversionUtils = safeConversionUtils;
    }

    /**
     * Timestamps become dates, and missing ones stay null. A ticket is eligible for implicit
     * activation when it is marked for it and has activations.
     */
    @Nonnull
    public ActivationSummary create(@Nonnull final ActivationDetails activationDetails) {
        // Arguments go in the order the constructor takes them; swapping two of the same type,
        // such as the three dates, would still compile and give wrong values.
        return new ActivationSummary(
                activationDetails.getActivations(),
                activationDetails.getMaxActivations(),
                activationDetails.getActivationDurationMinutes(),
                safeConversionUtils.getSafeDateFromTimestamp(
                        activationDetails.getActivationStartTimestamp()),
                safeConversionUtils.getSafeDateFromTimestamp(
                        activationDetails.getActivationEndTimestamp()),
                safeConversionUtils.getSafeDateFromTimestamp(
                        activationDetails.getFirstActivationTimestamp()),
                activationDetails.isImplicitActivation()
                        && activationDetails.getActivations() > 0
        );
    }
}
