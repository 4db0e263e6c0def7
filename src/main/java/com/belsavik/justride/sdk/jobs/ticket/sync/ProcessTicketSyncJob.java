/*
 * Applies one ticket sync response to local storage. For each locally known ticket whose uploaded
 * activation starts are not empty and that the server does not list for deletion, it saves the
 * ticket's critical activation details and then clears its activation records, using the latest
 * uploaded start time. It then clears activation records for every id marked for deletion, saves
 * the server's tickets minus those ids, and deletes the marked tickets. Every step runs even when
 * an earlier one fails. Failures gather in one shared list, and the first becomes the cause of a
 * SyncProcessingError. The Factory holds the sub-job factories and storage version and builds one
 * job per response.
 */
package com.belsavik.justride.sdk.jobs.ticket.sync;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.ticket.SyncProcessingError;
import com.belsavik.justride.sdk.helpers.Pair;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketSyncData;
import com.belsavik.justride.sdk.internal.models.ticket.RawTicket;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncData;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.delete.DeleteTicketsJob;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveCriticalTicketDetailsJob;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveTicketsJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.delete.DeleteTicketActivationsJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

public class ProcessTicketSyncJob implements Job<Void> {

    private final SaveCriticalTicketDetailsJob.Factory saveCriticalTicketDetailsJobFactory;
    private final DeleteTicketActivationsJob.Factory deleteTicketActivationsJobFactory;
    private final DeleteTicketsJob.Factory deleteTicketsJobFactory;
    private final SaveTicketsJob.Factory saveTicketsJobFactory;
    private final LocalTicketSyncData localTicketSyncData;
    private final List<RawTicket> ticketsFromServer;
    /**
     * Built by Factory.create as a HashSet, so duplicate ids from the server collapse. It is read
     * by four steps: filtering saves, skipping updates, clearing activations and deleting tickets.
     */
    private final Set<String> ticketIdsToDelete;
    /**
     * Handed unchanged to the save job; nothing here reads or checks it.
     */
    private final Integer supportedTicketStorageVersion;

    ProcessTicketSyncJob(
            SaveCriticalTicketDetailsJob.Factory saveCriticalTicketDetailsJobFactory,
            DeleteTicketActivationsJob.Factory deleteTicketActivationsJobFactory,
            DeleteTicketsJob.Factory deleteTicketsJobFactory,
            SaveTicketsJob.Factory saveTicketsJobFactory,
            Integer supportedTicketStorageVersion,
            LocalTicketSyncData localTicketSyncData,
            List<RawTicket> ticketsFromServer,
            Set<String> ticketIdsToDelete
    ) {
        this.saveCriticalTicketDetailsJobFactory = saveCriticalTicketDetailsJobFactory;
        this.deleteTicketActivationsJobFactory = deleteTicketActivationsJobFactory;
        this.deleteTicketsJobFactory = deleteTicketsJobFactory;
        this.saveTicketsJobFactory = saveTicketsJobFactory;
        this.localTicketSyncData = localTicketSyncData;
        this.ticketsFromServer = ticketsFromServer;
        this.ticketIdsToDelete = ticketIdsToDelete;
        this.supportedTicketStorageVersion = supportedTicketStorageVersion;
    }

    @Override
    @Nonnull
    public JobResult<Void> execute() {
        // Shared by every step below, which append to it instead of returning early. A failure in
        // one step therefore never stops the later steps.
        final List<Error> errors = new ArrayList<>();

        // Computed once and reused by the next two calls, so both walk the same tickets in the
        // same order with the same latest start times.
        final List<Pair<Ticket, Long>> ticketsToUpdateList = getTicketsToUpdate();
        // For each ticket, its critical details are saved in this step, before the next step
        // removes its uploaded activation records.
        saveCriticalTicketDetails(ticketsToUpdateList, errors);
        clearUploadedActivationRecords(ticketsToUpdateList, errors);
        clearInvalidatedActivationRecords(errors);

        saveTickets(errors);
        deleteTickets(errors);

        // The job produces no value. A null value with a null error signals success.
        if (errors.isEmpty()) {
            return new JobResult<>(null, null);
        }
        // Only the first collected error becomes the cause; any later errors are dropped from the
        // result.
        final Error error = new SyncProcessingError(
                SyncProcessingError.CODE_UNABLE_TO_PROCESS_RESULT,
                "Unable to process sync result",
                errors.get(0)
        );
        return new JobResult<>(null, error);
    }

