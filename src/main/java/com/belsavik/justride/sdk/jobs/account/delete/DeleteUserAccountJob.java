/*
 * Removes the on-device data tied to the user account in a fixed order: the stored account file in
 * encrypted storage, then all tickets, then the barcode token, then the authentication token. Each
 * step runs only after the previous one succeeded, so the first failure stops the sequence and
 * leaves the later data in place. Any failure is wrapped in a UserAccountAccessError with the
 * delete-failed code and the step's own error as its cause. Success is a JobResult with both the
 * value and the failure null.
 */
package com.belsavik.justride.sdk.jobs.account.delete;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.account.UserAccountAccessError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.abt.BarcodeTokenStorage;
import com.belsavik.justride.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.delete.DeleteAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.ticket.delete.DeleteAllTicketsJob;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * A job to delete information stored on device associated with the user account.
 */
public class DeleteUserAccountJob {

    /**
     * Collaborators for the four delete steps, used in the order execute calls them.
     */
    private final PlatformEncryptedFileStorage encryptedFileStorage;
    private final DeleteAllTicketsJob deleteAllTicketsJob;
    private final BarcodeTokenStorage barcodeTokenStorage;
    private final DeleteAuthenticationTokenJob deleteAuthenticationTokenJob;

    public DeleteUserAccountJob(
            final PlatformEncryptedFileStorage encryptedFileStorage,
            final DeleteAllTicketsJob deleteAllTicketsJob,
            final BarcodeTokenStorage barcodeTokenStorage,
            final DeleteAuthenticationTokenJob deleteAuthenticationTokenJob
    ) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.deleteAllTicketsJob = deleteAllTicketsJob;
        this.barcodeTokenStorage = barcodeTokenStorage;
        this.deleteAuthenticationTokenJob = deleteAuthenticationTokenJob;
    }

    @Nonnull
    public JobResult<Void> execute() {
        // The account file is located by Folder's account folder name and the file name constant
        // declared on GetUserAccountJob, so a change to either changes which file is deleted.
        final Result<Void> deleteAccountResult = encryptedFileStorage.deleteFile(
                Folder.getAccountFolderName(),
                GetUserAccountJob.USER_ACCOUNT_FILE_NAME
        );
        if (deleteAccountResult.hasFailed()) {
            return notifyError(deleteAccountResult.getFailure());
        }

        // Runs only after the account file is gone; a failure here leaves the barcode and
        // authentication tokens in place.
        final JobResult<Void> deleteTicketsJobResult = deleteAllTicketsJob.execute();
        if (deleteTicketsJobResult.hasFailed()) {
            return notifyError(deleteTicketsJobResult.getFailure());
        }

        final JobResult<Void> deleteBarcodeTokenResult = barcodeTokenStorage.deleteBarcodeToken();
        if (deleteBarcodeTokenResult.hasFailed()) {
            return notifyError(deleteBarcodeTokenResult.getFailure());
        }

        // The authentication token is removed last, so it survives whenever any earlier step
        // fails.
        final JobResult<Void> deleteAuthenticationTokenJobResult = deleteAuthenticationTokenJob.execute();
        if (deleteAuthenticationTokenJobResult.hasFailed()) {
            return notifyError(deleteAuthenticationTokenJobResult.getFailure());
        }

        // Void carries no value, so success is marked only by the null failure.
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(final Error underlyingError) {
        final UserAccountAccessError error = new UserAccountAccessError(
                UserAccountAccessError.CODE_DELETE_FAILED,
                "Delete failed",
                underlyingError
        );
        return new JobResult<>(null, error);
    }
}
