/*
 * Deletes by rewriting: it works out the list of records to keep and saves that list for the
 * ticket through SaveTicketActivationsJob, so deleting everything means saving an empty list. When
 * a latest uploaded start is given, the current records are first read through
 * GetTicketActivationsJob, and only those that started after it are kept. Without that start, no
 * read is made. The two create overloads choose between these paths by passing a value or null.
 */
package com.belsavik.justride.sdk.jobs.ticket_activation.delete;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.ticket_activation.ActivationAccessError;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.save.SaveTicketActivationsJob;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Removes a ticket's stored activation records: all of them, or those that started no later than
 * the latest uploaded start, keeping those made during the upload for the next sync.
 */
public class DeleteTicketActivationsJob implements Job<Void> {

    /**
     * Used to build a fresh read job on each execute, and only when a start is set.
     */
    @Nonnull
    private final GetTicketActivationsJob.Factory getTicketActivationsJobFactory;
    /**
     * Used to build a fresh save job on each execute, whichever path is taken.
     */
    @Nonnull
    private final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory;
    @Nonnull
    private final String ticketId;
    /**
     * Null to remove every record.
     */
    @Nullable
    private final Long latestUploadedActivationStart;

    /**
     * Private, so instances come only from the Factory overloads.
     */
    private DeleteTicketActivationsJob(
            @Nonnull final GetTicketActivationsJob.Factory getTicketActivationsJobFactory,
            @Nonnull final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory,
            @Nonnull final String ticketId,
            @Nullable final Long latestUploadedActivationStart
    ) {
        this.getTicketActivationsJobFactory = getTicketActivationsJobFactory;
        this.saveTicketActivationsJobFactory = saveTicketActivationsJobFactory;
        this.ticketId = ticketId;
        this.latestUploadedActivationStart = latestUploadedActivationStart;
    }

    /**
     * A failed read or write gives CODE_DELETE_FAILED and leaves the stored records as they were.
     */
    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // Stays empty when latestUploadedActivationStart is null, and that is what makes that path
        // remove every record.
        final List<TicketActivationRecord> remainingRecords = new ArrayList<>();

        if (latestUploadedActivationStart != null) {
            final JobResult<List<TicketActivationRecord>> getResult =
                    getTicketActivationsJobFactory.create(ticketId).execute();
            // Returns before any save, so a failed read never writes anything.
            if (getResult.hasFailed()) {
                return notifyError(getResult.getFailure());
            }
            // For example, records started at 100, 300 and 400 with 300 uploaded keep only 400.
            for (final TicketActivationRecord record : getResult.getSuccess()) {
                // The comparison is strict: a record whose timestamp equals the uploaded start
                // counts as uploaded and is dropped.
                if (record.getTimestamp() > latestUploadedActivationStart) {
                    remainingRecords.add(record);
                }
            }
        }

        // Both paths end in this one save, and the list passed in is the full set of records meant
        // to remain.
        final JobResult<Void> saveResult =
                saveTicketActivationsJobFactory.create(ticketId, remainingRecords).execute();
        if (saveResult.hasFailed()) {
            // A failed save also maps to the delete error. The read, if one was made, changed
            // nothing, so there is nothing to undo.
            return notifyError(saveResult.getFailure());
        }
        // Null success and null failure mark a completed Void job.
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Error cause) {
        return new JobResult<>(null, new ActivationAccessError(
                ActivationAccessError.CODE_DELETE_FAILED,
                ActivationAccessError.DESCRIPTION_DELETE_FAILED,
                cause));
    }

    /**
     * Creates the job for one ticket.
     */
    public static class Factory {

        @Nonnull
        private final GetTicketActivationsJob.Factory getTicketActivationsJobFactory;
        @Nonnull
        private final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory;

        public Factory(
                @Nonnull final GetTicketActivationsJob.Factory getTicketActivationsJobFactory,
                @Nonnull final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory
        ) {
            this.getTicketActivationsJobFactory = getTicketActivationsJobFactory;
            this.saveTicketActivationsJobFactory = saveTicketActivationsJobFactory;
        }

        /**
         * Removes every activation record of the ticket.
         */
        @Nonnull
        public DeleteTicketActivationsJob create(@Nonnull final String ticketId) {
            // Passing null as the start makes execute skip the read and save an empty list.
            return new DeleteTicketActivationsJob(
                    getTicketActivationsJobFactory, saveTicketActivationsJobFactory, ticketId, null);
        }

        /**
         * Removes the activation records that started at or before the latest uploaded start.
         */
        @Nonnull
        public DeleteTicketActivationsJob create(
                @Nonnull final String ticketId,
                @Nonnull final Long latestUploadedActivationStart
        ) {
            // Because a start value is set here, execute always reads the stored records before it
            // saves.
            return new DeleteTicketActivationsJob(
                    getTicketActivationsJobFactory,
                    saveTicketActivationsJobFactory,
                    ticketId,
                    latestUploadedActivationStart);
        }
    }
}
