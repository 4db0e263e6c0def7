/*
 * Holds a ticket's activation counters and time window as a partly mutable value. The limits
 * (maximum count, duration and the implicit flag) are fixed at construction, while the count and
 * the three timestamps can be replaced through setters. RawTicket and Ticket hold an instance by
 * reference, so a setter call shows through them. Because equals and hashCode include the mutable
 * fields, an instance changed after being put in a hash-based collection is no longer found there.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * How often a ticket may be and has been activated, and when, in epoch milliseconds.
 */
public class ActivationDetails {

    /**
     * Boxed but non-null by annotation; setActivations replaces it, and nothing in this class
     * keeps it at or below maxActivations.
     */
    @Nonnull
    private Integer activations;
    /**
     * Null when the ticket may be activated any number of times.
     */
    @Nullable
    private final Integer maxActivations;
    /**
     * A length in minutes, unlike the timestamps, which are in milliseconds: comparing it with
     * them takes a factor of 60,000, so 90 minutes is 5,400,000 ms.
     */
    @Nullable
    private final Integer activationDurationMinutes;
    @Nullable
    private Long activationStartTimestamp;
    @Nullable
    private Long activationEndTimestamp;
    @Nullable
    private Long firstActivationTimestamp;
    /**
     * The only primitive field, so it is the one value here that can never be null.
     */
    private final boolean implicitActivation;

    public ActivationDetails(
            @Nonnull final Integer activations,
            @Nullable final Integer maxActivations,
            @Nullable final Integer activationDurationMinutes,
            @Nullable final Long activationStartTimestamp,
            @Nullable final Long activationEndTimestamp,
            @Nullable final Long firstActivationTimestamp,
            final boolean implicitActivation
    ) {
        this.activations = activations;
        this.maxActivations = maxActivations;
        this.activationDurationMinutes = activationDurationMinutes;
        this.activationStartTimestamp = activationStartTimestamp;
        this.activationEndTimestamp = activationEndTimestamp;
        this.firstActivationTimestamp = firstActivationTimestamp;
        this.implicitActivation = implicitActivation;
    }

    @Nonnull
    public Integer getActivations() {
        return activations;
    }

    /**
     * Takes any value without checking it against maxActivations or the previous count.
     */
    public void setActivations(@Nonnull final Integer activations) {
        this.activations = activations;
    }

    @Nullable
    public Integer getMaxActivations() {
        return maxActivations;
    }

    @Nullable
    public Integer getActivationDurationMinutes() {
        return activationDurationMinutes;
    }

    @Nullable
    public Long getActivationStartTimestamp() {
        return activationStartTimestamp;
    }

    /**
     * The start, end and first-activation timestamps are set independently; nothing here checks
     * that start comes before end or that the first activation precedes the current start.
     */
    public void setActivationStartTimestamp(@Nullable final Long activationStartTimestamp) {
        this.activationStartTimestamp = activationStartTimestamp;
    }

    @Nullable
    public Long getActivationEndTimestamp() {
        return activationEndTimestamp;
    }

    public void setActivationEndTimestamp(@Nullable final Long activationEndTimestamp) {
        this.activationEndTimestamp = activationEndTimestamp;
    }

    @Nullable
    public Long getFirstActivationTimestamp() {
        return firstActivationTimestamp;
    }

    public void setFirstActivationTimestamp(@Nullable final Long firstActivationTimestamp) {
        this.firstActivationTimestamp = firstActivationTimestamp;
    }

    /**
     * True when the ticket is activated by opening it rather than by an explicit activation.
     */
    public boolean isImplicitActivation() {
        return implicitActivation;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ActivationDetails that = (ActivationDetails) o;
        // The boolean is compared first, so a mismatch there returns before any boxed comparison.
        // Every boxed field, activations included, goes through Objects.equals, so two nulls in
        // the same field count as equal.
        return implicitActivation == that.implicitActivation
                && Objects.equals(activations, that.activations)
                && Objects.equals(maxActivations, that.maxActivations)
                && Objects.equals(activationDurationMinutes, that.activationDurationMinutes)
                && Objects.equals(activationStartTimestamp, that.activationStartTimestamp)
                && Objects.equals(activationEndTimestamp, that.activationEndTimestamp)
                && Objects.equals(firstActivationTimestamp, that.firstActivationTimestamp);
    }

    @Override
    public int hashCode() {
        // implicitActivation is boxed into the hash array and contributes Boolean.hashCode: 1231
        // for true, 1237 for false.
        return Objects.hash(activations, maxActivations, activationDurationMinutes,
                activationStartTimestamp, activationEndTimestamp, firstActivationTimestamp,
                implicitActivation);
    }
}
