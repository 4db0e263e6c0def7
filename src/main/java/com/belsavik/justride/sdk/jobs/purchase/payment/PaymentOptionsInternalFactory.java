/*
 * Folds the payment server's list of options into one PaymentOptionsInternal in a single pass.
 * Each option's type decides which values of the result it sets, and paymentTypes collects the
 * types an app may offer. CARD sets the save and 3DS flags and the saved cards, WEB the web
 * options, GOOGLE_PAY and APPLE_PAY their settings, and SPLIT the split minimum. STORED_VALUE
 * counts only when the caller allows it, CASH is skipped, and unknown types go into paymentTypes
 * by name.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.internal.models.purchase.GooglePayPaymentOptionInternal;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionSubitem;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.justride.sdk.models.purchase.Card;
import com.belsavik.justride.sdk.models.purchase.SplitPaymentOptions;
import com.belsavik.justride.sdk.models.purchase.WebPaymentOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Turns the payment options the payment server lists into the SDK's form. CASH options are left
 * to the top-up code, which handles them itself.
 */
public class PaymentOptionsInternalFactory {

    /**
     * These strings must exactly match the type values in the options, case included, for the
     * switch below to recognise them.
     */
    static final String TYPE_CARD = "CARD";
    static final String TYPE_WEB = "WEB";
    static final String TYPE_CASH = "CASH";
    static final String TYPE_STORED_VALUE = "STORED_VALUE";
    static final String TYPE_GOOGLE_PAY = "GOOGLE_PAY";
    static final String TYPE_APPLE_PAY = "APPLE_PAY";
    static final String TYPE_SPLIT = "SPLIT";

    /**
     * @param storedValueAllowed whether paying from the stored value account is possible here;
     *                           when false a STORED_VALUE option is dropped.
     */
    @Nonnull
    public PaymentOptionsInternal create(
            @Nonnull final List<PaymentOption> paymentOptions,
            final boolean storedValueAllowed) {
        // Defaults for when no matching option is present. An empty list gives all flags false,
        // empty lists, and null split and Google Pay settings.
        boolean canSave = false;
        boolean supports3ds = false;
        boolean supportsStoredValue = false;
        final List<Card> savedCards = new ArrayList<>();
        final List<String> paymentTypes = new ArrayList<>();
        final List<WebPaymentOption> webPaymentOptions = new ArrayList<>();
        SplitPaymentOptions splitPaymentOptions = null;
        List<String> applePaySupportedNetworks = Collections.emptyList();
        GooglePayPaymentOptionInternal googlePayPaymentOptionInternal = null;

        for (final PaymentOption paymentOption : paymentOptions) {
            final String type = paymentOption.getType();
            // Switching on a String needs a non-null type. If a type appears twice, the later
            // flags and settings replace the earlier ones, while saved cards, web options and
            // paymentTypes entries add up, the type being listed twice.
            switch (type) {
                case TYPE_CARD:
                    canSave = paymentOption.canSave();
                    supports3ds = paymentOption.supports3ds();
                    for (final PaymentOptionSubitem item : paymentOption.getItems()) {
                        // A saved card without a token could not be paid with.
                        if (item.getToken() != null) {
                            savedCards.add(new Card(
                                    item.getToken(), item.getType(), item.getLastFourDigits(), item.getExpiryDate()));
                        }
                    }
                    paymentTypes.add(type);
                    break;
                case TYPE_WEB:
                    for (final PaymentOptionSubitem item : paymentOption.getItems()) {
                        // A web item missing either its type or its URL is dropped, but WEB is
                        // still listed as a type.
                        if (item.getType() != null && item.getUrl() != null) {
                            webPaymentOptions.add(new WebPaymentOption(item.getType(), item.getUrl()));
                        }
                    }
                    paymentTypes.add(type);
                    break;
                // When stored value is not allowed, the option leaves no trace: the flag stays
                // false and the type is not listed.
                case TYPE_STORED_VALUE:
                    if (storedValueAllowed) {
                        supportsStoredValue = true;
                        paymentTypes.add(type);
                    }
                    break;
                case TYPE_GOOGLE_PAY:
                    // Google Pay cannot be requested without a gateway to tokenise for.
                    if (paymentOption.getGateway() != null && paymentOption.getGatewayMerchantId() != null) {
                        googlePayPaymentOptionInternal = new GooglePayPaymentOptionInternal(
                                paymentOption.getGateway(),
                                paymentOption.getGatewayMerchantId(),
                                paymentOption.getNetworks(),
                                paymentOption.getMethods());
                        // The type is listed only when a gateway and merchant ID are present, so a
                        // listed GOOGLE_PAY always comes with its settings.
                        paymentTypes.add(type);
                    }
                    break;
                case TYPE_APPLE_PAY:
                    // The networks are taken as the server gives them and replace the empty
                    // default.
                    applePaySupportedNetworks = paymentOption.getNetworks();
                    paymentTypes.add(type);
                    break;
                case TYPE_SPLIT: {
                    // The split option's one entry carries the smallest part as its lower limit.
                    final List<PaymentOptionSubitem> items = paymentOption.getItems();
                    final Integer minimum = items.isEmpty() ? null : items.get(0).getLowerLimit();
                    // SPLIT is never added to paymentTypes; it only sets these options. Example:
                    // one item with a lower limit of 500 gives a minimum of 500, while no items or
                    // a null limit give 0.
                    splitPaymentOptions = new SplitPaymentOptions(minimum == null ? 0 : minimum);
                    break;
                }
                case TYPE_CASH:
                    // Not listed, so CASH never appears in paymentTypes.
                    break;
                default:
                    paymentTypes.add(type);
                    break;
            }
        }

        return new PaymentOptionsInternal(
                canSave,
                supports3ds,
                supportsStoredValue,
                savedCards,
                paymentTypes,
                webPaymentOptions,
                null,
                splitPaymentOptions,
                applePaySupportedNetworks,
                googlePayPaymentOptionInternal);
    }
}
