/*
 * Wires the Android purchase use cases into the service locator. It builds the Google Pay helpers
 * and the order conversion factories from the configured country code and brand name, then wraps
 * the core use cases that are already in the locator. Only the helpers and the two Android use
 * cases are added to the dependency map; the factories are reachable only through them.
 */
package com.belsavik.justride.sdk.jobs.purchase.finalise

import com.belsavik.justride.sdk.jobs.purchase.get.GetFinalisedOrderByIdUseCase
import com.belsavik.justride.sdk.service_locator.ServiceLocator
import com.belsavik.justride.sdk.service_locator.module.Binding
import com.belsavik.justride.sdk.service_locator.module.Module

internal class AndroidPurchaseJobsModule(
    private val countryCode: String?,
    private val brandName: String
) : Module() {
    override fun populateDependencies(
        serviceLocator: ServiceLocator,
        dependencies: MutableMap<Binding<Any>, Any>
    ) {
        // One helpers instance is both registered and given to the payment options factory, so it
        // is shared.
        val googlePayHelpers = GooglePayHelpers()

        val paymentOptionsFactory =
            PaymentOptionsFactory(countryCode, brandName, googlePayHelpers)

        // A single factory serves both use cases. A null countryCode reaches it unchanged and
        // leaves out Google Pay for every order converted.
        val finalisedOrderFactory = FinalisedOrderFactory(paymentOptionsFactory)

        // Both core use cases must already be registered in the service locator, or these lookups
        // fail.
        val finaliseOrderUseCase =
            serviceLocator.get(FinaliseOrderUseCase::class.java)
        val androidFinaliseOrderUseCase =
            AndroidFinaliseOrderUseCase(finaliseOrderUseCase, finalisedOrderFactory)

        val getFinalisedOrderByIdUseCase =
            serviceLocator.get(GetFinalisedOrderByIdUseCase::class.java)
        val androidGetFinalisedOrderByIdUseCase =
            AndroidGetFinalisedOrderByIdUseCase(getFinalisedOrderByIdUseCase, finalisedOrderFactory)

        dependencies.addToMap(googlePayHelpers)
        dependencies.addToMap(androidFinaliseOrderUseCase)
        dependencies.addToMap(androidGetFinalisedOrderByIdUseCase)
    }
}
