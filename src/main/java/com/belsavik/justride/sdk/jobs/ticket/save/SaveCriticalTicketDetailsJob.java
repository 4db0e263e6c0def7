/*
 * Copies a ticket's activation data into a CriticalTicketDetails, converts it to JSON and stores
 * the text in platform credential storage under the ticket id with "t-" in front. A JSON
 * conversion failure and a storage failure both become a TicketAccessError with
 * CODE_FAILED_SAVING_BACKUP_DATA that keeps the original error as its cause. The nested Factory
 * holds the storage and converter, and each created job handles one ticket id and its activation
 * details.
 */
package com.belsavik.justride.sdk.jobs.ticket.save;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.ticket.TicketAccessError;
import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.internal.models.ticket.CriticalTicketDetails;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

import org.json.JSONException;

public class SaveCriticalTicketDetailsJob {

    /**
     * A ticket id of "abc" is stored under the key "t-abc".
     */
    public static final String TICKET_STORAGE_KEY_PREFIX = "t-";

    private final PlatformCredentialStorage credentialStorage;
    private final JsonConverter jsonConverter;
    private final String ticketId;
    private final ActivationDetails activationDetails;

    private SaveCriticalTicketDetailsJob(
            @Nonnull PlatformCredentialStorage credentialStorage,
            @Nonnull JsonConverter jsonConverter,
            @Nonnull String ticketId, @Nonnull ActivationDetails activationDetails) {
        this.credentialStorage = credentialStorage;
        this.jsonConverter = jsonConverter;
        this.ticketId = ticketId;
        this.activationDetails = activationDetails;
    }

    @Nonnull
    public JobResult<Void> execute() {
        // Only the activation list, the activation start timestamp and the first activation
        // timestamp are kept from the activation details.
        final CriticalTicketDetails criticalTicketDetails = new CriticalTicketDetails(
                activationDetails.getActivations(),
                activationDetails.getActivationStartTimestamp(),
                activationDetails.getFirstActivationTimestamp());
        final String criticalTicketDetailsAsJson;
        try {
            criticalTicketDetailsAsJson = jsonConverter.convert(criticalTicketDetails);
        } catch (JSONException e) {
            // Returning here means storage is never touched when conversion fails; the exception
            // message becomes the JsonError message.
            return notifyError(new JsonError(e.getMessage()));
        }
        // The key is built after conversion, so it is only needed once there is JSON to save.
        final String key = TICKET_STORAGE_KEY_PREFIX + ticketId;

        final Result<Void> saveValueResult = credentialStorage.saveValueForKey(key,
                criticalTicketDetailsAsJson);
        // A storage failure is passed on as the cause, so callers see both the backup error code
        // and the storage error.
        if (saveValueResult.hasFailed()) {
            return notifyError(saveValueResult.getFailure());
        }
        return new JobResult<>(null, null);
    }

    private JobResult<Void> notifyError(@Nonnull Error cause) {
        // Both failure paths share this code and message, so the cause is the only way to tell a
        // JSON failure from a storage failure.
        final TicketAccessError error = new TicketAccessError(
                TicketAccessError.CODE_FAILED_SAVING_BACKUP_DATA, "Failed saving backup data",
                cause);
        return new JobResult<>(null, error);
    }

    public static class Factory {

        private final PlatformCredentialStorage credentialStorage;
        private final JsonConverter jsonConverter;

        public Factory(
                @Nonnull PlatformCredentialStorage credentialStorage,
                @Nonnull JsonConverter jsonConverter) {
            this.credentialStorage = credentialStorage;
            this.jsonConverter = jsonConverter;
        }

        @Nonnull
        public SaveCriticalTicketDetailsJob create(@Nonnull String ticketId,
                @Nonnull ActivationDetails activationDetails) {
            return new SaveCriticalTicketDetailsJob(credentialStorage, jsonConverter, ticketId,
                    activationDetails);
        }

    }
}
