/*
 * Reads shared services and the justride directory path from the service locator, then assembles
 * the brand data object graph and binds the parts callers look up. Construction order follows the
 * dependencies: BuildBrandDataJob feeds the network job, and both feed StationsRepository. The
 * metadata store and the configuration job are built before the ticket face jobs that take them.
 * The module's hostname and brand ID reach every job that fetches or files brand data, so one
 * module serves one brand on one host. Intermediates such as BuildBrandDataJob and the metadata
 * store are not bound themselves.
 */
package com.belsavik.justride.sdk.jobs.brand_data;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.jobs.OnSingleJobExecutedListener;
import com.belsavik.justride.sdk.jobs.brand_data.get.BuildBrandDataJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJobExecutor;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetDestinationStationsUseCase;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetUniversalTicketBrandConfigurationJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.TicketFaceMetadataStore;
import com.belsavik.justride.sdk.jobs.brand_data.get.UnzipTicketFacesJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.UpdateTicketFacesJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.storage.DeleteOldCachedFilesJob;
import com.belsavik.justride.sdk.platform.NativeDirectoriesModule;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformZipUtils;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Builds the brand data jobs; it reads only platform and helper services, so it can run first among
 * the job modules.
 */
public class BrandDataJobsModule extends Module {

    /**
     * Passed to both jobs that go to the network: the brand data download and the ticket face
     * update.
     */
    @Nonnull
    private final String hostname;
    /**
     * Given to the network job, the repository, the ticket face jobs, the configuration job and
     * the cleanup job.
     */
    @Nonnull
    private final String brandId;

    public BrandDataJobsModule(@Nonnull final String hostname, @Nonnull final String brandId) {
        this.hostname = hostname;
        this.brandId = brandId;
    }

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        final PlatformEncryptedFileStorage encryptedFileStorage =
                serviceLocator.get(PlatformEncryptedFileStorage.class);
        final JsonConverter jsonConverter = serviceLocator.get(JsonConverter.class);
        final PlainHttpJob.Factory plainHttpJobFactory = serviceLocator.get(PlainHttpJob.Factory.class);
        final CurrentTimeProvider currentTimeProvider = serviceLocator.get(CurrentTimeProvider.class);
        final ApiEntitlements apiEntitlements = serviceLocator.get(ApiEntitlements.class);
        // A named String binding; the key from NativeDirectoriesModule picks this path out among
        // String bindings.
        final String pathToJustrideDirectory = serviceLocator.get(
                String.class, NativeDirectoriesModule.PATH_TO_JUSTRIDE_DIRECTORY);

        // The network job and StationsRepository share this one instance, so both build stored
        // brand data the same way.
        final BuildBrandDataJob buildBrandDataJob = new BuildBrandDataJob(encryptedFileStorage);
        final GetBrandDataFromNetworkJob getBrandDataFromNetworkJob = new GetBrandDataFromNetworkJob(
                plainHttpJobFactory,
                encryptedFileStorage,
                buildBrandDataJob,
                hostname,
                brandId);
        // Only the factory is built here. StationsRepository makes its own executor from it around
        // the network job, so the repository owns that executor.
        final GetBrandDataFromNetworkJobExecutor.Factory getBrandDataFromNetworkJobExecutorFactory =
                new GetBrandDataFromNetworkJobExecutor.Factory(
                        serviceLocator.get(PlatformJobExecutor.class),
                        new OnSingleJobExecutedListener.Factory());
        // The repository gets both the network job and the executor factory. It pairs them itself
        // rather than receiving a ready executor.
        final StationsRepository stationsRepository = new StationsRepository(
                getBrandDataFromNetworkJobExecutorFactory,
                getBrandDataFromNetworkJob,
                buildBrandDataJob,
                encryptedFileStorage,
                jsonConverter,
                currentTimeProvider,
                brandId);

        // The metadata store is reached only through UpdateTicketFacesJob and is not bound on its
        // own.
        final TicketFaceMetadataStore ticketFaceMetadataStore =
                new TicketFaceMetadataStore(encryptedFileStorage, jsonConverter);
        final UpdateTicketFacesJob updateTicketFacesJob = new UpdateTicketFacesJob(
                plainHttpJobFactory,
                hostname,
                brandId,
                ticketFaceMetadataStore,
                encryptedFileStorage,
                apiEntitlements,
                currentTimeProvider);
        // The configuration job and the unzip job share the justride directory, so the
        // configuration is read from the folder the faces are unzipped into.
        final GetUniversalTicketBrandConfigurationJob getUniversalTicketBrandConfigurationJob =
                new GetUniversalTicketBrandConfigurationJob(
                        serviceLocator.get(PlatformPlainFileStorage.class),
                        jsonConverter,
                        pathToJustrideDirectory,
                        brandId);
        // The unzip job takes the configuration job built above, so it depends on that job as well
        // as on the plain path and storage.
        final UnzipTicketFacesJob unzipTicketFacesJob = new UnzipTicketFacesJob(
                brandId,
                pathToJustrideDirectory,
                serviceLocator.get(PlatformZipUtils.class),
                encryptedFileStorage,
                serviceLocator.get(PlatformEventsNotifier.class),
                getUniversalTicketBrandConfigurationJob,
                apiEntitlements);

        // The same repository instance is held by the destination stations factory, so direct
        // lookups and that use case share one in-memory copy of the stations.
        addToMap(bindings, stationsRepository);
        addToMap(bindings, new GetDestinationStationsUseCase.Factory(stationsRepository));
        addToMap(bindings, updateTicketFacesJob);
        addToMap(bindings, getUniversalTicketBrandConfigurationJob);
        addToMap(bindings, unzipTicketFacesJob);
        // The cleanup job is given the same encrypted storage, directory path and brand ID as the
        // unzip job.
        addToMap(bindings, new DeleteOldCachedFilesJob(
                encryptedFileStorage,
                pathToJustrideDirectory,
                brandId));
    }
}
