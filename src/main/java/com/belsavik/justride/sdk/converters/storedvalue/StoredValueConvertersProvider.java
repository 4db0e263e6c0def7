/*
 * Builds one instance of every stored value converter and returns them in a list so they can be
 * registered together. The converter constructors in this package are package-private, so this
 * provider is how code outside the package obtains them. Each converter gets the same
 * JsonConverter, the one passed to this provider's constructor.
 */
package com.belsavik.justride.sdk.converters.storedvalue;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the converters for the stored value requests and answers, all sharing one JsonConverter.
 * The payment options and payments inside them use the converters the purchase area registers.
 */
public class StoredValueConvertersProvider {

    /**
     * Passed unchanged to every converter that provide() builds. The reference is stored as given.
     */
    @Nonnull
    private final JsonConverter jsonConverter;

    public StoredValueConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a new mutable list on every call.
     */
    @Nonnull
    public List<BaseConverter<?>> provide() {
        // Every call builds new converter instances. Two calls therefore yield two separate sets,
        // both tied to the same JsonConverter.
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new TopUpRestrictionsConverter(jsonConverter));
        converters.add(new PotConverter(jsonConverter));
        converters.add(new StoredValuePotsConverter(jsonConverter));
        converters.add(new StoredValueBalanceResponseConverter(jsonConverter));
        converters.add(new TopUpInstrumentsResponseConverter(jsonConverter));
        converters.add(new TopUpStoredValueRequestConverter(jsonConverter));
        converters.add(new TopUpStoredValueResponseConverter(jsonConverter));
        converters.add(new RestrictionsConverter(jsonConverter));
        converters.add(new InCommBarcodeRequestConverter(jsonConverter));
        converters.add(new InCommBarcodeResponseConverter(jsonConverter));
        return converters;
    }
}
