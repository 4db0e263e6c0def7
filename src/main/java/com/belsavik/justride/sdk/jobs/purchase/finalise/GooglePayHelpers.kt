/*
 * Builds the JSON request strings for version 2.0 of the Google Pay API: an is-ready-to-pay check
 * and a payment data request. Both start from getBaseRequest and share the CARD method from
 * getBaseCardPaymentMethods. The payment data request adds a gateway tokenization specification,
 * the transaction total and merchant info. getGooglePayAmountString treats Price.amount as minor
 * currency units.
 */
package com.belsavik.justride.sdk.jobs.purchase.finalise

import com.belsavik.justride.sdk.internal.models.purchase.GooglePayPaymentOptionInternal
import com.belsavik.justride.sdk.models.ticket.Price
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Currency
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class GooglePayHelpers {

    @Throws(JSONException::class)
    internal fun getIsReadyToPayRequest(
        networks: List<String>,
        methods: List<String>
    ): String {
        // Unlike the payment data request, the readiness check carries no tokenization
        // specification, only the allowed networks and auth methods.
        val baseCardPayment = getBaseCardPaymentMethods(networks, methods)

        return getBaseRequest()
            .put("allowedPaymentMethods", JSONArray().put(baseCardPayment))
            .toString()
    }

    @Throws(JSONException::class)
    internal fun getPaymentDataRequest(
        googlePayPaymentOption: GooglePayPaymentOptionInternal,
        paymentDue: Price,
        countryCode: String,
        brandName: String
    ): String {
        val cardPaymentMethod = cardPaymentMethod(googlePayPaymentOption)

        // totalPriceStatus FINAL marks the total as fixed. countryCode is non-null here, so
        // callers must drop Google Pay when no country is set.
        val transactionInfo = JSONObject()
            .put("totalPrice", getGooglePayAmountString(paymentDue))
            .put("totalPriceStatus", "FINAL")
            .put("countryCode", countryCode)
            .put("currencyCode", paymentDue.currencyCode)

        val merchantInfo = JSONObject()
            .put("merchantName", brandName)

        return getBaseRequest()
            .put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod))
            .put("transactionInfo", transactionInfo)
            .put("merchantInfo", merchantInfo)
            .put("emailRequired", true)
            .toString()
    }

    @Throws(JSONException::class)
    private fun getBaseRequest(): JSONObject {
        return JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
    }

    /**
     * Builds a <code>CARD</code> payment method that allows the given auth methods and
     * card networks and asks for a full billing address.
     */
    @Throws(JSONException::class)
    private fun getBaseCardPaymentMethods(
        networks: List<String>,
        methods: List<String>
    ): JSONObject {

        val parameters = JSONObject()
            .put("allowedAuthMethods", JSONArray(methods))
            .put("allowedCardNetworks", JSONArray(networks))
            .put("billingAddressRequired", true)
            .put("billingAddressParameters", JSONObject()
                .put("format", "FULL"))

        return JSONObject()
            .put("type", "CARD")
            .put("parameters", parameters)
    }

    /**
     * Returns the base card payment method with a <code>PAYMENT_GATEWAY</code>
     * tokenization specification built from the option's gateway and gateway merchant id.
     */
    @Throws(JSONException::class)
    private fun cardPaymentMethod(
        googlePayPaymentOption: GooglePayPaymentOptionInternal
    ): JSONObject {

        val tokenizationSpecParameters = JSONObject()
            .put("gateway", googlePayPaymentOption.gateway)
            .put("gatewayMerchantId", googlePayPaymentOption.gatewayMerchantId)

        val tokenizationSpec = JSONObject()
            .put("type", "PAYMENT_GATEWAY")
            .put("parameters", tokenizationSpecParameters)

        val networks = googlePayPaymentOption.networks
        val methods = googlePayPaymentOption.methods

        // getBaseCardPaymentMethods builds a new object on each call, so adding the tokenization
        // specification leaves the readiness request untouched.
        return getBaseCardPaymentMethods(networks, methods)
            .put("tokenizationSpecification", tokenizationSpec)
    }

    /**
     * Example: amount 1234 in GBP, which has 2 default fraction digits, gives BigDecimal(1234,
     * scale 2), that is "12.34". In JPY, with 0 digits, the same amount gives "1234".
     */
    internal fun getGooglePayAmountString(price: Price): String {
        val currency = Currency.getInstance(price.currencyCode)
        val scale = currency.defaultFractionDigits
        val bigInteger = BigInteger.valueOf(price.amount.toLong())
        return BigDecimal(bigInteger, scale).toString()
    }
}
