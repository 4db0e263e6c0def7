/*
 * Builds and registers the ticket object graph: storage reads and writes, deletion, sync, refunds,
 * filtering into available and historical lists, ticket details and activation previews. Storage
 * objects that several consumers need are created lazily by memoizing getters that cache them in
 * fields. Each of these is built at most once per module instance, and the same object is shared
 * by the registered binding and every consumer. The core chain runs UsagePeriodCalculator →
 * usage-period calculation result job → processor job → ticket state function → GetTicketJob.
 * GetTicketJob then feeds the bulk ticket jobs, the wallet and most of the use cases.
 */
package com.belsavik.justride.sdk.jobs.ticket;

import com.belsavik.justride.sdk.api.broker.ticket.receipt.ResendReceiptClient;
import com.belsavik.justride.sdk.api.broker.ticket.refund.RefundClient;
import com.belsavik.justride.sdk.api.broker.ticket.refund.RefundPreviewClient;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.helpers.PriceFormatter;
import com.belsavik.justride.sdk.helpers.SafeConversionUtils;
import com.belsavik.justride.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.delete.DeleteTicketJob;
import com.belsavik.justride.sdk.jobs.ticket.delete.DeleteTicketsJob;
import com.belsavik.justride.sdk.jobs.ticket.filter.FilterAvailableTicketsFunction;
import com.belsavik.justride.sdk.jobs.ticket.filter.FilterHistoricalTicketsFunction;
import com.belsavik.justride.sdk.jobs.ticket.filter.FilterSupportedTicketsFunction;
import com.belsavik.justride.sdk.jobs.ticket.filter.strategy.ActivationStartStrategy;
import com.belsavik.justride.sdk.jobs.ticket.filter.strategy.AvailableTicketsPrimaryStrategyFactory;
import com.belsavik.justride.sdk.jobs.ticket.filter.strategy.CompositeStrategyFactory;
import com.belsavik.justride.sdk.jobs.ticket.filter.strategy.FinalizationTimestampStrategy;
import com.belsavik.justride.sdk.jobs.ticket.filter.strategy.StrategyModule;
import com.belsavik.justride.sdk.jobs.ticket.get.ActivationEndTimestampUpdater;
import com.belsavik.justride.sdk.jobs.ticket.get.ActivationStartTimestampUpdater;
import com.belsavik.justride.sdk.jobs.ticket.get.ActivationSummaryFactory;
import com.belsavik.justride.sdk.jobs.ticket.get.ActivationsCountIncrementer;
import com.belsavik.justride.sdk.jobs.ticket.get.ActivationsCountUpdater;
import com.belsavik.justride.sdk.jobs.ticket.get.ExpectedFinalizationTimestampUpdater;
import com.belsavik.justride.sdk.jobs.ticket.get.FinalizationTimestampUpdater;
import com.belsavik.justride.sdk.jobs.ticket.get.FirstActivationTimestampUpdater;
import com.belsavik.justride.sdk.jobs.ticket.get.GetAllTicketDetailsJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetAllTicketDetailsUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetAllTicketsJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetAvailableTicketsUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetCriticalTicketDetailsJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetHistoricalTicketsUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetListOfActiveTicketDetailsFunction;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketDetailsUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketSummaryListJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketsMetadataJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetWalletJob;
import com.belsavik.justride.sdk.jobs.ticket.get.ReadTicketJob;
import com.belsavik.justride.sdk.jobs.ticket.get.RouteUpdater;
import com.belsavik.justride.sdk.jobs.ticket.get.TicketDetailsFactory;
import com.belsavik.justride.sdk.jobs.ticket.get.TicketSummaryFactory;
import com.belsavik.justride.sdk.jobs.ticket.receipt.ResendReceiptUseCase;
import com.belsavik.justride.sdk.jobs.ticket.refund.RefundJob;
import com.belsavik.justride.sdk.jobs.ticket.refund.RefundPreviewFactory;
import com.belsavik.justride.sdk.jobs.ticket.refund.RefundPreviewJob;
import com.belsavik.justride.sdk.jobs.ticket.refund.RefundPreviewUseCase;
import com.belsavik.justride.sdk.jobs.ticket.refund.RefundUseCase;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveCriticalTicketDetailsJob;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveTicketsJob;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveTicketsMetadataJob;
import com.belsavik.justride.sdk.jobs.ticket.save.WriteTicketJob;
import com.belsavik.justride.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.justride.sdk.jobs.ticket.state.IsTicketRecentlyActivatedPredicate;
import com.belsavik.justride.sdk.jobs.ticket.sync.GetTicketSyncDataJob;
import com.belsavik.justride.sdk.jobs.ticket.sync.ProcessTicketSyncJob;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.GetUsagePeriodCalculationResultJob;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.HasRemainingActivationsPredicate;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.RequestTicketActivationPreviewUseCase;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.UsagePeriodSummaryFactory;
import com.belsavik.justride.sdk.jobs.ticket_activation.delete.DeleteTicketActivationsJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.justride.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;
import com.belsavik.justride.usagePeriodCalculator.UsagePeriodCalculator;

