/*
 * Gathers per-ticket sync data from local storage. It reads the tickets metadata first and returns
 * an empty success when that read fails with the metadata access error or the stored format
 * version does not match the supported one. Otherwise it loads the tickets listed in the metadata.
 * It then runs one activation lookup per ticket and builds a `TicketSyncData` for each, keyed by
 * ticket. Any other failure is wrapped in a `SyncProcessingError` carrying the original error.
 */
package com.belsavik.justride.sdk.jobs.ticket.sync;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.ticket.SyncProcessingError;
import com.belsavik.justride.sdk.error.ticket.TicketAccessError;
import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketSyncData;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncData;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketsMetadataJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GetTicketSyncDataJob {
    private final GetTicketsJob getTicketsJob;
    private final GetTicketActivationsJob.Factory getTicketActivationsJobFactory;
    private final GetTicketsMetadataJob getTicketsMetadataJob;
    /**
     * Storage format version that stored tickets must equal for their data to be read; compared in
     * `isEmptySyncNeeded`.
     */
    private final Integer supportedTicketStorageVersion;

    public GetTicketSyncDataJob(
            GetTicketsJob getTicketsJob,
            GetTicketActivationsJob.Factory getTicketActivationsJobFactory,
            GetTicketsMetadataJob getTicketsMetadataJob,
            Integer supportedTicketStorageVersion) {
        this.getTicketsJob = getTicketsJob;
        this.getTicketActivationsJobFactory = getTicketActivationsJobFactory;
        this.getTicketsMetadataJob = getTicketsMetadataJob;
        this.supportedTicketStorageVersion = supportedTicketStorageVersion;
    }

    @Nonnull
    public JobResult<LocalTicketSyncData> execute() {

        JobResult<LocalTicketsMetadata> getTicketsMetadataJobResult = getTicketsMetadataJob.execute();

        if (getTicketsMetadataJobResult.hasFailed()) {
            Error getTicketsMetadataJobError = getTicketsMetadataJobResult.getFailure();
            // Unreadable metadata is treated as "nothing stored" and yields an empty success;
            // every other metadata error becomes a sync processing failure.
            if (failedReadingTicketsMetadata(getTicketsMetadataJobError)) {
                return getEmptyLocalTicketSyncDataResult();
            }
            return notifyError(getTicketsMetadataJobError);
        }

        LocalTicketsMetadata ticketsMetadata = getTicketsMetadataJobResult.getSuccess();
        List<String> ticketIds = ticketsMetadata.getTicketIds();

        // A null or different stored version skips reading tickets entirely. With a supported
        // version of 3 and a stored version of 2, the result is an empty map.
        if (isEmptySyncNeeded(ticketsMetadata.getTicketStorageVersion())) {
            return getEmptyLocalTicketSyncDataResult();
        }

        JobResult<List<Ticket>> getTicketsJobResult = getTicketsJob.getTickets(ticketIds, true);

        if (getTicketsJobResult.hasFailed()) {
            return notifyError(getTicketsJobResult.getFailure());
        }

        return extractSyncData(getTicketsJobResult.getSuccess());
    }

    private JobResult<LocalTicketSyncData> extractSyncData(List<Ticket> tickets) {

        Map<Ticket, TicketSyncData> ticketToSyncData = new HashMap<>();

        // Each ticket gets its own activations job. The first failing one aborts the whole result,
        // discarding data already collected for earlier tickets.
        for (Ticket ticket : tickets) {

            JobResult<List<TicketActivationRecord>> getTicketActivationsJobResult =
                    getTicketActivationsJobFactory.create(ticket.getId()).execute();

            if (getTicketActivationsJobResult.hasFailed()) {
                return notifyError(getTicketActivationsJobResult.getFailure());
            }

            TicketSyncData ticketSyncData = composeSyncData(ticket, getTicketActivationsJobResult.getSuccess());
            // Keys are `Ticket` objects, so a later ticket equal to an earlier one replaces its
            // entry.
            ticketToSyncData.put(ticket, ticketSyncData);
        }

        LocalTicketSyncData localTicketSyncData = new LocalTicketSyncData(ticketToSyncData);

        return new JobResult<>(localTicketSyncData, null);
    }

    private TicketSyncData composeSyncData(Ticket ticket, List<TicketActivationRecord> activationRecords) {
        // Timestamps keep the order in which the job returned the records.
        List<Long> activationTimestamps = new ArrayList<>(activationRecords.size());
        for (TicketActivationRecord activationRecord : activationRecords) {
            activationTimestamps.add(activationRecord.getTimestamp());
        }

        // The remaining activations value follows `getNumberOfRemainingActivations`, so -1 here
        // means no maximum rather than a deficit.
        return new TicketSyncData(
                activationTimestamps,
                ticket.getId(),
                ticket.getState().getBrokerName(),
                getNumberOfRemainingActivations(ticket.getActivationDetails()));
    }

    @Nonnull
    private JobResult<LocalTicketSyncData> notifyError(@Nonnull Error error) {
        // The wrapped error keeps the original as its cause, so the specific failure stays
        // available under the single `CODE_UNABLE_TO_LOAD_SYNC_DATA` code.
        Error syncProcessingError = new SyncProcessingError(
                SyncProcessingError.CODE_UNABLE_TO_LOAD_SYNC_DATA,
                "Unable to load sync data",
                error);

        return new JobResult<>(null, syncProcessingError);
    }

    @Nonnull
    private Integer getNumberOfRemainingActivations(@Nonnull ActivationDetails activationDetails) {
        Integer maxActivations = activationDetails.getMaxActivations();
        if (maxActivations == null) {
            return -1;
        }
        Integer activations = activationDetails.getActivations();
        return Math.max(maxActivations - activations, 0);
    }

    private boolean isEmptySyncNeeded(@Nullable Integer currentTicketStorageVersion) {
        return currentTicketStorageVersion == null || !currentTicketStorageVersion.equals(supportedTicketStorageVersion);
    }

    private boolean failedReadingTicketsMetadata(@Nonnull Error error) {
        // Matches on both the domain string and the code, so other `ticket.access` errors are
        // still reported as failures.
        return error.getDomain().equals("ticket.access")
                && error.getCode().equals(TicketAccessError.CODE_FAILED_READING_METADATA);
    }

    @Nonnull
    private JobResult<LocalTicketSyncData> getEmptyLocalTicketSyncDataResult() {
        // An empty map is still a success, so callers see "nothing to sync" rather than an error.
        LocalTicketSyncData localTicketSyncData = new LocalTicketSyncData(Collections.<Ticket, TicketSyncData>emptyMap());

        return new JobResult<>(localTicketSyncData, null);
    }
}
