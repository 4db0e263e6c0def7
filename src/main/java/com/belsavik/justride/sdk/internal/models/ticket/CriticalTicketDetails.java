/*
 * Mirrors three of the activation values ActivationDetails holds (the count, the start time and
 * the first activation time) and leaves out the limits and the end time. It cannot be changed
 * after construction, so a newer backup needs a new instance.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The activation values of a ticket backed up in credential storage apart from the ticket file, so
 * activations are not lost when the file is replaced.
 */
public class CriticalTicketDetails {

    /**
     * Nullable, unlike the non-null count in ActivationDetails, so code copying a backup into one
     * must handle null, which is distinct from 0.
     */
    @Nullable
    private final Integer activationsCount;
    @Nullable
    private final Long activationStartTimestamp;
    @Nullable
    private final Long firstActivationTimestamp;

    public CriticalTicketDetails(
            @Nullable final Integer activationsCount,
            @Nullable final Long activationStartTimestamp,
            @Nullable final Long firstActivationTimestamp
    ) {
        this.activationsCount = activationsCount;
        this.activationStartTimestamp = activationStartTimestamp;
        this.firstActivationTimestamp = firstActivationTimestamp;
    }

    @Nullable
    public Integer getActivationsCount() {
        return activationsCount;
    }

    @Nullable
    public Long getActivationStartTimestamp() {
        return activationStartTimestamp;
    }

    @Nullable
    public Long getFirstActivationTimestamp() {
        return firstActivationTimestamp;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CriticalTicketDetails that = (CriticalTicketDetails) o;
        // Two backups with every field null are equal, since Objects.equals treats null as
        // matching null.
        return Objects.equals(activationsCount, that.activationsCount)
                && Objects.equals(activationStartTimestamp, that.activationStartTimestamp)
                && Objects.equals(firstActivationTimestamp, that.firstActivationTimestamp);
    }

    @Override
    public int hashCode() {
        // Objects.hash counts a null field as 0, so an all-null backup still hashes without error.
        return Objects.hash(activationsCount, activationStartTimestamp, firstActivationTimestamp);
    }
}
