/*
 * Maps the error chain of a failed broker request onto SDK errors, using a fixed list of mappings
 * made through the Builder. mapError walks from the given error down through its underlying errors
 * and tries every mapping in order at each level. The first match gives a new error with that
 * mapping's domain and code, wrapping the matched error. If nothing matches, including when the
 * error is null, the result is a generic underlying network error in the builder's domain that
 * wraps the original error.
 */
package com.belsavik.justride.sdk.jobs.network.broker;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.helpers.ImmutableLists;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Converts the failure of a broker request into an error of the caller's domain, by the broker
 * domain and code each mapping names.
 */
public class BrokerHttpErrorMapper {

    @Nonnull
    private final String domain;
    @Nonnull
    private final List<Mapping> mappings;

    BrokerHttpErrorMapper(@Nonnull final String domain, @Nonnull final List<Mapping> mappings) {
        this.domain = domain;
        this.mappings = ImmutableLists.copyOf(mappings);
    }

    /**
     * The first error of the chain that a mapping names gives that mapping's error; otherwise an
     * underlying network error of this domain.
     */
    @Nonnull
    public Error mapError(@Nullable final Error error) {
        Error currentError = error;

        // Depth comes before mapping order, so a deeper error is matched only if no mapping
        // matches any error above it. For example, with mappings for A/1 and B/2 and a chain B/2
        // then A/1, the result comes from B/2's mapping.
        while (currentError != null) {
            for (final Mapping mapping : mappings) {
                if (mapping.matches(currentError)) {
                    // The matched error becomes the cause, not the top of the chain, so any errors
                    // above it are left out of the result's chain.
                    return new Error(
                            mapping.sdkDomain,
                            mapping.sdkCode,
                            mapping.description,
                            currentError
                    );
                }
            }

            currentError = currentError.getUnderlyingError();
        }

        // Wraps the original error, which may be null, so the whole chain is kept.
        return new Error(
                domain,
                Error.CODE_UNDERLYING_NETWORK_ERROR,
                "Underlying network error.",
                error
        );
    }

    /**
     * One broker domain and code, and the SDK error it becomes.
     */
    static final class Mapping {

        @Nonnull
        private final String brokerDomain;
        @Nonnull
        private final Integer brokerCode;
        @Nonnull
        private final String sdkDomain;
        @Nonnull
        private final Integer sdkCode;
        @Nonnull
        private final String description;

        Mapping(
                @Nonnull final String brokerDomain,
                @Nonnull final Integer brokerCode,
                @Nonnull final String sdkDomain,
                @Nonnull final Integer sdkCode,
                @Nonnull final String description
        ) {
            this.brokerDomain = brokerDomain;
            this.brokerCode = brokerCode;
            this.sdkDomain = sdkDomain;
            this.sdkCode = sdkCode;
            this.description = description;
        }

        boolean matches(@Nonnull final Error error) {
            // Calling equals on the mapping's own values means a null domain or code on the error
            // simply fails to match instead of throwing.
            return brokerDomain.equals(error.getDomain()) && brokerCode.equals(error.getCode());
        }
    }

    /**
     * Mappings are tried in the order they were added, so of two mappings for the same broker
     * domain and code the first wins.
     */
    public static class Builder {

        @Nonnull
        private final String domain;
        @Nonnull
        private final List<Mapping> mappings = new ArrayList<>();

        /**
         * @param domain the domain of the underlying network error given when no mapping matches.
         */
        public Builder(@Nonnull final String domain) {
            this.domain = domain;
        }

        @Nonnull
        public Builder addErrorMapping(
                @Nonnull final String brokerDomain,
                @Nonnull final Integer brokerCode,
                @Nonnull final String sdkDomain,
                @Nonnull final Integer sdkCode,
                @Nonnull final String description
        ) {
            // Duplicates are kept, and returning this lets the calls be chained before build.
            mappings.add(new Mapping(brokerDomain, brokerCode, sdkDomain, sdkCode, description));
            return this;
        }

        @Nonnull
        public BrokerHttpErrorMapper build() {
            return new BrokerHttpErrorMapper(domain, mappings);
        }
    }
}
