/*
 * Registers a GetBarcodeJob.Factory into the service locator's bindings. The factory is built from
 * the GetBarcodeGeneratorJob.Factory already held by the locator and an EncodeBarcodeJob.
 */
package com.belsavik.justride.sdk.jobs.barcode;

import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

public class AndroidBarcodeJobsModule extends Module {

    private EncodeBarcodeJob encodeBarcodeJob;

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings) {
        addToMap(bindings, getGetBarcodeJobFactory(serviceLocator));
    }

    private GetBarcodeJob.Factory getGetBarcodeJobFactory(final ServiceLocator serviceLocator) {
        return new GetBarcodeJob.Factory(serviceLocator.get(GetBarcodeGeneratorJob.Factory.class),
                getEncodeBarcodeJob());
    }

    /**
     * Creates the encoder on first use and returns the same instance on later calls to this module
     * instance.
     */
    private EncodeBarcodeJob getEncodeBarcodeJob() {
        if (encodeBarcodeJob == null) {
            encodeBarcodeJob = new EncodeBarcodeJob();
        }
        return encodeBarcodeJob;
    }
}
