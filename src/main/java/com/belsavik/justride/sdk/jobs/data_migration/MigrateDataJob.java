/*
 * Migrates a device account, an optional user account and authentication token, tickets and ticket
 * activation records into local storage by running other jobs in a fixed order. execute first
 * rejects the run if the entitlement is missing or any supplied record lacks required fields. It
 * then refuses if a device account, user account or token is already stored, so migration only
 * writes onto an empty store. After that it saves the app id and password, then the user account
 * and token as a pair, then tickets if the account step allows it, and finally activation records.
 * Factory holds the shared job dependencies and builds one MigrateDataJob per MigrationData.
 */
package com.belsavik.justride.sdk.jobs.data_migration;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.data_migration.DataMigrationError;
import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.internal.models.ticket.RawTicket;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.ValidityPeriod;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.justride.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.justride.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetDeviceAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAppIdAndPasswordJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.delete.DeleteAllTicketsJob;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveTicketsJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.save.SaveTicketActivationsJob;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;
import com.belsavik.justride.sdk.models.authentication.DeviceAccount;
import com.belsavik.justride.sdk.models.data_migration.MigrationData;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MigrateDataJob implements Job<Void> {

    @Nonnull
    private final JsonConverter jsonConverter;

    @Nonnull
    private final GetDeviceAccountJob getDeviceAccountJob;

    @Nonnull
    private final SaveAppIdAndPasswordJob.Factory saveAppIdAndPasswordJobFactory;

    @Nonnull
    private final GetUserAccountJob getUserAccountJob;

    @Nonnull
    private final SaveUserAccountJob.Factory saveUserAccountJobFactory;

    @Nonnull
    private final SaveAuthenticationTokenJob saveAuthenticationTokenJob;

    @Nonnull
    private final GetAuthenticationTokenJob getAuthenticationTokenJob;

    @Nonnull
    private final SaveTicketsJob.Factory saveTicketsJobFactory;

    @Nonnull
    private final DeleteAllTicketsJob deleteAllTicketsJob;

    @Nonnull
    private final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory;

    @Nonnull
    private final ApiEntitlements apiEntitlements;

    @Nonnull
    private final DeleteUserAccountJob deleteUserAccountJob;

    /**
     * Input for this one run; every validation check and every save in execute reads from it.
     */
    @Nonnull
    private final MigrationData migrationData;

    /**
     * Package-private, so callers get instances through Factory.create.
     */
    MigrateDataJob(
            @Nonnull JsonConverter jsonConverter,
            @Nonnull GetDeviceAccountJob getDeviceAccountJob,
            @Nonnull SaveAppIdAndPasswordJob.Factory saveAppIdAndPasswordJobFactory,
            @Nonnull GetUserAccountJob getUserAccountJob,
            @Nonnull SaveUserAccountJob.Factory saveUserAccountJobFactory,
            @Nonnull GetAuthenticationTokenJob getAuthenticationTokenJob,
            @Nonnull SaveAuthenticationTokenJob saveAuthenticationTokenJob,
            @Nonnull SaveTicketsJob.Factory saveTicketsJobFactory,
            @Nonnull DeleteAllTicketsJob deleteAllTicketsJob,
            @Nonnull SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory,
            @Nonnull ApiEntitlements apiEntitlements,
            @Nonnull DeleteUserAccountJob deleteUserAccountJob,
            @Nonnull MigrationData migrationData) {
        this.jsonConverter = jsonConverter;
        this.getDeviceAccountJob = getDeviceAccountJob;
        this.saveAppIdAndPasswordJobFactory = saveAppIdAndPasswordJobFactory;
        this.getUserAccountJob = getUserAccountJob;
        this.saveUserAccountJobFactory = saveUserAccountJobFactory;
        this.saveAuthenticationTokenJob = saveAuthenticationTokenJob;
        this.getAuthenticationTokenJob = getAuthenticationTokenJob;
        this.saveTicketsJobFactory = saveTicketsJobFactory;
        this.deleteAllTicketsJob = deleteAllTicketsJob;
        this.saveTicketActivationsJobFactory = saveTicketActivationsJobFactory;
        this.apiEntitlements = apiEntitlements;
        this.deleteUserAccountJob = deleteUserAccountJob;
        this.migrationData = migrationData;
    }

    /**
     * Checks run in three groups: input checks, then reads of stored state, then writes. A run
     * rejected in either of the first two groups has written nothing. Once the app id and password
     * are saved, the method returns success whatever the later saves return.
     */
    @Nonnull
    @Override
    public JobResult<Void> execute() {
        if (!apiEntitlements.hasDataMigration()) {
            return notifyError(
                    DataMigrationError.CODE_NO_ENTITLEMENT,
                    "The data-migration entitlement is required"
            );
        }

        // This null check has to come before isDeviceAccountInvalid, which reads the device
        // account's fields without checking it for null.
        if (migrationData.getDeviceAccount() == null) {
            return notifyError(
                    DataMigrationError.CODE_NO_DEVICE_ACCOUNT_PROVIDED,
                    "Migration data does not contain device account"
            );
        }

        if (isDeviceAccountInvalid()) {
            return notifyError(
                    DataMigrationError.CODE_INVALID_DEVICE_ACCOUNT,
                    "The device account is missing fields"
            );
        }

        // The user account and token checks pass when those records are absent, because both are
        // optional in the migration data.
        if (isUserAccountInvalid()) {
            return notifyError(
                    DataMigrationError.CODE_INVALID_USER_ACCOUNT,
                    "The user account is missing fields"
            );
        }

        if (isAuthenticationTokenInvalid()) {
            return notifyError(
                    DataMigrationError.CODE_INVALID_AUTHENTICATION_TOKEN,
                    "The authentication token is missing field"
            );
        }

        // A failed read is wrapped as an unexpected error. A successful read with a non-null value
        // means something is already stored, and the run is rejected. Only a null value lets
        // migration continue. The same pattern repeats for the user account and the token.
        JobResult<DeviceAccount> deviceAccountResult = getDeviceAccountJob.execute();
        if (deviceAccountResult.hasFailed()) {
            return notifyUnexpectedError(deviceAccountResult.getFailure());
        }
        if (deviceAccountResult.getSuccess() != null) {
            return notifyError(
                    DataMigrationError.CODE_DEVICE_ACCOUNT_EXISTS,
                    "Device account exists already"
            );
        }

        JobResult<UserAccount> userAccountResult = getUserAccountJob.execute();
        if (userAccountResult.hasFailed()) {
            return notifyUnexpectedError(userAccountResult.getFailure());
        }
        if (userAccountResult.getSuccess() != null) {
            return notifyError(
                    DataMigrationError.CODE_USER_ACCOUNT_EXISTS,
                    "User account exists already"
            );
        }

        JobResult<AuthenticationToken> authenticationTokenResult = getAuthenticationTokenJob.execute();
        if (authenticationTokenResult.hasFailed()) {
            return notifyUnexpectedError(authenticationTokenResult.getFailure());
        }
        if (authenticationTokenResult.getSuccess() != null) {
            return notifyError(
                    DataMigrationError.CODE_AUTHENTICATION_TOKEN_EXISTS,
                    "Authentication token exists already"
            );
        }

        // This is the only save whose failure stops the run and returns an error.
        JobResult<Void> saveAppIdAndPasswordResult = saveAppIdAndPasswordJobFactory.create(
                migrationData.getDeviceAccount().getAppId(),
                migrationData.getDeviceAccount().getPassword()
        ).execute();
        if (saveAppIdAndPasswordResult.hasFailed()) {
            return notifyUnexpectedError(saveAppIdAndPasswordResult.getFailure());
        }

        // The user account is saved only when a token is also supplied. A user account without a
        // token is never saved, and saveUserAccountResult stays null.
        JobResult<Void> saveUserAccountResult = null;
        if (migrationData.getUserAccount() != null && migrationData.getAuthenticationToken() != null) {
            saveUserAccountResult = saveUserAccountJobFactory.create(migrationData.getUserAccount()).execute();
        }

        JobResult<Void> saveAuthenticationTokenResult = null;
        // The token is saved when supplied, unless the user account save was tried and failed. A
        // token with no user account is still saved.
        if (migrationData.getAuthenticationToken() != null && (saveUserAccountResult == null || !saveUserAccountResult.hasFailed())) {
            saveAuthenticationTokenResult = saveAuthenticationTokenJob.saveAuthenticationToken(migrationData.getAuthenticationToken());
            // If saving the token fails after the user account was saved, the account is deleted
            // so it does not stay stored without a token. The delete job's result is ignored.
            if (saveAuthenticationTokenResult.hasFailed() && saveUserAccountResult != null) {
                deleteUserAccountJob.execute();
            }
        }

        // Example: user account and token both saved gives true, user account saved but token
        // failed gives false, and no user account gives true even if a lone token failed to save.
        if (isTicketMigrationAllowed(saveUserAccountResult, saveAuthenticationTokenResult)) {
            migrateTickets();
        }

        // Activation records are migrated whatever the outcome of the account, token and ticket
        // steps.
        migrateTicketActivationRecords();
        return new JobResult<>(null, null);
    }

    /**
     * Returns true only for a supplied token whose string is null or empty, or whose expiry is
     * null. The expiry value itself is not range-checked.
     */
    private boolean isAuthenticationTokenInvalid() {
        // Only check if authentication token is provided
        if (migrationData.getAuthenticationToken() == null) {
            return false;
        }

        String token = migrationData.getAuthenticationToken().getToken();
        Long expiry = migrationData.getAuthenticationToken().getExpiry();
        return (token == null || token.isEmpty() || expiry == null);
    }

    /**
     * Returns true only for a supplied user account whose username or accountId is null or empty.
     */
    private boolean isUserAccountInvalid() {
        // Only check if user account is provided
        if (migrationData.getUserAccount() == null) {
            return false;
        }

        String username = migrationData.getUserAccount().getUsername();
        String accountId = migrationData.getUserAccount().getAccountId();
        return (username == null || username.isEmpty() || accountId == null || accountId.isEmpty());
    }

    /**
     * Precondition: the device account is non-null, which execute checks first. Both password and
     * appId must be non-empty for the account to count as valid.
     */
    private boolean isDeviceAccountInvalid() {
        DeviceAccount deviceAccount = migrationData.getDeviceAccount();
        String password = deviceAccount.getPassword();
        String appId = deviceAccount.getAppId();
        return (password == null || password.isEmpty() || appId == null || appId.isEmpty());
    }

    /**
     * A null saveUserAccountResult means no user account was attempted. A non-null one requires
     * both the account save and the token save to have succeeded.
     */
    private boolean isTicketMigrationAllowed(
            JobResult<Void> saveUserAccountResult,
            JobResult<Void> saveAuthenticationTokenResult) {
        // If no user account was saved then we allow ticket migration
        if (saveUserAccountResult == null) {
            return true;
        }

        // If user account or authentication token fails then do not allow migration
        if (saveUserAccountResult.hasFailed()) {
            return false;
        }
        if (saveAuthenticationTokenResult == null || saveAuthenticationTokenResult.hasFailed()) {
            return false;
        }

        return true;
    }

    /**
     * When a tickets string is present, all stored tickets are deleted before the filtered list is
     * saved. So existing tickets are removed even when no new entry passes validation or the
     * string fails to parse. The results of the delete and save jobs are ignored.
     */
    private void migrateTickets() {
        if (migrationData.getTickets() != null) {
            deleteAllTicketsJob.execute();

            List<RawTicket> rawTickets = new ArrayList<>();
            // Get tickets array from migration data JSON
            JSONArray ticketJSONArray = getTicketJSONArray();

            // Each element is converted twice. The Ticket form is used only for validation, and
            // the RawTicket form from the same JSON is what gets stored. An element that is not a
            // JSON object throws JSONException and only that element is skipped.
            for (int i = 0; i < ticketJSONArray.length(); i++) {
                try {
                    JSONObject jsonObject = ticketJSONArray.getJSONObject(i);
                    Ticket ticket = jsonConverter.convert(jsonObject.toString(), Ticket.class);
                    RawTicket rawTicket = jsonConverter.convert(jsonObject.toString(), RawTicket.class);

                    if (isTicketValidForMigration(ticket)) {
                        rawTickets.add(rawTicket);
                    }
                } catch (JSONException e) {
                    // If ticket in JSON array cannot be converted then ignore ticket
                }
            }

            saveTicketsJobFactory.create(rawTickets).execute();
        }
    }

    /**
     * The apiVersion must equal the exact string "3.0", so "3" or "3.00" is rejected. The
     * remaining fields are only checked for presence, not content.
     */
    private boolean isTicketValidForMigration(Ticket ticket) {
        if (ticket == null) {
            return false;
        }
        // The API version has to be 3.0 to be valid
        return (
                ticket.getApiVersion() != null &&
                        ticket.getApiVersion().equals("3.0") &&
                        ticket.getTicketRegulations() != null &&
                        isValidityPeriodValid(ticket) &&
                        isActivationDetailsValid(ticket) &&
                        ticket.getProductName() != null &&
                        ticket.getFareType() != null &&
                        ticket.getPayloads() != null &&
                        ticket.getId() != null &&
                        ticket.getState() != null &&
                        ticket.getPurchasedTimestamp() != null
        );
    }

    /**
     * Valid only when activation details exist and activationDurationMinutes is non-null.
     */
    private boolean isActivationDetailsValid(Ticket ticket) {
        ActivationDetails activationDetails = ticket.getActivationDetails();
        if (activationDetails == null) {
            return false;
        }
        return (activationDetails.getActivationDurationMinutes() != null);
    }

    /**
     * Valid only when both validity timestamps are present. Their order is not checked.
     */
    private boolean isValidityPeriodValid(Ticket ticket) {
        ValidityPeriod validityPeriod = ticket.getValidityPeriod();
        if (validityPeriod == null) {
            return false;
        }
        return (
                validityPeriod.getValidFromTimestamp() != null &&
                        validityPeriod.getValidToTimestamp() != null
        );
    }

    /**
     * One save job runs per map key, with that key's list passed as stored, including a null list.
     * The save results are ignored, and the order follows the map's own iteration order.
     */
    private void migrateTicketActivationRecords() {
        if (migrationData.getTicketActivationRecords() != null) {
            Map<String, List<TicketActivationRecord>> ticketActivationRecords = migrationData.getTicketActivationRecords();

            for (String key : ticketActivationRecords.keySet()) {
                saveTicketActivationsJobFactory.create(key, ticketActivationRecords.get(key)).execute();
            }
        }
    }

    /**
     * A tickets string that is not a valid JSON array yields an empty array instead of failing the
     * run. migrateTickets then still deletes stored tickets and saves an empty list.
     */
    @Nonnull
    private JSONArray getTicketJSONArray() {
        try {
            return new JSONArray(migrationData.getTickets());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Shorthand for a migration error with no underlying cause.
     */
    @Nonnull
    private JobResult<Void> notifyError(Integer code, String message) {
        return notifyError(code, message, null);
    }

    /**
     * Every failure this job returns is a DataMigrationError placed in the result's failure slot,
     * with a null success value.
     */
    @Nonnull
    private JobResult<Void> notifyError(
            Integer code,
            String message,
            com.belsavik.justride.sdk.error.Error error) {
        DataMigrationError dataMigrationError = new DataMigrationError(code, message, error);
        return new JobResult<>(null, dataMigrationError);
    }

    /**
     * Wraps a failure from a dependent job under the generic unexpected-error code and keeps the
     * original error as the cause.
     */
    @Nonnull
    private JobResult<Void> notifyUnexpectedError(com.belsavik.justride.sdk.error.Error error) {
        return notifyError(
                com.belsavik.justride.sdk.error.Error.CODE_UNEXPECTED_ERROR,
                "Unexpected error",
                error
        );
    }

    /**
     * Holds every dependency except the MigrationData, which changes per run. Every job it creates
     * shares these same instances.
     */
    public static class Factory {

        @Nonnull
        private final JsonConverter jsonConverter;

        @Nonnull
        private final GetDeviceAccountJob getDeviceAccountJob;

        @Nonnull
        private final SaveAppIdAndPasswordJob.Factory saveAppIdAndPasswordJobFactory;

        @Nonnull
        private final GetUserAccountJob getUserAccountJob;

        @Nonnull
        private final SaveUserAccountJob.Factory saveUserAccountJobFactory;

        @Nonnull
        private final GetAuthenticationTokenJob getAuthenticationTokenJob;

        @Nonnull
        private final SaveAuthenticationTokenJob saveAuthenticationTokenJob;

        @Nonnull
        private final SaveTicketsJob.Factory saveTicketsJobFactory;

        @Nonnull
        private final DeleteAllTicketsJob deleteAllTicketsJob;

        @Nonnull
        private final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory;

        @Nonnull
        private final DeleteUserAccountJob deleteUserAccountJob;

        @Nonnull
        private final ApiEntitlements apiEntitlements;

        public Factory (
                @Nonnull JsonConverter jsonConverter,
                @Nonnull GetDeviceAccountJob getDeviceAccountJob,
                @Nonnull SaveAppIdAndPasswordJob.Factory saveAppIdAndPasswordJobFactory,
                @Nonnull GetUserAccountJob getUserAccountJob,
                @Nonnull SaveUserAccountJob.Factory saveUserAccountJobFactory,
                @Nonnull GetAuthenticationTokenJob getAuthenticationTokenJob,
                @Nonnull SaveAuthenticationTokenJob saveAuthenticationTokenJob,
                @Nonnull SaveTicketsJob.Factory saveTicketsJobFactory,
                @Nonnull DeleteAllTicketsJob deleteAllTicketsJob,
                @Nonnull SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory,
                @Nonnull DeleteUserAccountJob deleteUserAccountJob,
                @Nonnull ApiEntitlements apiEntitlements) {
            this.jsonConverter = jsonConverter;
            this.getDeviceAccountJob = getDeviceAccountJob;
            this.saveAppIdAndPasswordJobFactory = saveAppIdAndPasswordJobFactory;
            this.getUserAccountJob = getUserAccountJob;
            this.saveUserAccountJobFactory = saveUserAccountJobFactory;
            this.getAuthenticationTokenJob = getAuthenticationTokenJob;
            this.saveAuthenticationTokenJob = saveAuthenticationTokenJob;
            this.saveTicketsJobFactory = saveTicketsJobFactory;
            this.deleteAllTicketsJob = deleteAllTicketsJob;
            this.saveTicketActivationsJobFactory = saveTicketActivationsJobFactory;
            this.deleteUserAccountJob = deleteUserAccountJob;
            this.apiEntitlements = apiEntitlements;
        }

        /**
         * The job constructor takes apiEntitlements before deleteUserAccountJob, the reverse of
         * this factory's constructor order. Keep the positions matched when adding parameters.
         */
        public MigrateDataJob create(@Nonnull MigrationData data) {
            return new MigrateDataJob(
                    jsonConverter,
                    getDeviceAccountJob,
                    saveAppIdAndPasswordJobFactory,
                    getUserAccountJob,
                    saveUserAccountJobFactory,
                    getAuthenticationTokenJob,
                    saveAuthenticationTokenJob,
                    saveTicketsJobFactory,
                    deleteAllTicketsJob,
                    saveTicketActivationsJobFactory,
                    apiEntitlements,
                    deleteUserAccountJob,
                    data);
        }
    }
}
