/*
 * Builds the refresh-saved-data job and the device-reset use case from dependencies fetched out of
 * the service locator, then passes both to addToMap with the bindings map. Every collaborator is
 * looked up here, so each one must already be resolvable by the locator when populateDependencies
 * runs.
 */
package com.belsavik.justride.sdk.jobs.common;

import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.justride.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.delete.DeleteAppIdAndPasswordJob;
import com.belsavik.justride.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.justride.sdk.jobs.brand_data.get.UnzipTicketFacesJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.UpdateTicketFacesJob;
import com.belsavik.justride.sdk.jobs.common.refresh.RefreshSavedDataJob;
import com.belsavik.justride.sdk.jobs.common.reset.ResetDeviceDataUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.sync.LastWalletSynchronisationDateJobs;
import com.belsavik.justride.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

public class CommonJobsModule extends Module {

    @Override
    protected void populateDependencies(
            ServiceLocator serviceLocator,
            Map<Binding, Object> bindings) {

        // The refresh job takes eight collaborators, including ApiEntitlements, which it checks to
        // decide whether the barcode token step runs.
        final RefreshSavedDataJob refreshSavedDataJob = new RefreshSavedDataJob(
                serviceLocator.get(StationsRepository.class),
                serviceLocator.get(SyncTicketsJobExecutor.class),
                serviceLocator.get(UpdateTicketFacesJob.class),
                serviceLocator.get(UnzipTicketFacesJob.class),
                serviceLocator.get(LastWalletSynchronisationDateJobs.class),
                serviceLocator.get(ExceptionToErrorConverter.class),
                serviceLocator.get(UpdateBarcodeTokenUseCase.class),
                serviceLocator.get(ApiEntitlements.class));

        // The same ApiEntitlements lookup feeds the reset use case, which checks it for the
        // device-reset entitlement before deleting anything.
        final ResetDeviceDataUseCase resetDeviceDataUseCase = new ResetDeviceDataUseCase(
                serviceLocator.get(DeleteAppIdAndPasswordJob.class),
                serviceLocator.get(DeleteUserAccountJob.class),
                serviceLocator.get(ApiEntitlements.class));

        // Each instance is passed to addToMap with no explicit key, so addToMap decides the
        // binding it gets.
        addToMap(bindings, refreshSavedDataJob);
        addToMap(bindings, resetDeviceDataUseCase);
    }
}
