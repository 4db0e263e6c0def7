/*
 * Assembles a new instance of every purchase converter into one list, with all of them sharing the
 * JsonConverter given at construction. The converters' constructors are package-private, so code
 * outside this package can obtain them only through provide.
 */
package com.belsavik.justride.sdk.converters.purchase;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the converters of the purchase models of the broker and the payment server; prices need
 * the ticket converters' Price converter too.
 */
public class PurchaseConvertersProvider {

    /**
     * This one JsonConverter reference is handed to every converter that provide builds.
     */
    @Nonnull
    private final JsonConverter jsonConverter;

    public PurchaseConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a new mutable list on every call.
     */
    @Nonnull
    public List<BaseConverter<?>> provide() {
        // Each call builds fresh converter instances. Two calls therefore share no converter
        // objects, only the JsonConverter.
        final List<BaseConverter<?>> converters = new ArrayList<>();

        // Broker: product lookup and fee calculation.
        converters.add(new ProductLookupRequestConverter(jsonConverter));
        converters.add(new ProductLookupResponseConverter(jsonConverter));
        converters.add(new ProductInternalConverter(jsonConverter));
        converters.add(new CalculateFeeRequestConverter(jsonConverter));
        converters.add(new CalculateFeeResponseConverter(jsonConverter));
        converters.add(new LineItemSummaryConverter(jsonConverter));

        // Payment server: purchase requests and their parts, also used by top-ups.
        converters.add(new PurchaseRequestV1Converter(jsonConverter));
        // Both purchase request formats are registered side by side, so V1 and V2 bodies are each
        // handled by their own class.
        converters.add(new PurchaseRequestV2Converter(jsonConverter));
        converters.add(new StoredValuePurchaseRequestConverter(jsonConverter));
        converters.add(new UserIdentityConverter(jsonConverter));
        converters.add(new PaymentConverter(jsonConverter));
        converters.add(new NewCardConverter(jsonConverter));
        converters.add(new AddressConverter(jsonConverter));
        converters.add(new SavedCardConverter(jsonConverter));
        converters.add(new GooglePayTokenConverter(jsonConverter));
        converters.add(new Auth3DSOptionsConverter(jsonConverter));

        // Payment server: answers.
        converters.add(new PurchaseResponseV1Converter(jsonConverter));
        converters.add(new PurchaseResponseV2Converter(jsonConverter));
        converters.add(new StoredValuePurchaseResponseConverter(jsonConverter));
        converters.add(new PaymentReferenceConverter(jsonConverter));
        converters.add(new Pay3DSChallengeResponseConverter(jsonConverter));
        converters.add(new ChallengeV1Converter(jsonConverter));
        converters.add(new PaymentOptionsResponseConverter(jsonConverter));
        converters.add(new PaymentOptionConverter(jsonConverter));
        converters.add(new PaymentOptionSubitemConverter(jsonConverter));
        converters.add(new SavedCardsResponseConverter(jsonConverter));
        converters.add(new CardConverter(jsonConverter));
        // The list is returned as built. A model whose converter is not added above gets no
        // converter from this provider.
        return converters;
    }
}
