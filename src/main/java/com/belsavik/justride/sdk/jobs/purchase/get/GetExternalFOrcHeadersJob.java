/*
 * Builds request headers for a call made by another system on the device's behalf: it reads the
 * local environment info, then adds four device headers to the common headers map. A failure to
 * read the environment info returns that failure, and no headers are built.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.models.info.LocalEnvironmentInfo;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Gives the headers FOrcHttpJob sends from this device, without Authorization, for a request an
 * external system makes on its behalf.
 */
public class GetExternalFOrcHeadersJob implements Job<Map<String, String>> {

    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull
    private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;

    public GetExternalFOrcHeadersJob(
            @Nonnull final CommonHeadersProvider commonHeadersProvider,
            @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase) {
        this.commonHeadersProvider = commonHeadersProvider;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
    }

    @Nonnull
    @Override
    public JobResult<Map<String, String>> execute() {
        final JobResult<LocalEnvironmentInfo> localEnvironmentInfoResult = getLocalEnvironmentInfoUseCase.execute();
        if (localEnvironmentInfoResult.hasFailed()) {
            return new JobResult<>(null, localEnvironmentInfoResult.getFailure());
        }

        final LocalEnvironmentInfo localEnvironmentInfo = localEnvironmentInfoResult.getSuccess();
        // The device headers are put into the map provide returns, so any same-named entries it
        // held are replaced by the environment values.
        final Map<String, String> headers = commonHeadersProvider.provide();
        headers.put("JR-DeviceID", localEnvironmentInfo.getDeviceId());
        headers.put("JR-DeviceModel", localEnvironmentInfo.getDeviceModel());
        headers.put("JR-PlatformName", localEnvironmentInfo.getPlatformName());
        headers.put("JR-AppVersion", localEnvironmentInfo.getAppVersion());
        // The result holds the common headers plus the four device headers; the failure slot is
        // null.
        return new JobResult<>(headers, null);
    }
}
