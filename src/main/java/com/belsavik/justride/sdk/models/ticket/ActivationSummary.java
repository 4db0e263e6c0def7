/*
 * Holds an immutable snapshot of a ticket's activation counts, duration and times, set once
 * through the constructor and read back through getters. equals compares Integer and Date fields
 * by value, and hashCode uses the same seven fields, so equal summaries hash alike. The Date
 * getters pass the stored values through CopyUtils rather than returning the fields themselves.
 */
package com.belsavik.justride.sdk.models.ticket;

import com.belsavik.justride.sdk.helpers.CopyUtils;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A ticket's activations: how many were used out of how many allowed, how long each lasts, and
 * when the current one and the first one started.
 */
public class ActivationSummary {

    /**
     * Boxed but required: equals calls activationsUsed.equals directly, so a null here would throw
     * a NullPointerException there.
     */
    @Nonnull
    private final Integer activationsUsed;
    /**
     * Null when the ticket may be activated any number of times.
     */
    @Nullable
    private final Integer maxActivations;
    /**
     * Nullable and compared with Objects.equals, so two summaries that both lack a duration count
     * as equal.
     */
    @Nullable
    private final Integer activationDurationMinutes;
    @Nullable
    private final Date activationStart;
    @Nullable
    private final Date activationEnd;
    @Nullable
    private final Date firstActivated;
    /**
     * Primitive, so it always has a value, and equals compares it with ==.
     */
    private final boolean eligibleForImplicitActivation;

    public ActivationSummary(
            @Nonnull final Integer activationsUsed,
            @Nullable final Integer maxActivations,
            @Nullable final Integer activationDurationMinutes,
            @Nullable final Date activationStart,
            @Nullable final Date activationEnd,
            @Nullable final Date firstActivated,
            final boolean eligibleForImplicitActivation
    ) {
        this.activationsUsed = activationsUsed;
        this.maxActivations = maxActivations;
        this.activationDurationMinutes = activationDurationMinutes;
        this.activationStart = activationStart;
        this.activationEnd = activationEnd;
        this.firstActivated = firstActivated;
        this.eligibleForImplicitActivation = eligibleForImplicitActivation;
    }

    @Nonnull
    public Integer getActivationsUsed() {
        return activationsUsed;
    }

    @Nullable
    public Integer getMaxActivations() {
        return maxActivations;
    }

    @Nullable
    public Integer getActivationDurationMinutes() {
        return activationDurationMinutes;
    }

    /**
     * The start of the latest activation.
     */
    @Nullable
    public Date getActivationStart() {
        // Date is mutable, so the field goes through CopyUtils instead of being handed out as is;
        // the other two Date getters do the same.
        return CopyUtils.nullableCopyOf(activationStart);
    }

    @Nullable
    public Date getActivationEnd() {
        return CopyUtils.nullableCopyOf(activationEnd);
    }

    /**
     * The start of the first activation.
     */
    @Nullable
    public Date getFirstActivated() {
        return CopyUtils.nullableCopyOf(firstActivated);
    }

    /**
     * True when the ticket is activated by opening it and has activations.
     */
    public boolean isEligibleForImplicitActivation() {
        return eligibleForImplicitActivation;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ActivationSummary that = (ActivationSummary) o;
        // Compares the cheap boolean first, then activationsUsed directly since it is required,
        // then the nullable fields with Objects.equals so two nulls match. Dates compare by their
        // millisecond value.
        return eligibleForImplicitActivation == that.eligibleForImplicitActivation
                && activationsUsed.equals(that.activationsUsed)
                && Objects.equals(maxActivations, that.maxActivations)
                && Objects.equals(activationDurationMinutes, that.activationDurationMinutes)
                && Objects.equals(activationStart, that.activationStart)
                && Objects.equals(activationEnd, that.activationEnd)
                && Objects.equals(firstActivated, that.firstActivated);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal summaries land in the same hash
        // bucket; Objects.hash boxes the boolean.
        return Objects.hash(activationsUsed, maxActivations, activationDurationMinutes,
                activationStart, activationEnd, firstActivated, eligibleForImplicitActivation);
    }
}
