/*
 * Removes a collection of tickets in two phases. First the stored metadata list of ticket ids is
 * rewritten without them, then each ticket's file is deleted through a single-ticket delete job.
 * Metadata is saved before any file is touched, so once that save succeeds the tickets no longer
 * appear in the id list even if a later file delete fails. A failure at any step (loading
 * metadata, saving it or deleting a file) is wrapped in a TicketAccessError with the
 * unable-to-delete code. The Factory holds the three collaborators and binds the id collection to
 * each job.
 */
package com.belsavik.justride.sdk.jobs.ticket.delete;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.ticket.TicketAccessError;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketsMetadataJob;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveTicketsMetadataJob;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Deletes multiple tickets
 * <p>
 * If any of the tickets fail to delete, all the tickets are still marked for deletion
 */
public class DeleteTicketsJob implements Job<Void> {

    public static class Factory {

        private final DeleteTicketJob.Factory deleteTicketJobFactory;
        private final GetTicketsMetadataJob getTicketsMetadataJob;
        private final SaveTicketsMetadataJob saveTicketsMetadataJob;

        public Factory(
                final DeleteTicketJob.Factory deleteTicketJobFactory,
                final GetTicketsMetadataJob getTicketsMetadataJob,
                final SaveTicketsMetadataJob saveTicketsMetadataJob
        ) {
            this.deleteTicketJobFactory = deleteTicketJobFactory;
            this.getTicketsMetadataJob = getTicketsMetadataJob;
            this.saveTicketsMetadataJob = saveTicketsMetadataJob;
        }

        public DeleteTicketsJob create(final Collection<String> ticketIds) {
            return new DeleteTicketsJob(
                    deleteTicketJobFactory,
                    getTicketsMetadataJob,
                    saveTicketsMetadataJob,
                    ticketIds
            );
        }

    }

    private final DeleteTicketJob.Factory deleteTicketJobFactory;
    private final GetTicketsMetadataJob getTicketsMetadataJob;
    private final SaveTicketsMetadataJob saveTicketsMetadataJob;
    private final Collection<String> ticketIds;

    DeleteTicketsJob(
            final DeleteTicketJob.Factory deleteTicketJobFactory,
            final GetTicketsMetadataJob getTicketsMetadataJob,
            final SaveTicketsMetadataJob saveTicketsMetadataJob,
            final Collection<String> ticketIds
    ) {
        this.deleteTicketJobFactory = deleteTicketJobFactory;
        this.getTicketsMetadataJob = getTicketsMetadataJob;
        this.saveTicketsMetadataJob = saveTicketsMetadataJob;
        this.ticketIds = ticketIds;
    }

    @Override
    @Nonnull
    public JobResult<Void> execute() {
        final JobResult<LocalTicketsMetadata> metadataResult = getTicketsMetadataJob.execute();
        if (metadataResult.hasFailed()) {
            return notifyError(metadataResult.getFailure());
        }

        final LocalTicketsMetadata metadata = metadataResult.getSuccess();

        // The ids are copied into a new list so the loaded metadata object is not changed.
        // removeAll drops every occurrence of each requested id and ignores ids that are not
        // present; for example, stored [a, b, c] with requested [b, x] saves [a, c].
        final List<String> updatedTicketIds = new ArrayList<>(metadata.getTicketIds());
        updatedTicketIds.removeAll(ticketIds);

        final JobResult<Void> saveMetadataResult = saveTicketsMetadataJob.execute(
                new LocalTicketsMetadata(updatedTicketIds, metadata.getTicketStorageVersion())
        );

        if (saveMetadataResult.hasFailed()) {
            return notifyError(saveMetadataResult.getFailure());
        }

        // Deletes run in the iteration order of the given collection and stop at the first
        // failure, so later ids are not attempted. A duplicate id is deleted once per occurrence.
        // An empty collection resaves the metadata unchanged and deletes nothing.
        for (final String ticketId : ticketIds) {
            final JobResult<Void> deleteResult =
                    deleteTicketJobFactory.create(ticketId).execute();
            if (deleteResult.hasFailed()) {
                return notifyError(deleteResult.getFailure());
            }
        }
        return new JobResult<>(null, null);
    }

    private JobResult<Void> notifyError(final Error error) {
        final Error accessError = new TicketAccessError(
                TicketAccessError.CODE_UNABLE_TO_DELETE,
                "Delete failed",
                error
        );
        return new JobResult<>(null, accessError);
    }

}
