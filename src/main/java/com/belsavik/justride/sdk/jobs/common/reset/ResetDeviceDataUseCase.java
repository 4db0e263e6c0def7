/*
 * Clears account and app credentials from the device, gated by the device-reset entitlement. The
 * user account deletion runs first and the app id and password deletion second. Work stops at the
 * first failure, which is wrapped in a ResetError with CODE_UNEXPECTED_ERROR.
 */
package com.belsavik.justride.sdk.jobs.common.reset;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.common.ResetError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.delete.DeleteAppIdAndPasswordJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;

import javax.annotation.Nonnull;

public class ResetDeviceDataUseCase implements UseCase<Void> {

    @Nonnull
    private final DeleteAppIdAndPasswordJob deleteAppIdAndPasswordJob;
    @Nonnull
    private final DeleteUserAccountJob deleteUserAccountJob;
    @Nonnull
    private final ApiEntitlements apiEntitlements;

    public ResetDeviceDataUseCase(@Nonnull final DeleteAppIdAndPasswordJob deleteAppIdAndPasswordJob,
            @Nonnull final DeleteUserAccountJob deleteUserAccountJob,
            @Nonnull final ApiEntitlements apiEntitlements) {

        this.deleteAppIdAndPasswordJob = deleteAppIdAndPasswordJob;
        this.deleteUserAccountJob = deleteUserAccountJob;
        this.apiEntitlements = apiEntitlements;
    }

    @Override
    @Nonnull
    public JobResult<Void> execute() {
        // Without the entitlement nothing is deleted, and the error has no cause, unlike the
        // unexpected-error path.
        if (!apiEntitlements.hasDeviceReset()) {
            final ResetError resetError = new ResetError(
                    ResetError.CODE_ENTITLEMENT_NOT_FOUND,
                    "The device-reset entitlement is required",
                    null);
            return new JobResult<>(null, resetError);
        }

        // If account deletion fails, the method returns before the app id and password are
        // touched, so they stay in place.
        final JobResult<Void> deleteAccountJobResult = deleteUserAccountJob.execute();
        if (deleteAccountJobResult.hasFailed()) {
            return notifyUnexpectedError(deleteAccountJobResult.getFailure());
        }

        // This is reached only after the account deletion succeeded, so a failure here leaves the
        // account already deleted.
        final JobResult<Void> deleteAppIdJobResult = deleteAppIdAndPasswordJob.execute();
        if (deleteAppIdJobResult.hasFailed()) {
            return notifyUnexpectedError(deleteAppIdJobResult.getFailure());
        }

        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyUnexpectedError(@Nonnull final Error error) {
        final ResetError resetError = new ResetError(
                ResetError.CODE_UNEXPECTED_ERROR, "Unexpected error", error);
        return new JobResult<>(null, resetError);
    }
}
