/*
 * Returns the wallet id, which is the app id read by GetAppIdJob. If no app id is stored yet,
 * shown by a null success, it authenticates the device and then reads the app id again.
 * Authentication failures go through a BrokerHttpErrorMapper built for "wallet"; every other
 * failure becomes a WalletError with CODE_UNEXPECTED_ERROR.
 */
package com.belsavik.justride.sdk.jobs.wallet.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.wallet.WalletError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.authentication.authenticate.AuthenticateDeviceJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GetWalletIdUseCase implements UseCase<String> {
    private final AuthenticateDeviceJob authenticateDeviceJob;
    private final GetAppIdJob getAppIdJob;

    public GetWalletIdUseCase(
            final AuthenticateDeviceJob authenticateDeviceJob,
            final GetAppIdJob getAppIdJob
    ) {
        this.authenticateDeviceJob = authenticateDeviceJob;
        this.getAppIdJob = getAppIdJob;
    }

    @Nonnull
    @Override
    public JobResult<String> execute() {
        JobResult<String> getAppIdJobResult = getAppIdJob.execute();
        if (getAppIdJobResult.hasFailed()) {
            return notifyUnexpectedError(getAppIdJobResult.getFailure());
        }

        String appId = getAppIdJobResult.getSuccess();
        // A null app id with no failure means none has been issued yet, not that an error
        // happened, so it starts authentication instead of failing.
        if (appId == null) {
            return requestNewAppId();
        }

        return new JobResult<>(appId, null);
    }

    private JobResult<String> requestNewAppId() {
        // Authentication returns Void, so the app id has to be read again afterwards to get the
        // new value.
        JobResult<Void> authenticateDeviceJobResult = authenticateDeviceJob.execute();
        if (authenticateDeviceJobResult.hasFailed()) {
            return notifyAuthenticationError(authenticateDeviceJobResult.getFailure());
        }
        JobResult<String> getAppIdJobResult = getAppIdJob.execute();
        // A successful read that still yields null is also treated as unexpected; the cause passed
        // on may then be absent, which the @Nullable parameter allows.
        if (getAppIdJobResult.hasFailed() || getAppIdJobResult.getSuccess() == null) {
            return notifyUnexpectedError(getAppIdJobResult.getFailure());
        }

        return new JobResult<>(getAppIdJobResult.getSuccess(), null);
    }

    private JobResult<String> notifyAuthenticationError(Error error) {
        // A new mapper is built on each authentication failure, labelled "wallet", so the error it
        // returns is framed for the wallet API.
        BrokerHttpErrorMapper errorMapper = new BrokerHttpErrorMapper.Builder("wallet").build();
        return new JobResult<>(null, errorMapper.mapError(error));
    }

    private JobResult<String> notifyUnexpectedError(@Nullable Error causedBy) {
        return notifyError(WalletError.CODE_UNEXPECTED_ERROR, "Unexpected error", causedBy);
    }

    private JobResult<String> notifyError(Integer errorCode, String message, @Nullable Error causedBy) {
        return new JobResult<>(null, new WalletError(errorCode, message, causedBy));
    }
}
