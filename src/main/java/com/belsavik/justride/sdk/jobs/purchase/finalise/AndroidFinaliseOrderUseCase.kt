/*
 * Adapts the core finalise-order result to the public FinalisedOrder model and keeps every outcome
 * inside a JobResult rather than throwing. A core failure is passed through unchanged, and only a
 * JSONException raised during conversion becomes a new PurchaseError.
 */
package com.belsavik.justride.sdk.jobs.purchase.finalise

import com.belsavik.justride.sdk.error.json.JsonError
import com.belsavik.justride.sdk.error.purchase.PurchaseError
import com.belsavik.justride.sdk.jobs.JobResult
import com.belsavik.justride.sdk.models.purchase.FinalisedOrder
import com.belsavik.justride.sdk.models.purchase.OrderSummary
import org.json.JSONException

internal class AndroidFinaliseOrderUseCase(
    private val finaliseOrderUseCase: FinaliseOrderUseCase,
    private val finalisedOrderFactory: FinalisedOrderFactory
) {

    fun getFinalisedOrder(orderSummary: OrderSummary): JobResult<FinalisedOrder> {
        val finalisedOrderResult = finaliseOrderUseCase.getFinalisedOrder(orderSummary)
        if (finalisedOrderResult.hasFailed()) {
            // The core failure object is reused as is, and the success slot stays null.
            return JobResult(
                null,
                finalisedOrderResult.failure
            )
        }

        // The core result has not failed, so its success value is what gets converted.
        val finalisedOrder = finalisedOrderResult.success
        return try {
            JobResult(
                finalisedOrderFactory.convert(finalisedOrder),
                null
            )
        } catch (e: JSONException) {
            // The JSON message becomes the cause of a PurchaseError with CODE_UNEXPECTED_ERROR, so
            // callers always see a purchase error type for conversion faults.
            val jsonError = JsonError(e.message)
            val wrappedException = PurchaseError(
                PurchaseError.CODE_UNEXPECTED_ERROR,
                "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
                jsonError
            )

            JobResult(null, wrappedException)
        }
    }
}