    private List<RawTicket> getTicketsToSave() {
        // Keyed by ticket id, so the last server ticket with a given id wins, while the map keeps
        // the position of that id's first insertion. Example: server [A1, B, A2] with deletions
        // {B} gives [A2].
        final Map<String, RawTicket> tickets = new LinkedHashMap<>();

        // Set map contents using received tickets
        for (final RawTicket ticket : ticketsFromServer) {
            tickets.put(ticket.getTicketId(), ticket);
        }

        // Clear any ids that match the list of ids received for deletion
        for (final String ticketIdToDelete : ticketIdsToDelete) {
            // Ids that were never received are simply absent, and remove ignores them.
            tickets.remove(ticketIdToDelete);
        }

        return new ArrayList<>(tickets.values());
    }

    private void saveTickets(List<Error> errors) {
        // Always invoked, even when the filtered list is empty; what the save job does with an
        // empty list is up to it.
        final List<RawTicket> ticketsToSave = getTicketsToSave();
        final JobResult<Void> result = saveTicketsJobFactory
                .create(ticketsToSave, supportedTicketStorageVersion)
                .execute(true);
        if (result.hasFailed()) {
            addError(errors, result.getFailure());
        }
    }

    private void deleteTickets(List<Error> errors) {
        // Always invoked with the whole deletion set, including when the set is empty.
        final JobResult<Void> result = deleteTicketsJobFactory
                .create(ticketIdsToDelete).execute();
        if (result.hasFailed()) {
            addError(errors, result.getFailure());
        }
    }

    /**
     * Reads only the ticket from each pair; the start time is used by
     * clearUploadedActivationRecords instead.
     */
    private void saveCriticalTicketDetails(
            List<Pair<Ticket, Long>> ticketsToUpdateList,
            List<Error> errors) {
        for (final Pair<Ticket, Long> ticketLatestActivationStartTimePair : ticketsToUpdateList) {
            final Ticket ticket = ticketLatestActivationStartTimePair.getFirst();

            final JobResult<Void> saveCriticalTicketDetailsJobResult =
                    saveCriticalTicketDetailsJobFactory
                            .create(ticket.getId(), ticket.getActivationDetails()).execute();

            if (saveCriticalTicketDetailsJobResult.hasFailed()) {
                addError(errors, saveCriticalTicketDetailsJobResult.getFailure());
            }
        }
    }

    private void clearUploadedActivationRecords(
            List<Pair<Ticket, Long>> ticketsToUpdateList,
            List<Error> errors
    ) {
        for (final Pair<Ticket, Long> ticketLatestActivationStartTimePair : ticketsToUpdateList) {
            final Ticket ticket = ticketLatestActivationStartTimePair.getFirst();
            final Long uploadedLatestActivationStartTime =
                    ticketLatestActivationStartTimePair.getSecond();
            // The two-argument create passes the latest uploaded start time computed in
            // getTicketsToUpdate. Deleted tickets instead go through the one-argument form in
            // clearInvalidatedActivationRecords.
            final JobResult<Void> deleteActivationsResult = deleteTicketActivationsJobFactory
                    .create(ticket.getId(), uploadedLatestActivationStartTime).execute();
            if (deleteActivationsResult.hasFailed()) {
                addError(errors, deleteActivationsResult.getFailure());
            }
        }
    }

