/*
 * Builds the header map sent with network requests. It holds a language tag from the current
 * locale, a fixed JSON content type, and two optional headers taken from the SDK configuration.
 * Each call to provide returns a new HashMap, so a caller can add its own headers without
 * affecting other requests.
 */
package com.belsavik.justride.sdk.jobs.network;

import com.belsavik.justride.sdk.helpers.LocaleProvider;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Creates a map of headers common to network requests.
 */
public class CommonHeadersProvider {

    @Nonnull private final LocaleProvider localeProvider;
    @Nonnull private final SdkConfiguration sdkConfiguration;

    CommonHeadersProvider(
        @Nonnull final LocaleProvider localeProvider,
        @Nonnull final SdkConfiguration sdkConfiguration
    ) {
        this.localeProvider = localeProvider;
        this.sdkConfiguration = sdkConfiguration;
    }

    @Nonnull
    public Map<String, String> provide() {
        // Because the locale and configuration are read again on every call, a change shows up in
        // the next request.
        final Map<String, String> headersMap = new HashMap<>();

        headersMap.put(NetworkConstants.ACCEPT_LANGUAGE_HEADER_NAME, getLanguageTag());
        headersMap.put(NetworkConstants.CONTENT_TYPE_HEADER_NAME, NetworkConstants.CONTENT_TYPE_HEADER_VALUE);

        // The traffic source and reporting channel headers are left out when the configuration
        // value is null, but an empty string would still be sent.
        if (sdkConfiguration.getTrafficSource() != null) {
            headersMap.put(NetworkConstants.TRAFFIC_SOURCE, sdkConfiguration.getTrafficSource());
        }

        if (sdkConfiguration.getReportingChannel() != null) {
            headersMap.put(NetworkConstants.REPORTING_CHANNEL, sdkConfiguration.getReportingChannel());
        }

        return headersMap;
    }

    @Nonnull
    private String getLanguageTag() {
        final Locale locale = localeProvider.provide();
        final StringBuilder localeIdentifier = new StringBuilder(locale.getLanguage());
        if (StringUtils.isNotEmpty(locale.getCountry())) {
            localeIdentifier.append("-");
            localeIdentifier.append(locale.getCountry().toUpperCase());
        }

        return localeIdentifier.toString();
    }
}
