/*
 * Builds the payment options offered for a top-up. The shared PaymentOptionsInternalFactory
 * handles the common option types, and this class then adds the top-up-specific CASH type together
 * with one cash option for each CASH sub-item.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionSubitem;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentOptionsInternalFactory;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.storedvalue.CashPaymentOption;
import com.belsavik.justride.sdk.models.storedvalue.TopUpPaymentOptions;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class TopUpPaymentOptionsFactory {
    @Nonnull
    private final PaymentOptionsInternalFactory paymentOptionsInternalFactory;

    public TopUpPaymentOptionsFactory(@Nonnull PaymentOptionsInternalFactory paymentOptionsInternalFactory) {
        this.paymentOptionsInternalFactory = paymentOptionsInternalFactory;
    }

    @Nonnull
    public TopUpPaymentOptions createTopUpPaymentOptions(@Nonnull final List<PaymentOption> paymentOptions, @Nonnull final String currencyCode) {
        final PaymentOptionsInternal paymentOptionsInternal = paymentOptionsInternalFactory.create(paymentOptions, false);

        // Add the top up-specific 'CASH' payment type and its cash payment options
        List<String> paymentTypes = new ArrayList<>(paymentOptionsInternal.getPaymentTypes());
        // The raw list is scanned again because the shared factory's result gives no cash options.
        // Each CASH entry adds its sub-items and appends "CASH" to the copied types, so two CASH
        // entries would append it twice, and a list without CASH leaves cashPaymentOptions empty.
        List<CashPaymentOption> cashPaymentOptions = new ArrayList<>();
        for (final PaymentOption paymentOption : paymentOptions) {
            if (paymentOption.getType().equals("CASH")) {
                cashPaymentOptions.addAll(convertPaymentOptionSubItemListToCashPaymentOptionList(paymentOption.getItems(), currencyCode));
                paymentTypes.add(paymentOption.getType());
            }
        }

        return new TopUpPaymentOptions(
                paymentOptionsInternal.supports3ds(),
                paymentOptionsInternal.canSave(),
                paymentOptionsInternal.getSavedCards(),
                paymentTypes,
                paymentOptionsInternal.getWebPaymentOptions(),
                cashPaymentOptions
        );
    }

    /**
     * Makes one CashPaymentOption per sub-item. A null type becomes a non-null string through
     * StringUtils, and the limits are converted with longValue and tagged with the given currency.
     * Example: limits 500 and 10000 with "GBP" give Money(500, "GBP") and Money(10000, "GBP"). An
     * empty list gives an empty result.
     */
    @Nonnull
    private List<CashPaymentOption> convertPaymentOptionSubItemListToCashPaymentOptionList(@Nonnull final List<PaymentOptionSubitem> paymentOptionSubitems, @Nonnull final String currencyCode) {
        final ArrayList<CashPaymentOption> cashPaymentOptions = new ArrayList<>();
        for (final PaymentOptionSubitem paymentOptionSubitem : paymentOptionSubitems) {
            cashPaymentOptions.add(new CashPaymentOption(
                    StringUtils.getNonNullString(paymentOptionSubitem.getType()),
                    new Money(paymentOptionSubitem.getLowerLimit().longValue(), currencyCode),
                    new Money(paymentOptionSubitem.getUpperLimit().longValue(), currencyCode)
                    )
            );
        }

        return cashPaymentOptions;
    }
}