    /**
     * Get the tickets that need to be updated, given the activation times that were uploaded
     * along with them. Tickets without activation starts or marked for deletion are skipped.
     *
     * @return a list of pairs. The first pair element is the ticket, and the second pair element is
     * the latest uploaded activation start time for that ticket.
     */
    private List<Pair<Ticket, Long>> getTicketsToUpdate() {
        // Pairs follow the iteration order of the map returned by getTicketSyncDataMap.
        final List<Pair<Ticket, Long>> ticketsToUpdateList = new LinkedList<>();
        final Map<Ticket, TicketSyncData> ticketSyncDataMap =
                localTicketSyncData.getTicketSyncDataMap();
        for (final Map.Entry<Ticket, TicketSyncData> entry :
                ticketSyncDataMap.entrySet()) {
            final Ticket ticket = entry.getKey();
            final TicketSyncData syncData = entry.getValue();
            final List<Long> activationStarts = syncData.getActivationStarts();
            // An empty list must be skipped because Collections.max throws NoSuchElementException
            // on it. Deleted tickets are skipped because their activations are cleared by
            // clearInvalidatedActivationRecords.
            if (activationStarts.isEmpty() || ticketIdsToDelete.contains(ticket.getId())) {
                continue;
            }
            // Natural Long ordering, so starts [1000, 3000, 2000] give 3000.
            final Long latestActivationStart = Collections.max(activationStarts);
            ticketsToUpdateList.add(new Pair<>(ticket, latestActivationStart));
        }
        return ticketsToUpdateList;
    }

    private void clearInvalidatedActivationRecords(List<Error> errors) {
        for (final String ticketId : ticketIdsToDelete) {
            // Clears a ticket's activation records with no start time, unlike
            // clearUploadedActivationRecords.
            final JobResult<Void> result =
                    deleteTicketActivationsJobFactory.create(ticketId).execute();
            if (result.hasFailed()) {
                addError(errors, result.getFailure());
            }
        }
    }

    /**
     * The single point where step failures join the shared list that execute inspects.
     */
    private void addError(List<Error> errors, Error error) {
        errors.add(error);
    }

    public static class Factory {
        private final SaveCriticalTicketDetailsJob.Factory saveCriticalTicketDetailsJobFactory;
        private final DeleteTicketActivationsJob.Factory deleteTicketActivationsJobFactory;
        private final DeleteTicketsJob.Factory deleteTicketsJobFactory;
        private final SaveTicketsJob.Factory saveTicketsJobFactory;
        private final Integer supportedTicketStorageVersion;

        public Factory(
                SaveCriticalTicketDetailsJob.Factory saveCriticalTicketDetailsJobFactory,
                DeleteTicketActivationsJob.Factory deleteTicketActivationsJobFactory,
                DeleteTicketsJob.Factory deleteTicketsJobFactory,
                SaveTicketsJob.Factory saveTicketsJobFactory,
                Integer supportedTicketStorageVersion
        ) {
            this.saveCriticalTicketDetailsJobFactory = saveCriticalTicketDetailsJobFactory;
            this.deleteTicketActivationsJobFactory = deleteTicketActivationsJobFactory;
            this.deleteTicketsJobFactory = deleteTicketsJobFactory;
            this.saveTicketsJobFactory = saveTicketsJobFactory;
            this.supportedTicketStorageVersion = supportedTicketStorageVersion;
        }

        public ProcessTicketSyncJob create(
                LocalTicketSyncData localTicketSyncData,
                List<RawTicket> ticketsFromServer,
                List<String> ticketIdsToDelete
        ) {
            return new ProcessTicketSyncJob(
                    saveCriticalTicketDetailsJobFactory,
                    deleteTicketActivationsJobFactory,
                    deleteTicketsJobFactory,
                    saveTicketsJobFactory,
                    supportedTicketStorageVersion,
                    localTicketSyncData,
                    ticketsFromServer,
                    new HashSet<>(ticketIdsToDelete)
            );
        }
    }
}
