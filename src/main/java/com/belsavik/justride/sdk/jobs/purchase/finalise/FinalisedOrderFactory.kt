/*
 * Copies a core finalised order into the public FinalisedOrder, replacing only its payment options
 * with ones that carry ready-built Google Pay request strings. Every other field is passed through
 * as is.
 */
package com.belsavik.justride.sdk.jobs.purchase.finalise

import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal
import com.belsavik.justride.sdk.models.purchase.FinalisedOrder
import org.json.JSONException

internal class FinalisedOrderFactory(
    private val paymentOptionsFactory: PaymentOptionsFactory
) {

    @Throws(JSONException::class)
    fun convert(finalisedOrderInternal: FinalisedOrderInternal): FinalisedOrder {
        // paymentDue is passed along because the Google Pay transaction total is taken from it. A
        // JSONException thrown there propagates out of convert.
        val paymentOptions = paymentOptionsFactory.convert(
            finalisedOrderInternal.paymentOptions,
            finalisedOrderInternal.paymentDue
        )

        return FinalisedOrder(
            finalisedOrderInternal.finalisedOrderId,
            finalisedOrderInternal.lineItems,
            finalisedOrderInternal.paymentDue,
            paymentOptions,
            finalisedOrderInternal.totalPrice,
            finalisedOrderInternal.transactionFee,
            finalisedOrderInternal.originStation,
            finalisedOrderInternal.destinationStation
        )
    }
}
