/*
 * Gathers every account-area converter into one list for registration with JsonConverter. Several
 * envelope converters here reach nested models, such as AccountLoginResult inside
 * AccountLoginResponse or Entitlement inside entitlement answers, through the base class helpers
 * given those model classes. For that reason the whole list is registered together.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the converters for accounts, logins and entitlements, all sharing one JsonConverter.
 */
public class AccountConvertersProvider {

    @Nonnull
    private final JsonConverter jsonConverter;

    public AccountConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a new mutable list on every call.
     */
    @Nonnull
    public List<BaseConverter<?>> provide() {
        // List order does not affect lookups, because each converter is keyed by its model class.
        // It matters only when two converters share a class, and then the later one replaces the
        // earlier.
        final List<BaseConverter<?>> converters = new ArrayList<>();

        converters.add(new UserAccountConverter(jsonConverter));
        converters.add(new AccountLoginRequestConverter(jsonConverter));
        converters.add(new AccountLoginResponseConverter(jsonConverter));
        converters.add(new AccountLoginResultConverter(jsonConverter));
        converters.add(new AdditionalInfoConverter(jsonConverter));
        converters.add(new CreateUserAccountRequestConverter(jsonConverter));
        converters.add(new CreateUserAccountResponseConverter(jsonConverter));
        converters.add(new AccountPasswordChangeRequestConverter(jsonConverter));
        converters.add(new AccountPasswordResetRequestConverter(jsonConverter));
        converters.add(new ProductRestrictionInternalConverter(jsonConverter));
        converters.add(new ProductRestrictionResponseConverter(jsonConverter));
        converters.add(new EntitlementConverter(jsonConverter));
        converters.add(new EntitlementsResponseConverter(jsonConverter));
        // CreateEntitlementRequestConverter builds its own
        // CreateEntitlementRequestDetailsConverter and calls it directly, so this registered
        // instance is separate from that one.
        converters.add(new CreateEntitlementRequestDetailsConverter(jsonConverter));
        converters.add(new CreateEntitlementRequestConverter(jsonConverter));
        converters.add(new CreateEntitlementResponseConverter(jsonConverter));
        converters.add(new UpdateEntitlementRequestConverter(jsonConverter));
        converters.add(new UpdateEntitlementResponseConverter(jsonConverter));
        return converters;
    }
}