import java.util.List;
import java.util.Map;

/**
 * Module responsible for initialising any dependencies that deal with tickets. This includes things
 * such as reading and saving tickets from storage, activating them, refunding them etc.
 */
public class TicketJobsModule extends Module {

    /**
     * The time zone given to the constructor is read only when GetUsagePeriodCalculationResultJob
     * is built.
     */
    private String timeZone;

    /**
     * These five fields are null until their getter runs for the first time and then hold that
     * instance. This caching is what lets populateDependencies call a getter several times and
     * still register and share a single object.
     */
    private GetTicketsMetadataJob getTicketsMetadataJob;
    private SaveTicketsMetadataJob saveTicketsMetadataJob;
    private SaveCriticalTicketDetailsJob.Factory saveCriticalTicketDetailsJobFactory;
    private WriteTicketJob.Factory writeTicketJobFactory;
    private SaveTicketsJob.Factory saveTicketsJobFactory;

    public TicketJobsModule(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    protected void populateDependencies(ServiceLocator serviceLocator, Map<Binding, Object> dependencyMap) {
        UsagePeriodCalculator usagePeriodCalculator = new UsagePeriodCalculator();
        addToMap(dependencyMap, usagePeriodCalculator);

        // Each getter call creates its object only on the first call. Here the call at 235 already
        // creates the write, metadata-read, metadata-save and critical-details factories inside
        // SaveTicketsJob.Factory. The calls at 236 and 237 therefore register those same cached
        // instances.
        addToMap(dependencyMap, getGetTicketsMetadataJob(serviceLocator));
        addToMap(dependencyMap, getSaveTicketsJobFactory(serviceLocator));
        addToMap(dependencyMap, getSaveTicketsMetadataJob(serviceLocator));
        addToMap(dependencyMap, getWriteTicketJobFactory(serviceLocator));

        // getEncryptedFileStorage resolves the storage from the locator on every call and does not
        // cache it.
        DeleteTicketJob.Factory deleteTicketJobFactory = new DeleteTicketJob.Factory(getEncryptedFileStorage(serviceLocator));
        addToMap(dependencyMap, deleteTicketJobFactory);

        // The multi-ticket delete factory wraps the single-ticket delete factory and the shared
        // metadata read and save jobs. This same instance is later handed to
        // ProcessTicketSyncJob.Factory and RefundJob.Factory.
        DeleteTicketsJob.Factory deleteTicketsJobFactory = new DeleteTicketsJob.Factory(
                deleteTicketJobFactory,
                getGetTicketsMetadataJob(serviceLocator),
                getSaveTicketsMetadataJob(serviceLocator)
        );
        addToMap(dependencyMap, deleteTicketsJobFactory);

        // This is the only consumer of timeZone. The same instance feeds UsagePeriodProcessorJob
        // and, later, RequestTicketActivationPreviewUseCase.Factory, so both compute usage periods
        // in one zone.
        GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob =
                new GetUsagePeriodCalculationResultJob(
                        usagePeriodCalculator,
                        serviceLocator.get(CurrentTimeProvider.class),
                        timeZone
                );
        addToMap(dependencyMap, getUsagePeriodCalculationResultJob);

        // One processor instance is shared by GetTicketStateFunction, GetTicketJob and
        // TicketDetailsFactory. It is also registered so that TicketDisplayBundleModule can
        // resolve it.
        UsagePeriodProcessorJob usagePeriodProcessorJob = new UsagePeriodProcessorJob(
                getUsagePeriodCalculationResultJob,
                serviceLocator.get(CurrentTimeProvider.class)
        );
        addToMap(dependencyMap, usagePeriodProcessorJob);

        GetTicketStateFunction getTicketStateFunction = new GetTicketStateFunction(
                serviceLocator.get(CurrentTimeProvider.class),
                usagePeriodProcessorJob
        );
        addToMap(dependencyMap, getTicketStateFunction);

        // ReadTicketJob is not added to the map; GetTicketJob is its only holder.
        ReadTicketJob readTicketJob = new ReadTicketJob(
                serviceLocator.get(PlatformEncryptedFileStorage.class),
                serviceLocator.get(JsonConverter.class)
        );

        GetCriticalTicketDetailsJob.Factory criticalTicketDetailsJobFactory = new GetCriticalTicketDetailsJob.Factory(
                serviceLocator.get(PlatformCredentialStorage.class),
                serviceLocator.get(JsonConverter.class)
        );
        addToMap(dependencyMap, criticalTicketDetailsJobFactory);

        RouteUpdater routeUpdater = new RouteUpdater(
                serviceLocator.get(StationsRepository.class)
        );
        // The timestamp, count and route updaters are created inline and never registered, so only
        // this job holds them. The resulting GetTicketJob is shared by GetTicketsJob,
        // RefundPreviewUseCase, GetTicketDetailsUseCase and the activation preview factory, and it
        // is resolvable by other modules through the map.
        GetTicketJob getTicketJob = new GetTicketJob(
                usagePeriodProcessorJob,
                readTicketJob,
                getTicketStateFunction,
                criticalTicketDetailsJobFactory,
                serviceLocator.get(GetTicketActivationsJob.Factory.class),
                new ActivationEndTimestampUpdater(),
                new ActivationsCountIncrementer(),
                new ActivationsCountUpdater(),
                new ActivationStartTimestampUpdater(),
                new FirstActivationTimestampUpdater(),
                new FinalizationTimestampUpdater(),
                new ExpectedFinalizationTimestampUpdater(),
                routeUpdater,
                serviceLocator.get(GetUserAccountJob.class),
                serviceLocator.get(GetAppIdJob.class)
        );
        addToMap(dependencyMap, getTicketJob);

        HasRemainingActivationsPredicate hasRemainingActivationsPredicate =
                new HasRemainingActivationsPredicate();
        addToMap(dependencyMap, hasRemainingActivationsPredicate);

        GetTicketsJob getTicketsJob = new GetTicketsJob(getTicketJob);
        addToMap(dependencyMap, getTicketsJob);

        // Combines the shared metadata job with GetTicketsJob. GetWalletJob below builds on this
        // result.
        GetAllTicketsJob getAllTicketsJob = new GetAllTicketsJob(
                getGetTicketsMetadataJob(serviceLocator),
                getTicketsJob
        );
        addToMap(dependencyMap, getAllTicketsJob);

        // Reads the Integer binding named "supportedTicketStorageVersion".
        // ProcessTicketSyncJob.Factory below reads the same name, so both sync directions use one
        // version value.
        GetTicketSyncDataJob getTicketSyncDataJob =
                new GetTicketSyncDataJob(
                        getTicketsJob,
                        serviceLocator.get(GetTicketActivationsJob.Factory.class),
                        getGetTicketsMetadataJob(serviceLocator),
                        serviceLocator.get(Integer.class, "supportedTicketStorageVersion")
                );
        addToMap(dependencyMap, getTicketSyncDataJob);

        // By this point the factory was already created at 235 as part of SaveTicketsJob.Factory.
        // The registered binding is therefore the same instance used inside saving and sync.
        addToMap(dependencyMap, getSaveCriticalTicketDetailsJobFactory(serviceLocator));

        // The sync processor combines the cached save factories, the shared delete factory and the
        // activation-deletion factory from the locator.
        addToMap(dependencyMap,
                new ProcessTicketSyncJob.Factory(
                        getSaveCriticalTicketDetailsJobFactory(serviceLocator),
                        serviceLocator.get(DeleteTicketActivationsJob.Factory.class),
                        deleteTicketsJobFactory,
                        getSaveTicketsJobFactory(serviceLocator),
                        serviceLocator.get(Integer.class, "supportedTicketStorageVersion")
                )
        );

        addToMap(dependencyMap,
                new ResendReceiptUseCase.Factory(
                        serviceLocator.get(ResendReceiptClient.class)
                )
        );

        // The preview job factory is registered on its own and is also wrapped by
        // RefundPreviewUseCase.Factory, which additionally needs GetTicketJob to load the ticket.
        RefundPreviewJob.Factory refundPreviewJobFactory = new RefundPreviewJob.Factory(
                serviceLocator.get(RefundPreviewClient.class)
        );
        addToMap(dependencyMap, refundPreviewJobFactory);

        addToMap(dependencyMap,
                new RefundPreviewUseCase.Factory(
                        refundPreviewJobFactory,
                        getTicketJob,
                        new RefundPreviewFactory()
                )
        );

        // Refunds reuse the cached SaveTicketsJob.Factory and the shared DeleteTicketsJob.Factory,
        // so they go through the same storage objects as sync does.
        RefundJob.Factory refundJobFactory = new RefundJob.Factory(
                serviceLocator.get(RefundClient.class),
                getSaveTicketsJobFactory(serviceLocator),
                deleteTicketsJobFactory
        );
        addToMap(dependencyMap, refundJobFactory);

        addToMap(dependencyMap, new RefundUseCase.Factory(refundJobFactory));

        // The one summary factory instance backs GetTicketSummaryListJob, which both the available
        // and the historical ticket use cases share.
        TicketSummaryFactory ticketSummaryFactory = new TicketSummaryFactory();
        addToMap(dependencyMap, ticketSummaryFactory);

        GetTicketSummaryListJob getTicketSummaryListJob =
                new GetTicketSummaryListJob(ticketSummaryFactory);
        addToMap(dependencyMap, getTicketSummaryListJob);

        IsTicketRecentlyActivatedPredicate isTicketRecentlyActivated =
                new IsTicketRecentlyActivatedPredicate(
                        serviceLocator.get(CurrentTimeProvider.class)
                );
        addToMap(dependencyMap, isTicketRecentlyActivated);

        // The composite strategy factory is looked up by the name StrategyModule binds it under.
        FilterAvailableTicketsFunction.Factory filterAvailableTicketsFunctionFactory =
                new FilterAvailableTicketsFunction.Factory(
                        serviceLocator
                                .get(CompositeStrategyFactory.class, StrategyModule.AVAILABLE_TICKETS_COMPOSITE_STRATEGY_FACTORY),
                        serviceLocator.get(ActivationStartStrategy.class)
                );
        // The available-tickets function factory is registered and also passed into
        // GetAvailableTicketsUseCase.Factory.
        addToMap(dependencyMap, filterAvailableTicketsFunctionFactory);

        FilterHistoricalTicketsFunction filterHistoricalTicketsFunction =
                new FilterHistoricalTicketsFunction(
                        serviceLocator.get(FinalizationTimestampStrategy.class)
                );
        addToMap(dependencyMap, filterHistoricalTicketsFunction);

        // Resolves the raw List bound under "supportedFeatureList" and uses it to filter which
        // tickets enter the wallet.
        FilterSupportedTicketsFunction filterSupportedTicketsFunction =
                new FilterSupportedTicketsFunction(
                        serviceLocator.get(List.class, "supportedFeatureList")
                );
        addToMap(dependencyMap, filterSupportedTicketsFunction);

        // The wallet is all stored tickets passed through the supported-feature filter. The
        // available list, the historical list and all-ticket details start from it.
        GetWalletJob getWalletJob = new GetWalletJob(
                getAllTicketsJob,
                filterSupportedTicketsFunction
        );
        addToMap(dependencyMap, getWalletJob);

        // Available tickets take the wallet, apply the filter factory and strategy factory, and
        // then summarise the result.
        addToMap(dependencyMap,
                new GetAvailableTicketsUseCase.Factory(
                        getWalletJob,
                        filterAvailableTicketsFunctionFactory,
                        getTicketSummaryListJob,
                        serviceLocator.get(AvailableTicketsPrimaryStrategyFactory.class)
                )
        );
        // Historical tickets go through the same path but use the finalization-timestamp filter.
        // Unlike its available counterpart, this is registered as a use case instance rather than
        // a factory.
        addToMap(dependencyMap,
                new GetHistoricalTicketsUseCase(
                        getWalletJob,
                        filterHistoricalTicketsFunction,
                        getTicketSummaryListJob
                )
        );

        // The activation summary factory is shared by TicketDetailsFactory and the activation
        // preview factory.
        ActivationSummaryFactory activationSummaryFactory =
                new ActivationSummaryFactory(
                        serviceLocator.get(SafeConversionUtils.class)
                );
        addToMap(dependencyMap, activationSummaryFactory);

        // TicketDisplayBundleModule resolves this registered factory, so ticket details and
        // display bundles build details the same way.
        TicketDetailsFactory ticketDetailsFactory =
                new TicketDetailsFactory(
                        activationSummaryFactory,
                        serviceLocator.get(PriceFormatter.class),
                        serviceLocator.get(SafeConversionUtils.class),
                        usagePeriodProcessorJob,
                        serviceLocator.get(ExceptionToErrorConverter.class)
                );
        addToMap(dependencyMap, ticketDetailsFactory);

        addToMap(dependencyMap,
                new GetTicketDetailsUseCase(
                        getTicketJob,
                        serviceLocator.get(ApiEntitlements.class),
                        ticketDetailsFactory
                ));

        // Takes no dependencies, and nothing else in this module uses it.
        addToMap(dependencyMap, new GetListOfActiveTicketDetailsFunction());

        // All-ticket details start from the wallet, so unsupported tickets are excluded from the
        // result.
        GetAllTicketDetailsJob getAllTicketDetailsJob = new GetAllTicketDetailsJob(
                getWalletJob,
                ticketDetailsFactory
        );
        addToMap(dependencyMap, getAllTicketDetailsJob);
        addToMap(dependencyMap,
                new GetAllTicketDetailsUseCase(
                        serviceLocator.get(ApiEntitlements.class),
                        getAllTicketDetailsJob
                )
        );

        // Built with the same SafeConversionUtils binding as the activation and ticket details
        // factories.
        UsagePeriodSummaryFactory usagePeriodSummaryFactory = new UsagePeriodSummaryFactory(
                serviceLocator.get(SafeConversionUtils.class)
        );
        addToMap(dependencyMap, usagePeriodSummaryFactory);

        // The activation preview combines GetTicketJob, the activation summary factory, the
        // time-zone-aware calculation result job, the usage-period summary factory, entitlements
        // and the remaining-activations predicate registered earlier.
        addToMap(dependencyMap,
                new RequestTicketActivationPreviewUseCase.Factory(
                        getTicketJob,
                        activationSummaryFactory,
                        getUsagePeriodCalculationResultJob,
                        usagePeriodSummaryFactory,
                        serviceLocator.get(ApiEntitlements.class),
                        hasRemainingActivationsPredicate
                )
        );

        // RawTicketFactory depends only on the JSON converter.
        addToMap(dependencyMap, new RawTicketFactory(
                serviceLocator.get(JsonConverter.class)
        ));
    }

    /**
     * This memoizing getter creates the factory on the first call and then returns the cached
     * field. SaveTicketsJob.Factory and the binding at 237 therefore share one instance.
     */
    private WriteTicketJob.Factory getWriteTicketJobFactory(ServiceLocator serviceLocator) {
        if (writeTicketJobFactory == null) {
            writeTicketJobFactory = new WriteTicketJob.Factory(
                    serviceLocator.get(PlatformEncryptedFileStorage.class)
            );
        }

        return writeTicketJobFactory;
    }

    /**
     * The factory is created once and reused by SaveTicketsJob.Factory, the registration at 324
     * and ProcessTicketSyncJob.Factory.
     */
    private SaveCriticalTicketDetailsJob.Factory getSaveCriticalTicketDetailsJobFactory(ServiceLocator serviceLocator) {
        if (saveCriticalTicketDetailsJobFactory == null) {
            saveCriticalTicketDetailsJobFactory = new SaveCriticalTicketDetailsJob.Factory(
                    serviceLocator.get(PlatformCredentialStorage.class),
                    serviceLocator.get(JsonConverter.class)
            );
        }

        return saveCriticalTicketDetailsJobFactory;
    }

    /**
     * The first call also triggers creation of the write, metadata-read, metadata-save and
     * critical-details objects through their getters. Because the calls are in that order, those
     * objects exist before this factory captures them.
     */
    private SaveTicketsJob.Factory getSaveTicketsJobFactory(ServiceLocator serviceLocator) {
        if (saveTicketsJobFactory == null) {
            saveTicketsJobFactory = new SaveTicketsJob.Factory(
                    getWriteTicketJobFactory(serviceLocator),
                    getGetTicketsMetadataJob(serviceLocator),
                    getSaveTicketsMetadataJob(serviceLocator),
                    getSaveCriticalTicketDetailsJobFactory(serviceLocator)
            );
        }

        return saveTicketsJobFactory;
    }

    /**
     * The metadata read job is cached so that the save, delete, bulk-read and sync jobs all share
     * a single reader.
     */
    private GetTicketsMetadataJob getGetTicketsMetadataJob(ServiceLocator serviceLocator) {
        if (getTicketsMetadataJob == null) {
            getTicketsMetadataJob = new GetTicketsMetadataJob(
                    serviceLocator.get(PlatformEncryptedFileStorage.class),
                    serviceLocator.get(JsonConverter.class)
            );
        }

        return getTicketsMetadataJob;
    }

    /**
     * The metadata save job is cached the same way and is shared by the save and delete factories.
     */
    private SaveTicketsMetadataJob getSaveTicketsMetadataJob(ServiceLocator serviceLocator) {
        if (saveTicketsMetadataJob == null) {
            saveTicketsMetadataJob = new SaveTicketsMetadataJob(
                    serviceLocator.get(PlatformEncryptedFileStorage.class),
                    serviceLocator.get(JsonConverter.class)
            );
        }

        return saveTicketsMetadataJob;
    }

    /**
     * This getter does not cache. It resolves the binding from the locator on every call.
     */
    private PlatformEncryptedFileStorage getEncryptedFileStorage(ServiceLocator serviceLocator) {
        return serviceLocator.get(PlatformEncryptedFileStorage.class);
    }
}
