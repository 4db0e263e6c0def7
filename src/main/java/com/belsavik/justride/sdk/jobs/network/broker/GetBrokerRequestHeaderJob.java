/*
 * Assembles the RequestHeader for broker calls from the stored authentication token, the local
 * environment info and the reporting channel fixed at construction. The token is read first and
 * the environment second. A failure from either is returned at once with a null header, so a
 * partly filled header is never returned. A missing token is not a failure; the header is then
 * built without a session token.
 */
package com.belsavik.justride.sdk.jobs.network.broker;

import com.belsavik.justride.sdk.internal.models.network.RequestHeader;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;
import com.belsavik.justride.sdk.models.info.LocalEnvironmentInfo;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GetBrokerRequestHeaderJob {

    @Nonnull
    private final GetAuthenticationTokenJob getAuthenticationTokenJob;
    @Nonnull
    private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    @Nullable
    private final String reportingChannel;

    GetBrokerRequestHeaderJob(
            @Nonnull GetAuthenticationTokenJob getAuthenticationTokenJob,
            @Nonnull GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
            @Nullable String reportingChannel
    ) {
        this.getAuthenticationTokenJob = getAuthenticationTokenJob;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.reportingChannel = reportingChannel;
    }

    @Nonnull
    public JobResult<RequestHeader> execute() {
        RequestHeader header = new RequestHeader();

        JobResult<AuthenticationToken> authenticationToken = getAuthenticationTokenJob.execute();
        if (authenticationToken.hasFailed()) {
            return new JobResult<>(null, authenticationToken.getFailure());
        }

        // A successful read may still yield no token, in which case the session token field is
        // left unset.
        if (authenticationToken.getSuccess() != null) {
            header.setSessionToken(authenticationToken.getSuccess().getToken());
        }

        JobResult<LocalEnvironmentInfo> localEnvironmentInfoJobResult = getLocalEnvironmentInfoUseCase.execute();
        if (localEnvironmentInfoJobResult.hasFailed()) {
            return new JobResult<>(null, localEnvironmentInfoJobResult.getFailure());
        }
        // On success the info is used without a null check, so the use case must return a value
        // whenever it succeeds.
        LocalEnvironmentInfo localEnvironmentInfo = localEnvironmentInfoJobResult.getSuccess();

        header.setAppId(localEnvironmentInfo.getAppId());
        header.setAppVersion(localEnvironmentInfo.getAppVersion());
        header.setBrandId(localEnvironmentInfo.getBrandId());
        header.setBuildStage(localEnvironmentInfo.getBuildStage());
        header.setClientId(localEnvironmentInfo.getClientId());
        header.setDeviceId(localEnvironmentInfo.getDeviceId());
        header.setDeviceModel(localEnvironmentInfo.getDeviceModel());
        header.setLocale(localEnvironmentInfo.getLocale());
        header.setPlatformName(localEnvironmentInfo.getPlatformName());
        header.setSdkVersion(localEnvironmentInfo.getSdkVersion());
        // getTime gives epoch milliseconds, and concatenating with an empty string turns them into
        // decimal text; for example, a device date 1000 ms after the epoch becomes "1000".
        header.setTimestampUTC(localEnvironmentInfo.getDeviceDate().getTime() + "");
        header.setTimeZone(localEnvironmentInfo.getDeviceTimeZone());
        header.setUserAgent(localEnvironmentInfo.getUserAgent());
        // Copied as configured, even when null.
        header.setReportingChannel(reportingChannel);

        return new JobResult<>(header, null);
    }
}
