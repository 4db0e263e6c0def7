/*
 * Loads one ticket's activation records from credential storage and parses the stored JSON into a
 * TicketActivationRecordList through JsonConverter. The records sit under
 * SaveTicketActivationsJob.ACTIVATIONS_STORAGE_KEY_PREFIX followed by the ticket id. A missing
 * value means there are no records, not an error. A storage failure and unparsable JSON both
 * become an ActivationAccessError. DeleteTicketActivationsJob uses this job to pick which records
 * to keep.
 */
package com.belsavik.justride.sdk.jobs.ticket_activation.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.ticket_activation.ActivationAccessError;
import com.belsavik.justride.sdk.internal.models.ticket_activation.TicketActivationRecordList;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket_activation.save.SaveTicketActivationsJob;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationRecord;
import com.belsavik.justride.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Reads the activations made on the device for one ticket and not yet uploaded to the broker,
 * from the credential storage key that SaveTicketActivationsJob writes.
 */
public class GetTicketActivationsJob implements Job<List<TicketActivationRecord>> {

    @Nonnull
    private final PlatformCredentialStorage credentialStorage;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final String ticketId;

    private GetTicketActivationsJob(
            @Nonnull final PlatformCredentialStorage credentialStorage,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final String ticketId
    ) {
        this.credentialStorage = credentialStorage;
        this.jsonConverter = jsonConverter;
        this.ticketId = ticketId;
    }

    /**
     * The records in their stored order, or an empty list; a failed read gives CODE_READ_FAILED.
     */
    @Nonnull
    @Override
    public JobResult<List<TicketActivationRecord>> execute() {
        // The key must match the one the save job uses: the shared prefix constant followed
        // directly by the raw ticket id, with no separator added.
        final Result<String> valueResult = credentialStorage.getValueForKey(
                SaveTicketActivationsJob.ACTIVATIONS_STORAGE_KEY_PREFIX + ticketId);
        if (valueResult.hasFailed()) {
            return notifyError(valueResult.getFailure());
        }

        final String json = valueResult.getSuccess();
        // A null value is treated as nothing ever saved, and gives a new, modifiable empty list.
        if (json == null) {
            return new JobResult<List<TicketActivationRecord>>(new ArrayList<TicketActivationRecord>(), null);
        }

        try {
            final TicketActivationRecordList records =
                    jsonConverter.convert(json, TicketActivationRecordList.class);
            // The parsed records are copied into a new ArrayList, so the caller gets a plain list
            // it can change without touching the parsed object.
            return new JobResult<List<TicketActivationRecord>>(new ArrayList<>(records), null);
        } catch (final JSONException e) {
            // Only JSONException is caught here. Its message is kept in a JsonError, but the
            // exception itself is not.
            return notifyError(new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    private JobResult<List<TicketActivationRecord>> notifyError(@Nonnull final Error cause) {
        return new JobResult<>(null, new ActivationAccessError(
                ActivationAccessError.CODE_READ_FAILED,
                ActivationAccessError.DESCRIPTION_READ_FAILED,
                cause));
    }

    /**
     * Creates the job for one ticket.
     */
    public static class Factory {

        @Nonnull
        private final PlatformCredentialStorage credentialStorage;
        @Nonnull
        private final JsonConverter jsonConverter;

        public Factory(
                @Nonnull final PlatformCredentialStorage credentialStorage,
                @Nonnull final JsonConverter jsonConverter
        ) {
            this.credentialStorage = credentialStorage;
            this.jsonConverter = jsonConverter;
        }

        @Nonnull
        public GetTicketActivationsJob create(@Nonnull final String ticketId) {
            // A new job is made per ticket id; the storage and converter are shared across jobs.
            return new GetTicketActivationsJob(credentialStorage, jsonConverter, ticketId);
        }
    }
}
