/*
 * Adds one use case built from three bindings that earlier modules must already have registered,
 * including the access check that AccountBasedTicketingJobsModule adds to the bindings.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.jobs.barcode.GenerateDynamicPayloadJob;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the use case that gives the account's barcode generator; it runs after
 * TicketDisplayBundleModule, so account barcodes are encoded by the same payload job as tickets.
 */
public class AccountBarcodeDisplayModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings) {
        // The lookups happen once, when this module populates, so the use case keeps the instances
        // found at that moment.
        addToMap(bindings, new GetAccountBarcodeGeneratorUseCase(
                serviceLocator.get(CheckAccountBasedTicketingAccessJob.class),
                serviceLocator.get(BarcodeTokenStorage.class),
                serviceLocator.get(GenerateDynamicPayloadJob.class)));
    }
}
