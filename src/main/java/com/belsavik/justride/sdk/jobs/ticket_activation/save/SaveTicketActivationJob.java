/*
 * Appends one activation record to a ticket's stored activation records by reading the current
 * list, adding the record and writing the combined list back. execute runs a
 * GetTicketActivationsJob for the ticket and passes its result to appendActivationRecord. That
 * method wraps the records in a TicketActivationRecordList, adds the new record and runs a
 * SaveTicketActivationsJob with the combined list. A failure at either step is wrapped by
 * notifyError in an ActivationAccessError with the write-failed code, so callers see a read
 * failure and a write failure the same way.
 */
package com.belsavik.justride.sdk.jobs.ticket_activation.save;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.ticket_activation.ActivationAccessError;
import com.belsavik.justride.sdk.internal.models.ticket_activation.TicketActivationRecordList;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Runs once per record: the ticket id and record are fixed at construction, and each execute
 * repeats the full read, append and write sequence.
 */
public class SaveTicketActivationJob implements Job<Void> {

    private final GetTicketActivationsJob.Factory getTicketActivationsJobFactory;
    private final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory;

    private final String ticketId;
    private final TicketActivationRecord ticketActivationRecord;

    SaveTicketActivationJob(final GetTicketActivationsJob.Factory getTicketActivationsJobFactory,
                            final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory,
                            final String ticketId,
                            final TicketActivationRecord ticketActivationRecord) {
        this.getTicketActivationsJobFactory = getTicketActivationsJobFactory;
        this.saveTicketActivationsJobFactory = saveTicketActivationsJobFactory;
        this.ticketId = ticketId;
        this.ticketActivationRecord = ticketActivationRecord;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // The existing records are loaded first because the save job serializes only the list it
        // is given as the ticket's stored value, so skipping this read would leave earlier records
        // out of what is written.
        final JobResult<List<TicketActivationRecord>> getJobResult =
            getTicketActivationsJobFactory.create(ticketId).execute();
        if (getJobResult.hasFailed()) {
            // A failed read ends the job here, so nothing is written and the new record is not
            // stored.
            return notifyError(getJobResult.getFailure());
        }

        return appendActivationRecord(getJobResult.getSuccess());
    }

    private JobResult<Void> appendActivationRecord(final List<TicketActivationRecord> ticketActivationRecords) {
        final TicketActivationRecordList ticketActivationRecordList =
            new TicketActivationRecordList(ticketActivationRecords);
        // The new record goes into the wrapper built from the loaded records, and that wrapper is
        // what gets saved.
        ticketActivationRecordList.add(ticketActivationRecord);

        final JobResult<Void> saveJobResult =
            saveTicketActivationsJobFactory.create(ticketId, ticketActivationRecordList).execute();
        if (saveJobResult.hasFailed()) {
            return notifyError(saveJobResult.getFailure());
        }

        // Both value and error are null because the job has no result to return; a null error is
        // what marks success.
        return new JobResult<>(null, null);
    }

    /**
     * The underlying read or save error is kept as the cause, so the original failure stays
     * reachable behind the common write-failed code.
     */
    private JobResult<Void> notifyError(final Error cause) {
        final Error error = new ActivationAccessError(
            ActivationAccessError.CODE_WRITE_FAILED,
            "Write failed",
            cause);
        return new JobResult<>(null, error);
    }

    /**
     * A factory for {@link SaveTicketActivationJob}.
     */
    public static class Factory {

        private final GetTicketActivationsJob.Factory getTicketActivationsJobFactory;
        private final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory;

        public Factory(final GetTicketActivationsJob.Factory getTicketActivationsJobFactory,
                       final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory) {
            this.getTicketActivationsJobFactory = getTicketActivationsJobFactory;
            this.saveTicketActivationsJobFactory = saveTicketActivationsJobFactory;
        }

        /**
         * Callers supply only the ticket id and record; the two job factories come from this
         * factory, so every job it creates uses the same read and write path.
         */
        public SaveTicketActivationJob create(final String ticketId, final TicketActivationRecord record) {
            return new SaveTicketActivationJob(
                getTicketActivationsJobFactory,
                saveTicketActivationsJobFactory,
                ticketId,
                record);
        }

    }

}
