/*
 * Loads one ticket's backed-up activation details from credential storage and parses the JSON into
 * CriticalTicketDetails. Each job is bound to a single ticket id, so callers make one job per
 * ticket through the nested Factory, which carries the shared storage and converter. A failed
 * result always carries a TicketAccessError with the unable-to-read code.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.ticket.TicketAccessError;
import com.belsavik.justride.sdk.internal.models.ticket.CriticalTicketDetails;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveCriticalTicketDetailsJob;
import com.belsavik.justride.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Reads the activation details backed up for one ticket in credential storage, under the key that
 * SaveCriticalTicketDetailsJob writes.
 */
public class GetCriticalTicketDetailsJob {

    @Nonnull
    private final PlatformCredentialStorage credentialStorage;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final String ticketId;

    /**
     * Private, so jobs are made only through Factory.create.
     */
    private GetCriticalTicketDetailsJob(
            @Nonnull final PlatformCredentialStorage credentialStorage,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final String ticketId
    ) {
        this.credentialStorage = credentialStorage;
        this.jsonConverter = jsonConverter;
        this.ticketId = ticketId;
    }

    /**
     * A ticket with nothing backed up gives details whose values are all null. A storage failure
     * or unreadable JSON gives CODE_UNABLE_TO_READ with the original error as its cause.
     */
    @Nonnull
    public JobResult<CriticalTicketDetails> execute() {
        // Uses the save job's prefix constant followed by the ticket id, so reads and writes for a
        // ticket meet at the same key, and a change to the prefix changes both.
        final Result<String> valueResult = credentialStorage.getValueForKey(
                SaveCriticalTicketDetailsJob.TICKET_STORAGE_KEY_PREFIX + ticketId);
        if (valueResult.hasFailed()) {
            return notifyError(valueResult.getFailure());
        }

        final String json = valueResult.getSuccess();
        // A null value means nothing was stored under the key; returning empty details here keeps
        // a successful result non-null.
        if (json == null) {
            return new JobResult<>(new CriticalTicketDetails(null, null, null), null);
        }

        try {
            return new JobResult<>(jsonConverter.convert(json, CriticalTicketDetails.class), null);
        } catch (final JSONException e) {
            // Only JSONException is caught; its message is kept in a JsonError, which becomes the
            // cause.
            return notifyError(new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    private JobResult<CriticalTicketDetails> notifyError(@Nonnull final Error cause) {
        return new JobResult<>(null, new TicketAccessError(
                TicketAccessError.CODE_UNABLE_TO_READ, "Read failed", cause));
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

        /**
         * Each call returns a new job, so a job never serves more than one ticket id.
         */
        @Nonnull
        public GetCriticalTicketDetailsJob create(@Nonnull final String ticketId) {
            return new GetCriticalTicketDetailsJob(credentialStorage, jsonConverter, ticketId);
        }
    }
}
