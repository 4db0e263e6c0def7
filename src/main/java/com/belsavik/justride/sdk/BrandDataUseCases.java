/*
 * Exposes the brand data operations to the app, each in two forms. The callback form wraps a job
 * or repository method in a UseCase and hands it to UseCaseExecutor, which answers later through
 * the callback. The blocking form runs the same work on the calling thread and wraps its JobResult
 * in a UseCaseResult. Every dependency is fetched from the ServiceLocator on each call rather than
 * held, so the locator must already be populated when any method runs. Updating ticket faces
 * chains a download job and an unzip job through one private helper that both forms share.
 */
package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.internal.models.ticket.UniversalTicketBrandConfiguration;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetDestinationStationsUseCase;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetUniversalTicketBrandConfigurationJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.UnzipTicketFacesJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.UpdateTicketFacesJob;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

import java.util.List;

/**
 * Brand data use cases: the brand's stations and their destinations, the universal ticket brand
 * configuration and the ticket faces, each with a callback form and a blocking form.
 */
public class BrandDataUseCases {

    /**
     * Source of every repository, job and factory used here; this class caches none of them.
     */
    private final ServiceLocator serviceLocator;
    /**
     * Runs the callback forms and delivers their outcome to the callback.
     */
    private final UseCaseExecutor useCaseExecutor;

    BrandDataUseCases(final ServiceLocator serviceLocator, final UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * Gets the stations offered for selection, downloading the brand data first if none is
     * stored.
     *
     * @param callback the registered callback.
     */
    public void getStations(final UseCaseCallback<List<Station>> callback) {
        final StationsRepository stationsRepository = serviceLocator.get(StationsRepository.class);
        // The method reference defers the work: getStations is not invoked here but when the
        // executor runs the use case.
        final UseCase<List<Station>> useCase = stationsRepository::getStations;
        useCaseExecutor.execute(useCase, callback);
    }

    /**
     * Gets the stations offered for selection, downloading the brand data first if none is
     * stored.
     */
    public UseCaseResult<List<Station>> getStations() {
        final StationsRepository stationsRepository = serviceLocator.get(StationsRepository.class);
        // Calls getStations right here, so this form blocks the caller for as long as that call
        // takes, any download included.
        return new UseCaseResult<>(stationsRepository.getStations());
    }

    /**
     * Gets the stations that journeys from the origin station can be bought to.
     *
     * @param originStation the station the journey starts at.
     * @param callback      the registered callback.
     */
    public void getDestinationStations(
            final Station originStation,
            final UseCaseCallback<List<Station>> callback
    ) {
        // The origin station is an argument, so a factory builds a use case bound to it instead of
        // the locator holding one ready instance.
        final GetDestinationStationsUseCase.Factory factory =
                serviceLocator.get(GetDestinationStationsUseCase.Factory.class);
        useCaseExecutor.execute(factory.create(originStation), callback);
    }

    /**
     * Gets the stations that journeys from the origin station can be bought to.
     *
     * @param originStation the station the journey starts at.
     */
    public UseCaseResult<List<Station>> getDestinationStations(final Station originStation) {
        final GetDestinationStationsUseCase getDestinationStationsUseCase =
                serviceLocator.get(GetDestinationStationsUseCase.Factory.class).create(originStation);
        // execute runs on the calling thread; its JobResult becomes the response or the error of
        // the UseCaseResult.
        return new UseCaseResult<>(getDestinationStationsUseCase.execute());
    }

    /**
     * Gets the universal ticket brand configuration unzipped with the ticket faces, or the
     * defaults when the ticket faces carry none.
     *
     * @param callback the registered callback.
     */
    public void getUniversalTicketBrandConfiguration(
            final UseCaseCallback<UniversalTicketBrandConfiguration> callback
    ) {
        // The job is looked up now, but its method runs only when the executor calls the use case.
        final GetUniversalTicketBrandConfigurationJob job =
                serviceLocator.get(GetUniversalTicketBrandConfigurationJob.class);
        final UseCase<UniversalTicketBrandConfiguration> useCase =
                job::getUniversalTicketBrandConfiguration;
        useCaseExecutor.execute(useCase, callback);
    }

    /**
     * Gets the universal ticket brand configuration unzipped with the ticket faces, or the
     * defaults when the ticket faces carry none.
     */
    public UseCaseResult<UniversalTicketBrandConfiguration> getUniversalTicketBrandConfiguration() {
        final GetUniversalTicketBrandConfigurationJob job =
                serviceLocator.get(GetUniversalTicketBrandConfigurationJob.class);
        // Same lookup as the callback form, with the job's method called immediately on the
        // caller's thread.
        return new UseCaseResult<>(job.getUniversalTicketBrandConfiguration());
    }

    /**
     * Downloads the ticket faces if they were last checked more than 24 hours ago, then unzips
     * the stored ticket faces. Both do nothing without the universal ticket entitlement.
     *
     * @param callback the registered callback.
     */
    public void updateTicketFaces(final UseCaseCallback<Void> callback) {
        // Both jobs are fetched on the calling thread before the lambda is built, so the
        // background run uses these instances.
        final UpdateTicketFacesJob updateTicketFacesJob = serviceLocator.get(UpdateTicketFacesJob.class);
        final UnzipTicketFacesJob unzipTicketFacesJob = serviceLocator.get(UnzipTicketFacesJob.class);
        // The lambda goes through the shared static helper, so the callback form keeps the same
        // stop-on-failure order as the blocking form.
        final UseCase<Void> useCase = () -> updateTicketFaces(updateTicketFacesJob, unzipTicketFacesJob);
        useCaseExecutor.execute(useCase, callback);
    }

    /**
     * Downloads the ticket faces if they were last checked more than 24 hours ago, then unzips
     * the stored ticket faces. Both do nothing without the universal ticket entitlement.
     */
    public UseCaseResult<Void> updateTicketFaces() {
        // Same helper as the callback form, run immediately on the calling thread.
        return new UseCaseResult<>(updateTicketFaces(
                serviceLocator.get(UpdateTicketFacesJob.class),
                serviceLocator.get(UnzipTicketFacesJob.class)));
    }

    /**
     * A failed download stops before the unzip, so the stored faces are unpacked only once they
     * are up to date or the server said they had not changed.
     */
    private static JobResult<Void> updateTicketFaces(
            final UpdateTicketFacesJob updateTicketFacesJob,
            final UnzipTicketFacesJob unzipTicketFacesJob
    ) {
        // Runs first so that the unzip afterwards works on whatever the download stored.
        final JobResult<Void> updateResult = updateTicketFacesJob.updateTicketFaces();
        if (updateResult.hasFailed()) {
            // Returned unchanged, so the caller sees the download's error and no unzip is
            // attempted at all.
            return updateResult;
        }
        // After a successful download the outcome is the unzip's result alone, so an unzip failure
        // is what the caller receives.
        return unzipTicketFacesJob.unzipTicketFaces();
    }
}
