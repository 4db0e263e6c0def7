/*
 * Builds the list of account-based ticketing converters. Each converter is built around the single
 * JsonConverter handed to this provider's constructor, so all of them share it.
 */
package com.belsavik.justride.sdk.converters.abt;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class AccountBasedTicketingConvertersProvider {

    @Nonnull
    private final JsonConverter jsonConverter;

    public AccountBasedTicketingConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }


    /**
     * Each call creates a new mutable list and new converter instances. The list order follows the
     * order of the add calls below.
     */
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> converters = new ArrayList<>();

        converters.add(new BarcodeTokenInternalConverter(jsonConverter));
        converters.add(new AccountTokenInternalConverter(jsonConverter));
        converters.add(new GetAllAccountTokensResponseConverter(jsonConverter));
        converters.add(new AssociateSmartCardRequestConverter(jsonConverter));
        return converters;
    }

}
