/*
 * Builds a configuration through the nested Builder: setters record values on the builder, and
 * build passes the builder to the private constructor, which copies each value into a final field.
 * The constructor rejects a missing required string with IllegalStateException and hands each list
 * to ImmutableLists.copyOf. A builder can be reused, since each build call makes a new
 * configuration from whatever the builder holds at that moment. No equals or hashCode is defined,
 * so two configurations compare by identity.
 */
package com.belsavik.justride.sdk.internal.models.config;

import com.belsavik.justride.sdk.helpers.ImmutableLists;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The SDK's configuration: the brand, its servers and the features it may use. The first six
 * fields must be set; a list that is not set is empty.
 */
public class SdkConfiguration {

    @Nonnull
    private final String brandId;
    @Nonnull
    private final String brandName;
    @Nonnull
    private final String environment;
    @Nonnull
    private final String hostname;
    @Nonnull
    private final String timeZone;
    @Nonnull
    private final String networkKey;
    @Nullable
    private final String countryCode;
    @Nullable
    private final String trafficSource;
    @Nullable
    private final String reportingChannel;
    @Nullable
    private final String expiryDate;
    @Nullable
    private final String minimumVersion;
    @Nonnull
    private final List<String> certificatePins;
    @Nonnull
    private final List<String> apiEntitlements;
    @Nonnull
    private final List<String> purchaseModes;
    private final boolean accountBasedTicketingEnabled;

    /**
     * Required fields are checked in the order brandId, brandName, environment, hostname,
     * timeZone, networkKey, and the first missing one stops construction: a builder with only
     * brandId and hostname set fails with "The SDK configuration has no brandName" even though
     * four values are missing. Only null counts as missing; an empty string passes.
     */
    private SdkConfiguration(@Nonnull final Builder builder) {
        this.brandId = requireSet(builder.brandId, "brandId");
        this.brandName = requireSet(builder.brandName, "brandName");
        this.environment = requireSet(builder.environment, "environment");
        this.hostname = requireSet(builder.hostname, "hostname");
        this.timeZone = requireSet(builder.timeZone, "timeZone");
        this.networkKey = requireSet(builder.networkKey, "networkKey");
        // Optional strings are taken as given, null included; nothing here checks the expiry
        // format or the version text.
        this.countryCode = builder.countryCode;
        this.trafficSource = builder.trafficSource;
        this.reportingChannel = builder.reportingChannel;
        this.expiryDate = builder.expiryDate;
        this.minimumVersion = builder.minimumVersion;
        // Lists set on the builder go through ImmutableLists.copyOf; a list never set is the
        // builder's Collections.emptyList() default.
        this.certificatePins = ImmutableLists.copyOf(builder.certificatePins);
        this.apiEntitlements = ImmutableLists.copyOf(builder.apiEntitlements);
        this.purchaseModes = ImmutableLists.copyOf(builder.purchaseModes);
        // False when the builder's setter was never called.
        this.accountBasedTicketingEnabled = builder.accountBasedTicketingEnabled;
    }

    /**
     * @return the brand's identifier, as used in the servers' paths.
     */
    @Nonnull
    public String getBrandId() {
        return brandId;
    }

    /**
     * @return the brand's name as shown to users.
     */
    @Nonnull
    public String getBrandName() {
        return brandName;
    }

    /**
     * @return the server environment, for example "prod".
     */
    @Nonnull
    public String getEnvironment() {
        return environment;
    }

    /**
     * @return the host name of the brand's servers, for example "api.example.com".
     */
    @Nonnull
    public String getHostname() {
        return hostname;
    }

    /**
     * @return the brand's time zone id, for example "Europe/London", in which ticket usage periods are worked out.
     */
    @Nonnull
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * @return the servers' RSA public key that requests are encrypted for: the Base64 text of its X.509 SubjectPublicKeyInfo (DER) encoding.
     */
    @Nonnull
    public String getNetworkKey() {
        return networkKey;
    }

    /**
     * @return the brand's ISO 3166 country code, for example "GB", or null when Google Pay is not offered.
     */
    @Nullable
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return the traffic source sent with each request, or null for none.
     */
    @Nullable
    public String getTrafficSource() {
        return trafficSource;
    }

    /**
     * @return the reporting channel sent with each request, or null for none.
     */
    @Nullable
    public String getReportingChannel() {
        return reportingChannel;
    }

    /**
     * @return the last day the configuration may be used, as "yyyy-MM-dd".
     */
    @Nullable
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * @return the lowest SDK version the configuration may be used with, for example "8.0.0", or null for any.
     */
    @Nullable
    public String getMinimumVersion() {
        return minimumVersion;
    }

    /**
     * @return the Base64 SHA-256 hashes of the public keys that the servers' certificates are pinned to, without a "sha256/" prefix; empty for no pinning.
     */
    @Nonnull
    public List<String> getCertificatePins() {
        return certificatePins;
    }

