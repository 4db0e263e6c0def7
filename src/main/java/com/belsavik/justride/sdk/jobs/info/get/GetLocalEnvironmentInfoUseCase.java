/*
 * Collects a snapshot of the app, device and SDK environment into one LocalEnvironmentInfo.
 * execute first needs the app id and the device id. If the app id job fails, that failure is
 * wrapped in an SDK info unexpected error; a device id failure is returned as is. The other values
 * come from the platform info and from the locale, calendar and date providers, and all are set
 * through the builder in one pass. Two private helpers build the locale identifier and the
 * user-agent string from those same sources.
 */
package com.belsavik.justride.sdk.jobs.info.get;

import com.belsavik.justride.sdk.BuildInfo;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.sdk_info.SDKInfoError;
import com.belsavik.justride.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.justride.sdk.helpers.CurrentDateProvider;
import com.belsavik.justride.sdk.helpers.LocaleProvider;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.justride.sdk.platform.info.PlatformInfo;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.util.Calendar;
import java.util.Locale;

import javax.annotation.Nonnull;

public class GetLocalEnvironmentInfoUseCase implements UseCase<LocalEnvironmentInfo> {

    private final CurrentCalendarProvider currentCalendarProvider;
    private final GetAppIdJob getAppIdJob;
    private final LocaleProvider localeProvider;
    private final PlatformInfo platformInfo;
    private final CurrentDateProvider currentDateProvider;

    public GetLocalEnvironmentInfoUseCase(
        CurrentCalendarProvider currentCalendarProvider,
        GetAppIdJob getAppIdJob,
        LocaleProvider localeProvider,
        PlatformInfo platformInfo,
        CurrentDateProvider currentDateProvider
    ) {
        this.currentCalendarProvider = currentCalendarProvider;
        this.getAppIdJob = getAppIdJob;
        this.localeProvider = localeProvider;
        this.platformInfo = platformInfo;
        this.currentDateProvider = currentDateProvider;
    }

    @Override
    @Nonnull
    public JobResult<LocalEnvironmentInfo> execute() {
        // The app id is fetched first, so the calendar and device id are not queried when it
        // fails.
        final JobResult<String> getAppIdResult = getAppIdJob.execute();
        if (getAppIdResult.hasFailed()) {
            return new JobResult<>(
                null,
                new SDKInfoError(
                    Error.CODE_UNEXPECTED_ERROR,
                    "Unexpected error",
                    getAppIdResult.getFailure()
                )
            );
        }

        // Only the time zone id is read from this calendar, for example "Europe/London".
        final Calendar deviceCalendar = currentCalendarProvider.provide();

        // This failure is passed through without wrapping, so callers see whatever error the
        // platform returned rather than an SDK info error.
        final Result<String> getDeviceIdResult = platformInfo.getDeviceId();
        if (getDeviceIdResult.hasFailed()) {
            return new JobResult<>(null, getDeviceIdResult.getFailure());
        }

        // Client id and app version are read here and again inside getUserAgent. The platform
        // field is set from the combined name-and-version value, while the user agent uses the
        // name and the version separately.
        final LocalEnvironmentInfo localEnvironmentInfo = new LocalEnvironmentInfo.Builder()
            .setAppBuildNumber(platformInfo.getAppBuildNumber())
            .setAppId(getAppIdResult.getSuccess())
            .setAppVersion(platformInfo.getAppVersion())
            .setBrandId(platformInfo.getBrandId())
            .setBuildStage(platformInfo.getServerEnvironment())
            .setClientId(platformInfo.getClientId())
            .setDeviceId(getDeviceIdResult.getSuccess())
            .setDeviceModel(platformInfo.getDeviceModel())
            .setLocale(getLocaleIdentifier())
            .setPlatformName(platformInfo.getPlatformNameAndVersion())
            .setSdkVersion(BuildInfo.VERSION)
            .setDeviceDate(currentDateProvider.provide())
            .setDeviceTimeZone(deviceCalendar.getTimeZone().getID())
            .setUserAgent(getUserAgent())
            .build();

        return new JobResult<>(localEnvironmentInfo, null);
    }

    /**
     * Joins the language and the upper-cased country with an underscore: language "en" with
     * country "gb" gives "en_GB". With no country, only the language is returned, for example
     * "fr".
     */
    private String getLocaleIdentifier() {
        final Locale locale = localeProvider.provide();
        final StringBuilder localeIdentifier = new StringBuilder(locale.getLanguage());
        if (StringUtils.isNotEmpty(locale.getCountry())) {
            localeIdentifier.append("_");
            localeIdentifier.append(locale.getCountry().toUpperCase());
        }
        return localeIdentifier.toString();
    }

    /**
     * Example: client "c1", app version "2.1", platform "Android" and version "13" give "c1/2.1
     * JustRideSDK/8.0.2 Android/13".
     */
    private String getUserAgent() {
        // Fills the format in this order: client id, app version, SDK build version, platform
        // name, platform version. String.format prints any null value as "null".
        return String.format("%s/%s JustRideSDK/%s %s/%s",
            platformInfo.getClientId(), platformInfo.getAppVersion(),
            BuildInfo.VERSION, platformInfo.getPlatformName(),
            platformInfo.getPlatformVersion());
    }
}
