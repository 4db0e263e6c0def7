/*
 * Serializes a ticket's full list of activation records to JSON and writes it to platform
 * credential storage under a key built from a fixed prefix and the ticket id. execute wraps the
 * list in a TicketActivationRecordList, converts it with the JsonConverter, builds the key and
 * calls saveValueForKey. A JSON conversion failure becomes a JsonError and a storage failure keeps
 * its own error. Both are wrapped in an ActivationAccessError with the write-failed code. The
 * Factory holds the storage and converter so that callers supply only the ticket id and records.
 */
package com.belsavik.justride.sdk.jobs.ticket_activation.save;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.ticket_activation.ActivationAccessError;
import com.belsavik.justride.sdk.internal.models.ticket_activation.TicketActivationRecordList;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationRecord;
import com.belsavik.justride.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;

public class SaveTicketActivationsJob implements Job<Void> {

    /**
     * Keys are the prefix plus the raw ticket id, so ticket "abc" is stored under
     * "activations-abc"; any code reading these records has to build the same key.
     */
    public static final String ACTIVATIONS_STORAGE_KEY_PREFIX = "activations-";

    private final PlatformCredentialStorage credentialStorage;
    private final JsonConverter jsonConverter;

    private final String ticketId;
    private final List<TicketActivationRecord> ticketActivationRecords;

    SaveTicketActivationsJob(final PlatformCredentialStorage credentialStorage,
                             final JsonConverter jsonConverter,
                             final String ticketId,
                             final List<TicketActivationRecord> ticketActivationRecords) {
        this.credentialStorage = credentialStorage;
        this.jsonConverter = jsonConverter;
        this.ticketId = ticketId;
        this.ticketActivationRecords = ticketActivationRecords;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // The records are wrapped before conversion because the converter is given the
        // TicketActivationRecordList rather than the bare list.
        final TicketActivationRecordList ticketActivationRecordList =
            new TicketActivationRecordList(ticketActivationRecords);

        final String json;
        // If conversion throws, the exception message is carried in a JsonError and storage is
        // never touched, so a failed serialization does not reach the stored value.
        try {
            json = jsonConverter.convert(ticketActivationRecordList);
        } catch (final JSONException e) {
            return notifyError(new JsonError(e.getMessage()));
        }

        // The key depends only on the ticket id, so every save for the same ticket targets the
        // same entry.
        final String key = ACTIVATIONS_STORAGE_KEY_PREFIX + ticketId;

        // The storage call's own failure is passed through as the cause, so the platform error
        // stays behind the write-failed code.
        final Result<Void> result = credentialStorage.saveValueForKey(key, json);
        if (result.hasFailed()) {
            return notifyError(result.getFailure());
        }
        // A null error with a null value marks success for this Void job.
        return new JobResult<>(null, null);
    }

    private JobResult<Void> notifyError(final Error cause) {
        final Error error = new ActivationAccessError(
            ActivationAccessError.CODE_WRITE_FAILED,
            "Write failed",
            cause);
        return new JobResult<>(null, error);
    }

    /**
     * A factory to create a job which writes ticket activation data to credential storage.
     */
    public static class Factory {

        private final PlatformCredentialStorage credentialStorage;
        private final JsonConverter jsonConverter;

        public Factory(final PlatformCredentialStorage credentialStorage,
                       final JsonConverter jsonConverter) {
            this.credentialStorage = credentialStorage;
            this.jsonConverter = jsonConverter;
        }

        /**
         * Create a job to write ticket activation data to credential storage.
         *
         * @param ticketId the ticket id
         * @return the job
         */
        public SaveTicketActivationsJob create(final String ticketId,
                                               final List<TicketActivationRecord> ticketActivationRecords) {
            // The ticket id and record list are handed to the job unchanged; the storage and
            // converter come from this factory.
            return new SaveTicketActivationsJob(
                credentialStorage,
                jsonConverter,
                ticketId,
                ticketActivationRecords);
        }

    }

}
