/*
 * Supplies the three broker envelope converters for account-based ticketing, all built around the
 * same JsonConverter that they use to convert the models they wrap.
 */
package com.belsavik.justride.sdk.converters.abt;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the converters of the account-based ticketing broker envelopes; the models inside go
 * through {@link AccountBasedTicketingConvertersProvider}'s converters.
 */
public class AccountBasedTicketingBrokerConvertersProvider {

    @Nonnull
    private final JsonConverter jsonConverter;

    public AccountBasedTicketingBrokerConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a new mutable list on every call.
     */
    @Nonnull
    public List<BaseConverter<?>> provide() {
        // Registering this list alone is not enough: the envelopes hand their bodies to
        // JsonConverter, so converters for the inner models must be registered too, or conversion
        // throws JSONException.
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new AssociateSmartCardBrokerRequestConverter(jsonConverter));
        converters.add(new GetAllAccountTokensBrokerResponseConverter(jsonConverter));
        converters.add(new BarcodeTokenBrokerResponseConverter(jsonConverter));
        return converters;
    }
}
