/*
 * Reads, writes and deletes the one barcode token file, kept as UTF-8 JSON in the account folder
 * through the platform's encrypted file storage. Every method returns a JobResult, and storage or
 * JSON failures are wrapped in an AccountBasedTicketingError that keeps the underlying error as
 * its cause. Save and delete publish a BarcodeTokenUpdatedEvent only after the storage call
 * succeeds, with the public token on save and null on delete, so listeners hear only of changes
 * that reached storage. All barcode token reads and writes in this package go through this class.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.events.BarcodeTokenUpdatedEvent;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Keeps the logged-in account's barcode token encrypted in the account folder; saving or deleting
 * it publishes a {@link BarcodeTokenUpdatedEvent}.
 */
public class BarcodeTokenStorage {

    /**
     * The file's name inside the account folder; tokens stored under a different name are not
     * found by these methods.
     */
    static final String FILE_NAME = "barcode_token.txt";

    @Nonnull
    private final PlatformEncryptedFileStorage encryptedFileStorage;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final PlatformEventsNotifier platformEventsNotifier;
    /**
     * Used only to build the public token carried by the update event after a save.
     */
    @Nonnull
    private final BarcodeTokenFactory barcodeTokenFactory;

    public BarcodeTokenStorage(
            @Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final PlatformEventsNotifier platformEventsNotifier,
            @Nonnull final BarcodeTokenFactory barcodeTokenFactory) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.jsonConverter = jsonConverter;
        this.platformEventsNotifier = platformEventsNotifier;
        this.barcodeTokenFactory = barcodeTokenFactory;
    }

    /**
     * @return the stored token, or a success with no value when none is stored. A file that
     * cannot be read or parsed fails with CODE_UNABLE_TO_READ.
     */
    @Nonnull
    public JobResult<BarcodeTokenInternal> getBarcodeToken() {
        // The folder name is asked for on each call, so the path follows whatever account folder
        // Folder reports at that moment.
        final Result<byte[]> contents =
                encryptedFileStorage.getFileContents(Folder.getAccountFolderName(), FILE_NAME);
        if (contents.hasFailed()) {
            return notifyError(AccountBasedTicketingError.CODE_UNABLE_TO_READ,
                    "Unable to read the barcode token", contents.getFailure());
        }
        // A success with no bytes means no token is stored, so it gives a success with no value
        // rather than an error, and callers must check for null.
        if (contents.getSuccess() == null) {
            return new JobResult<>(null, null);
        }

        try {
            // Decoded as UTF-8 to match the encoding that saveBarcodeToken writes.
            final String json = new String(contents.getSuccess(), StandardCharsets.UTF_8);
            return new JobResult<>(jsonConverter.convert(json, BarcodeTokenInternal.class), null);
        } catch (final JSONException e) {
            return notifyError(AccountBasedTicketingError.CODE_UNABLE_TO_READ,
                    "Unable to read the barcode token", new JsonError(e.getMessage()));
        }
    }

    /**
     * Replaces any stored token. Fails with CODE_UNABLE_TO_SAVE, and publishes nothing, when the
     * token cannot be written.
     */
    @Nonnull
    public JobResult<Void> saveBarcodeToken(@Nonnull final BarcodeTokenInternal barcodeToken) {
        final byte[] contents;
        try {
            // The token is serialised before any storage call, so a conversion failure leaves the
            // stored file as it was.
            contents = jsonConverter.convert(barcodeToken).getBytes(StandardCharsets.UTF_8);
        } catch (final JSONException e) {
            return notifyError(AccountBasedTicketingError.CODE_UNABLE_TO_SAVE,
                    "Unable to save the barcode token", new JsonError(e.getMessage()));
        }

        final Result<Void> saveResult =
                encryptedFileStorage.saveFileContents(Folder.getAccountFolderName(), FILE_NAME, contents);
        if (saveResult.hasFailed()) {
            return notifyError(AccountBasedTicketingError.CODE_UNABLE_TO_SAVE,
                    "Unable to save the barcode token", saveResult.getFailure());
        }

        // The event is built only after the write succeeds and carries the public form, so
        // listeners never receive the internal payload.
        platformEventsNotifier.notify(new BarcodeTokenUpdatedEvent(barcodeTokenFactory.create(barcodeToken)));
        return new JobResult<>(null, null);
    }

    /**
     * Deleting when no token is stored succeeds too. Fails with CODE_UNABLE_TO_DELETE, and
     * publishes nothing, when the file cannot be deleted.
     */
    @Nonnull
    public JobResult<Void> deleteBarcodeToken() {
        final Result<Void> deleteResult =
                encryptedFileStorage.deleteFile(Folder.getAccountFolderName(), FILE_NAME);
        if (deleteResult.hasFailed()) {
            return notifyError(AccountBasedTicketingError.CODE_UNABLE_TO_DELETE,
                    "Unable to delete the barcode token", deleteResult.getFailure());
        }

        // Publishes an event with null, which listeners get as the token having been removed.
        platformEventsNotifier.notify(new BarcodeTokenUpdatedEvent(null));
        return new JobResult<>(null, null);
    }

    /**
     * Only wraps the code, message and cause in a failed JobResult with no value and publishes
     * nothing itself. It is generic so the read, save and delete methods can all use it.
     */
    @Nonnull
    private <T> JobResult<T> notifyError(
            @Nonnull final Integer code,
            @Nonnull final String message,
            @Nullable final Error cause) {
        return new JobResult<>(null, new AccountBasedTicketingError(code, message, cause));
    }
}
