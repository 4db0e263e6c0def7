/*
 * Converts core payment options into the public PaymentOptions. It copies every flag and list and
 * adds a Google Pay option only when one can be built. The country code and brand name fixed at
 * construction feed every payment data request, and GooglePayHelpers supplies the JSON strings.
 */
package com.belsavik.justride.sdk.jobs.purchase.finalise

import com.belsavik.justride.sdk.internal.models.purchase.GooglePayPaymentOptionInternal
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionsInternal
import com.belsavik.justride.sdk.models.purchase.GooglePayPaymentOption
import com.belsavik.justride.sdk.models.purchase.PaymentOptions
import com.belsavik.justride.sdk.models.ticket.Price
import org.json.JSONException

internal class PaymentOptionsFactory(
    private val countryCode: String?,
    private val brandName: String,
    private val googlePayHelpers: GooglePayHelpers
) {
    @Throws(JSONException::class)
    fun convert(paymentOptionsInternal: PaymentOptionsInternal, paymentDue: Price): PaymentOptions {
        // The Google Pay option is computed first, so a JSONException aborts the whole conversion
        // before any PaymentOptions exists.
        val googlePayPaymentOption =
            getGooglePayPaymentOption(paymentOptionsInternal.googlePayPaymentOptionInternal, paymentDue)

        return PaymentOptions(
            paymentOptionsInternal.canSave(),
            paymentOptionsInternal.supports3ds(),
            paymentOptionsInternal.supportsStoredValue(),
            paymentOptionsInternal.savedCards,
            paymentOptionsInternal.paymentTypes,
            paymentOptionsInternal.webPaymentOptions,
            paymentOptionsInternal.storedValueInfo,
            paymentOptionsInternal.splitPaymentOptions,
            googlePayPaymentOption
        )
    }

    @Throws(JSONException::class)
    private fun getGooglePayPaymentOption(
        googlePayPaymentOptionInternal: GooglePayPaymentOptionInternal?,
        paymentDue: Price
    ): GooglePayPaymentOption? {
        // Google Pay is left out (null) when the order offers no Google Pay option or no country
        // code was configured. Because both checks come first, a partial option with only one
        // request string is never returned.
        if (googlePayPaymentOptionInternal == null) return null
        if (countryCode == null) return null

        // Both strings use the same networks and methods, so the readiness check and the payment
        // request allow the same cards.
        val isReadyToPayRequest = googlePayHelpers.getIsReadyToPayRequest(
            googlePayPaymentOptionInternal.networks,
            googlePayPaymentOptionInternal.methods
        )

        val paymentDataRequest = googlePayHelpers.getPaymentDataRequest(
            googlePayPaymentOptionInternal,
            paymentDue,
            countryCode,
            brandName
        )

        // The pair holds serialized JSON strings, not JSON objects.
        return GooglePayPaymentOption(isReadyToPayRequest, paymentDataRequest)
    }
}
