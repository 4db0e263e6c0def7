/*
 * Decides whether a ticket's activation began within a given threshold before now. The two public
 * overloads adapt an `ActivationSummary` (`Date` fields) or `ActivationDetails` (epoch-millisecond
 * fields). Each returns false when the activation start or the first activation is missing, then
 * delegates to one shared private check. That check is the only place the clock is read.
 */
package com.belsavik.justride.sdk.jobs.ticket.state;

import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.models.ticket.ActivationSummary;

import javax.annotation.Nonnull;

public class IsTicketRecentlyActivatedPredicate {
    private CurrentTimeProvider currentTimeProvider;

    public IsTicketRecentlyActivatedPredicate(CurrentTimeProvider currentTimeProvider) {
        this.currentTimeProvider = currentTimeProvider;
    }

    public boolean isTicketRecentlyActivated(
            @Nonnull ActivationSummary activationSummary,
            long deviceConditionalForceSyncThresholdMs) {

        if (activationSummary.getActivationStart() == null || activationSummary.getFirstActivated() == null) {
            return false;
        }

        return isTicketRecentlyActivated(
                deviceConditionalForceSyncThresholdMs,
                activationSummary.getActivationStart().getTime(),
                activationSummary.isEligibleForImplicitActivation(),
                activationSummary.getFirstActivated().getTime());
    }

    public boolean isTicketRecentlyActivated(
            @Nonnull ActivationDetails ticketActivationDetails,
            long deviceConditionalForceSyncThresholdMs) {
        if (ticketActivationDetails.getActivationStartTimestamp() == null
                || ticketActivationDetails.getFirstActivationTimestamp() == null) {
            return false;
        }

        return isTicketRecentlyActivated(
                deviceConditionalForceSyncThresholdMs,
                ticketActivationDetails.getActivationStartTimestamp(),
                ticketActivationDetails.isImplicitActivation(),
                ticketActivationDetails.getFirstActivationTimestamp());
    }

    private boolean isTicketRecentlyActivated(
            long deviceConditionalForceSyncThresholdMs,
            @Nonnull Long activationStartTimestamp,
            boolean wasImplicitlyActivated,
            @Nonnull Long firstActivationTimestamp) {

        // A threshold of zero turns the check off entirely, even for an activation starting right
        // now.
        if (deviceConditionalForceSyncThresholdMs == 0) {
            return false;
        }

        // An implicitly activated ticket only counts while its activation start is still its first activation.
        if (wasImplicitlyActivated && !firstActivationTimestamp.equals(activationStartTimestamp)) {
            return false;
        }

        // The bound is inclusive. With now 10,000, start 4,000 and threshold 6,000, the difference
        // 6,000 passes. A start later than now gives a negative difference and also passes.
        return currentTimeProvider.provide() - activationStartTimestamp <= deviceConditionalForceSyncThresholdMs;
    }
}
