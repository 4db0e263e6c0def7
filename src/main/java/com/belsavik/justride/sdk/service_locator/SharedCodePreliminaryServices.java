/*
 * A ServiceLocator preloaded with the SDK configuration, the values derived from it, the supported
 * ticket storage version and feature list, the helpers, and a JSON converter that holds every
 * model converter. Because modules run in order, HelperModule runs after ConfigurationModule and
 * can look up what it registered. The fixed version and feature list are registered under names,
 * because a class as general as Integer or List would not single them out. A locator built from
 * this one's toModule can start with all of it.
 */
package com.belsavik.justride.sdk.service_locator;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.abt.AccountBasedTicketingBrokerConvertersProvider;
import com.belsavik.justride.sdk.converters.abt.AccountBasedTicketingConvertersProvider;
import com.belsavik.justride.sdk.converters.account.AccountConvertersProvider;
import com.belsavik.justride.sdk.converters.authentication.AuthenticationConvertersProvider;
import com.belsavik.justride.sdk.converters.brand_data.BrandDataConvertersProvider;
import com.belsavik.justride.sdk.converters.network.NetworkConvertersProvider;
import com.belsavik.justride.sdk.converters.purchase.PurchaseConvertersProvider;
import com.belsavik.justride.sdk.converters.refund.RefundConvertersProvider;
import com.belsavik.justride.sdk.converters.storedvalue.StoredValueConvertersProvider;
import com.belsavik.justride.sdk.converters.ticket.TicketConvertersProvider;
import com.belsavik.justride.sdk.converters.ticket_activation.TicketActivationConvertersProvider;
import com.belsavik.justride.sdk.converters.token.TokenConvertersProvider;
import com.belsavik.justride.sdk.helpers.HelperModule;
import com.belsavik.justride.sdk.helpers.SafeConversionUtils;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The shared-code services that the platform modules need before the rest is built: the
 * configuration and what it grants, the helpers, and the JSON converter with every converter.
 */
public class SharedCodePreliminaryServices extends ServiceLocator {

    /**
     * The version of the ticket storage format this SDK writes; tickets saved in another version
     * are fetched again at the next sync.
     */
    static final Integer SUPPORTED_TICKET_STORAGE_VERSION = 1;

    /**
     * The ticket and product features this SDK can handle; tickets and products that require any
     * other feature are left out.
     */
    static final List<String> SUPPORTED_FEATURES =
            Arrays.asList("ticket-activation", "usage-period", "dynamic-barcode", "visual-validation");

    /**
     * Configuration comes first in the list so that HelperModule can depend on it.
     */
    public SharedCodePreliminaryServices(@Nonnull final SdkConfiguration sdkConfiguration) {
        super(Arrays.asList(new ConfigurationModule(sdkConfiguration), new HelperModule()));
    }

    /**
     * Registers objects built directly from the configuration and a few fixed values, before any
     * other module runs.
     */
    private static final class ConfigurationModule extends Module {

        @Nonnull
        private final SdkConfiguration sdkConfiguration;

        ConfigurationModule(@Nonnull final SdkConfiguration sdkConfiguration) {
            this.sdkConfiguration = sdkConfiguration;
        }

        @Override
        protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> map) {
            addToMap(map, sdkConfiguration);
            // ApiEntitlements is built from the listed entitlements and the account-based
            // ticketing flag together.
            addToMap(map, new ApiEntitlements(sdkConfiguration.getApiEntitlements(),
                    sdkConfiguration.isAccountBasedTicketingEnabled()));
            addToMap(map, new PurchaseModes(sdkConfiguration.getPurchaseModes()));
            addToMap(map, new SafeConversionUtils());
            // Registered under Integer.class and a name, so it is found by class and name, not by
            // class alone.
            addToMap(map, SUPPORTED_TICKET_STORAGE_VERSION, Integer.class, "supportedTicketStorageVersion");
            // Registered under the raw List class; Arrays.asList gives a fixed-size list, so
            // features cannot be added or removed through it.
            addToMap(map, SUPPORTED_FEATURES, List.class, "supportedFeatureList");

            // Each provider is handed this converter while it is still empty, and the collected
            // converters are added afterwards, so every provider's converters share one
            // JsonConverter that, once filled, holds them all.
            final JsonConverter jsonConverter = new JsonConverter();
            final List<BaseConverter<?>> converters = new ArrayList<>();
            converters.addAll(new NetworkConvertersProvider(jsonConverter).provide());
            converters.addAll(new AuthenticationConvertersProvider(jsonConverter).provide());
            converters.addAll(new TokenConvertersProvider(jsonConverter).provide());
            converters.addAll(new AccountConvertersProvider(jsonConverter).provide());
            converters.addAll(new TicketConvertersProvider(jsonConverter).provide());
            converters.addAll(new TicketActivationConvertersProvider(jsonConverter).provide());
            converters.addAll(new RefundConvertersProvider(jsonConverter).provide());
            converters.addAll(new AccountBasedTicketingConvertersProvider(jsonConverter).provide());
            converters.addAll(new AccountBasedTicketingBrokerConvertersProvider(jsonConverter).provide());
            converters.addAll(new PurchaseConvertersProvider(jsonConverter).provide());
            converters.addAll(new StoredValueConvertersProvider(jsonConverter).provide());
            converters.addAll(new BrandDataConvertersProvider(jsonConverter).provide());
            // The converters are added in the order of the provider calls above.
            jsonConverter.addConverters(converters);
            // Registered only after it holds every converter.
            addToMap(map, jsonConverter);
        }
    }
}