    /**
     * @return the names of the features the brand is entitled to, for example "ticket-activation".
     */
    @Nonnull
    public List<String> getApiEntitlements() {
        return apiEntitlements;
    }

    /**
     * @return the ways the brand sells tickets, for example "sdk".
     */
    @Nonnull
    public List<String> getPurchaseModes() {
        return purchaseModes;
    }

    /**
     * @return whether account-based ticketing is enabled besides the entitlements.
     */
    public boolean isAccountBasedTicketingEnabled() {
        return accountBasedTicketingEnabled;
    }

    /**
     * Turns a null into IllegalStateException naming the field in its message, so the constructor
     * can validate and assign in one step; a non-null value comes back unchanged.
     */
    @Nonnull
    private static String requireSet(@Nullable final String value, @Nonnull final String name) {
        if (value == null) {
            throw new IllegalStateException("The SDK configuration has no " + name);
        }
        return value;
    }

    /**
     * Builds an SdkConfiguration.
     */
    public static class Builder {

        /**
         * Each required string starts null and stays so until its setter runs; the constructor
         * relies on that null to detect a missing value.
         */
        @Nullable
        private String brandId;
        @Nullable
        private String brandName;
        @Nullable
        private String environment;
        @Nullable
        private String hostname;
        @Nullable
        private String timeZone;
        @Nullable
        private String networkKey;
        @Nullable
        private String countryCode;
        @Nullable
        private String trafficSource;
        @Nullable
        private String reportingChannel;
        @Nullable
        private String expiryDate;
        @Nullable
        private String minimumVersion;
        /**
         * Starts as an empty list so build has a list even when the setter is never called.
         */
        @Nonnull
        private List<String> certificatePins = Collections.emptyList();
        @Nonnull
        private List<String> apiEntitlements = Collections.emptyList();
        @Nonnull
        private List<String> purchaseModes = Collections.emptyList();
        /**
         * A plain boolean, so false until set.
         */
        private boolean accountBasedTicketingEnabled;

        /**
         * Each setter stores its argument and returns this builder so calls can chain; calling a
         * setter again replaces the earlier value.
         */
        @Nonnull
        public Builder setBrandId(@Nonnull final String brandId) {
            this.brandId = brandId;
            return this;
        }

        @Nonnull
        public Builder setBrandName(@Nonnull final String brandName) {
            this.brandName = brandName;
            return this;
        }

        @Nonnull
        public Builder setEnvironment(@Nonnull final String environment) {
            this.environment = environment;
            return this;
        }

        @Nonnull
        public Builder setHostname(@Nonnull final String hostname) {
            this.hostname = hostname;
            return this;
        }

        @Nonnull
        public Builder setTimeZone(@Nonnull final String timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        @Nonnull
        public Builder setNetworkKey(@Nonnull final String networkKey) {
            this.networkKey = networkKey;
            return this;
        }

        /**
         * Passing null clears an earlier value and leaves the optional field unset.
         */
        @Nonnull
        public Builder setCountryCode(@Nullable final String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        @Nonnull
        public Builder setTrafficSource(@Nullable final String trafficSource) {
            this.trafficSource = trafficSource;
            return this;
        }

        @Nonnull
        public Builder setReportingChannel(@Nullable final String reportingChannel) {
            this.reportingChannel = reportingChannel;
            return this;
        }

        /**
         * The text is stored as given; its yyyy-MM-dd form is not checked here or in build.
         */
        @Nonnull
        public Builder setExpiryDate(@Nullable final String expiryDate) {
            this.expiryDate = expiryDate;
            return this;
        }

        @Nonnull
        public Builder setMinimumVersion(@Nullable final String minimumVersion) {
            this.minimumVersion = minimumVersion;
            return this;
        }

        /**
         * The builder keeps the list by reference until build, so changes the caller makes to it
         * before build are seen by build.
         */
        @Nonnull
        public Builder setCertificatePins(@Nonnull final List<String> certificatePins) {
            this.certificatePins = certificatePins;
            return this;
        }

        @Nonnull
        public Builder setApiEntitlements(@Nonnull final List<String> apiEntitlements) {
            this.apiEntitlements = apiEntitlements;
            return this;
        }

        @Nonnull
        public Builder setPurchaseModes(@Nonnull final List<String> purchaseModes) {
            this.purchaseModes = purchaseModes;
            return this;
        }

        @Nonnull
        public Builder setAccountBasedTicketingEnabled(final boolean accountBasedTicketingEnabled) {
            this.accountBasedTicketingEnabled = accountBasedTicketingEnabled;
            return this;
        }

        /**
         * @throws IllegalStateException when a value that must be set is not.
         */
        @Nonnull
        public SdkConfiguration build() {
            // Validation happens in the constructor, so a failed build leaves the builder's values
            // as they were and it can be called again once the missing value is set.
            return new SdkConfiguration(this);
        }
    }
}
