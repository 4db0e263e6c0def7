/*
 * Looks up a finalised order by its id through the core use case and converts it to the public
 * model, reporting success or failure in a JobResult. It uses the same FinalisedOrderFactory as
 * the finalise flow, so orders from both paths carry payment options built from the same country
 * code and brand name.
 */
package com.belsavik.justride.sdk.jobs.purchase.finalise

import com.belsavik.justride.sdk.error.json.JsonError
import com.belsavik.justride.sdk.error.purchase.PurchaseError
import com.belsavik.justride.sdk.jobs.JobResult
import com.belsavik.justride.sdk.jobs.purchase.get.GetFinalisedOrderByIdUseCase
import com.belsavik.justride.sdk.models.purchase.FinalisedOrder
import org.json.JSONException

internal class AndroidGetFinalisedOrderByIdUseCase(
    private val getFinalisedOrderByIdUseCase: GetFinalisedOrderByIdUseCase,
    private val finalisedOrderFactory: FinalisedOrderFactory
) {

    fun getFinalisedOrderById(finalisedOrderId: String): JobResult<FinalisedOrder> {
        // The id is passed on unchecked. A failed lookup arrives as the result's failure rather
        // than as an exception.
        val finalisedOrderResult = getFinalisedOrderByIdUseCase.getFinalisedOrderById(finalisedOrderId)

        if (finalisedOrderResult.hasFailed()) {
            return JobResult(
                null,
                finalisedOrderResult.failure
            )
        }

        val finalisedOrderInternal = finalisedOrderResult.success

        return try {
            JobResult(
                finalisedOrderFactory.convert(finalisedOrderInternal),
                null
            )
        } catch (e: JSONException) {
            // A JSONException thrown while building the payment options is wrapped as a
            // PurchaseError with CODE_UNEXPECTED_ERROR, with the JSON message kept in a JsonError
            // cause.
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
