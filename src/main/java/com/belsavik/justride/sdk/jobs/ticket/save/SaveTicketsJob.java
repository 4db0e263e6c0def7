/*
 * Saves a batch of raw tickets and then updates the local ticket index. The job reads the current
 * metadata, then for each ticket writes its encrypted file and its critical details backup, adding
 * each new id to a copy of the stored id list. Metadata is saved last, with the merged ids and
 * either the given storage version or the one already stored. Any failed step ends the job with a
 * TicketAccessError of CODE_UNABLE_TO_SAVE around the cause; tickets written before that step stay
 * written, but the metadata is not updated.
 */
package com.belsavik.justride.sdk.jobs.ticket.save;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.ticket.TicketAccessError;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.justride.sdk.internal.models.ticket.RawTicket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketsMetadataJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SaveTicketsJob {

    private final WriteTicketJob.Factory writeTicketJobFactory;
    private final GetTicketsMetadataJob getTicketsMetadataJob;
    private final SaveTicketsMetadataJob saveTicketsMetadataJob;
    private final SaveCriticalTicketDetailsJob.Factory saveCriticalTicketDetailsJobFactory;

    private final List<RawTicket> rawTickets;
    /**
     * Null means the storage version already in the metadata is carried over unchanged.
     */
    private final Integer ticketStorageVersionToSave;

    SaveTicketsJob(@Nonnull WriteTicketJob.Factory writeTicketJobFactory,
            @Nonnull GetTicketsMetadataJob getTicketsMetadataJob,
            @Nonnull SaveTicketsMetadataJob saveTicketsMetadataJob,
            @Nonnull SaveCriticalTicketDetailsJob.Factory saveCriticalTicketDetailsJobFactory,
            @Nonnull List<RawTicket> rawTickets,
            @Nullable Integer ticketStorageVersionToSave) {
        this.writeTicketJobFactory = writeTicketJobFactory;
        this.getTicketsMetadataJob = getTicketsMetadataJob;
        this.saveTicketsMetadataJob = saveTicketsMetadataJob;
        this.saveCriticalTicketDetailsJobFactory = saveCriticalTicketDetailsJobFactory;
        this.rawTickets = rawTickets;
        this.ticketStorageVersionToSave = ticketStorageVersionToSave;
    }

    @Nonnull
    public JobResult<Void> execute() {
        // By default a failure to read the metadata stops the save.
        return execute(/* allowMissingMetadata= */ false);
    }

    @Nonnull
    public JobResult<Void> execute(boolean allowMissingMetadata) {
        final LocalTicketsMetadata localTicketsMetadata;

        final JobResult<LocalTicketsMetadata> getTicketsMetadataJobResult =
                getTicketsMetadataJob.execute();
        if (getTicketsMetadataJobResult.hasFailed()) {
            final Error cause = getTicketsMetadataJobResult.getFailure();
            // Only an error in the "ticket.access" domain with CODE_FAILED_READING_METADATA is
            // tolerated, and only when the caller allows it; the job then starts from an empty id
            // list and a null storage version.
            if (allowMissingMetadata && failedReadingTicketsMetadata(cause)) {
                localTicketsMetadata = new LocalTicketsMetadata(Collections.<String>emptyList(),
                        null);
            } else {
                return notifyError(cause);
            }
        } else {
            localTicketsMetadata = getTicketsMetadataJobResult.getSuccess();
        }


        // A copy is taken so that new ids can be added without changing the list held by the
        // metadata that was read.
        final List<String> ticketIds = new ArrayList<>(localTicketsMetadata.getTicketIds());
        for (final RawTicket rawTicket : rawTickets) {
            final JobResult<Void> writeTicketsJobResult = writeTicketJobFactory.create(
                    rawTicket).execute();

            // The ticket file is written before its backup, and a failure in either step skips all
            // remaining tickets.
            if (writeTicketsJobResult.hasFailed()) {
                return notifyError(writeTicketsJobResult.getFailure());
            }

            final JobResult<Void> saveCriticalTicketDetailsJobResult =
                    saveCriticalTicketDetailsJobFactory.create(rawTicket.getTicketId(),
                            rawTicket.getActivationDetails()).execute();
            if (saveCriticalTicketDetailsJobResult.hasFailed()) {
                return notifyError(saveCriticalTicketDetailsJobResult.getFailure());

            }
            // Ids already listed are not added again: stored ids [a, b] and tickets b, c give [a,
            // b, c]; a ticket appearing twice in the batch is also listed once.
            final String ticketId = rawTicket.getTicketId();
            if (!ticketIds.contains(ticketId)) {
                ticketIds.add(ticketId);
            }
        }

        final Integer ticketStorageVersionToWriteToMetadata;
        // With a stored version of 2 and no override, 2 is written; an override of 3 writes 3;
        // with tolerated missing metadata and no override, null is written.
        if (ticketStorageVersionToSave == null) {
            ticketStorageVersionToWriteToMetadata = localTicketsMetadata.getTicketStorageVersion();
        } else {
            ticketStorageVersionToWriteToMetadata = ticketStorageVersionToSave;
        }

        // Saving metadata only after every ticket is written keeps the index from listing a ticket
        // whose file was never saved.
        final JobResult<Void> saveTicketsMetadataJobResult = saveTicketsMetadataJob.execute(
                new LocalTicketsMetadata(ticketIds, ticketStorageVersionToWriteToMetadata)
        );
        if (saveTicketsMetadataJobResult.hasFailed()) {
            return notifyError(saveTicketsMetadataJobResult.getFailure());
        }

        return new JobResult<>(null, null);
    }

    /**
     * Every failure, including errors from the child jobs, is wrapped again under
     * CODE_UNABLE_TO_SAVE with the original as its cause.
     */
    private JobResult<Void> notifyError(@Nonnull Error cause) {
        final TicketAccessError error =
                new TicketAccessError(TicketAccessError.CODE_UNABLE_TO_SAVE, "Save failed", cause);
        return new JobResult<>(null, error);
    }

    /**
     * Identifies the one read-failure case that execute(true) is allowed to recover from.
     */
    private boolean failedReadingTicketsMetadata(@Nonnull Error cause) {
        return cause.getDomain().equals("ticket.access")
                && cause.getCode().equals(TicketAccessError.CODE_FAILED_READING_METADATA);
    }

    /**
     * Holds the shared child jobs and factories, so each created job differs only in its tickets
     * and storage version.
     */
    public static class Factory {

        private final WriteTicketJob.Factory writeTicketJobFactory;
        private final GetTicketsMetadataJob getTicketsMetadataJob;
        private final SaveTicketsMetadataJob saveTicketsMetadataJob;
        private final SaveCriticalTicketDetailsJob.Factory saveCriticalTicketDetailsJobFactory;

        public Factory(@Nonnull WriteTicketJob.Factory writeTicketJobFactory,
                @Nonnull GetTicketsMetadataJob getTicketsMetadataJob,
                @Nonnull SaveTicketsMetadataJob saveTicketsMetadataJob,
                @Nonnull SaveCriticalTicketDetailsJob.Factory
                        saveCriticalTicketDetailsJobFactory) {
            this.writeTicketJobFactory = writeTicketJobFactory;
            this.getTicketsMetadataJob = getTicketsMetadataJob;
            this.saveTicketsMetadataJob = saveTicketsMetadataJob;
            this.saveCriticalTicketDetailsJobFactory = saveCriticalTicketDetailsJobFactory;
        }

        /**
         * Uses a null storage version, so the version already stored is kept.
         */
        public SaveTicketsJob create(@Nonnull List<RawTicket> rawTickets) {
            return new SaveTicketsJob(writeTicketJobFactory, getTicketsMetadataJob,
                    saveTicketsMetadataJob, saveCriticalTicketDetailsJobFactory, rawTickets,
                    /* ticketStorageVersionToSave= */ null);
        }

        /**
         * Forces this storage version into the metadata whatever version is stored.
         */
        public SaveTicketsJob create(@Nonnull List<RawTicket> rawTickets,
                @Nonnull Integer ticketStorageVersionToSave) {
            return new SaveTicketsJob(writeTicketJobFactory, getTicketsMetadataJob,
                    saveTicketsMetadataJob, saveCriticalTicketDetailsJobFactory, rawTickets,
                    ticketStorageVersionToSave);
        }
    }
}
