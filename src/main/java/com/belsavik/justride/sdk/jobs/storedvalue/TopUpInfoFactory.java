/*
 * Turns cached internal top-up info into the public TopUpInfo model. The payment options are
 * rebuilt by TopUpPaymentOptionsFactory, and the balance, the minimum and maximum top-up and the
 * request id are copied across unchanged.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.justride.sdk.models.storedvalue.TopUpPaymentOptions;

public class TopUpInfoFactory {
    private final TopUpPaymentOptionsFactory topUpPaymentOptionsFactory;

    public TopUpInfoFactory(TopUpPaymentOptionsFactory topUpPaymentOptionsFactory) {
        this.topUpPaymentOptionsFactory = topUpPaymentOptionsFactory;
    }

    /**
     * The cash option limits take their currency code from the current balance. For example, a
     * balance in GBP gives GBP limits.
     */
    public TopUpInfo convert(final TopUpInfoInternal topUpInfoInternal) {
        TopUpPaymentOptions paymentOptions = topUpPaymentOptionsFactory.createTopUpPaymentOptions(
                topUpInfoInternal.getPaymentOptionList(),
                topUpInfoInternal.getCurrentBalance().getCurrencyCode());

        return new TopUpInfo(paymentOptions,
                topUpInfoInternal.getCurrentBalance(),
                topUpInfoInternal.getMinimumTopUp(),
                topUpInfoInternal.getMaximumTopUp(),
                topUpInfoInternal.getTopUpRequestId());
    }
}
