/*
 * Registers the wallet use cases and ticket-sync jobs into the dependency map that the service
 * locator module fills. populateDependencies builds one LastWalletSynchronisationDateJobs and
 * hands that same instance to the contents use case, the status use case and the sync job, so all
 * of them work with a single last-sync tracker. The status use case is also passed into
 * SyncTicketsJob, and that job into its executor, so the build order matters: each object is made
 * before the one that takes it. Every other collaborator is fetched with serviceLocator.get while
 * these objects are being built.
 */
package com.belsavik.justride.sdk.jobs.wallet;

import com.belsavik.justride.sdk.api.broker.ticket.sync.TicketSyncClient;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.jobs.OnSingleJobExecutedListener;
import com.belsavik.justride.sdk.jobs.authentication.authenticate.AuthenticateDeviceJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketSummaryListJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketsMetadataJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetWalletJob;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveTicketsMetadataJob;
import com.belsavik.justride.sdk.jobs.ticket.sync.GetTicketSyncDataJob;
import com.belsavik.justride.sdk.jobs.ticket.sync.LastWalletSynchronisationDateJobs;
import com.belsavik.justride.sdk.jobs.ticket.sync.ProcessTicketSyncJob;
import com.belsavik.justride.sdk.jobs.ticket.sync.SyncTicketsJob;
import com.belsavik.justride.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.justride.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletContentsUseCase;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletStatusUseCase;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;

import java.util.Map;

public class WalletJobsModule extends com.belsavik.justride.sdk.service_locator.module.Module {

    /**
     * Cached status use case; the first call to getGetWalletStatusUseCase creates it, and every
     * later call on this module returns the same object.
     */
    private GetWalletStatusUseCase getWalletStatusUseCase;

    @Override
    protected void populateDependencies(ServiceLocator serviceLocator, Map<Binding, Object> dependencies) {
        // The wallet id use case takes no shared state, so its place in the order does not matter.
        addToMap(dependencies, getGetWalletIdUseCase(serviceLocator));
        LastWalletSynchronisationDateJobs walletLastSynchronisationDateJobs = getWalletLastSynchronisationDateJobs(serviceLocator);
        addToMap(dependencies, walletLastSynchronisationDateJobs);
        addToMap(dependencies, getGetWalletContentsUseCase(serviceLocator, walletLastSynchronisationDateJobs));
        // This one instance is both registered in the map and passed to the sync job, so the sync
        // job and other users of the map share it.
        GetWalletStatusUseCase getWalletStatusUseCase = getGetWalletStatusUseCase(serviceLocator, walletLastSynchronisationDateJobs);
        addToMap(dependencies, getWalletStatusUseCase);
        SyncTicketsJob syncTicketsJob = getSyncTicketsJob(serviceLocator, getWalletStatusUseCase, walletLastSynchronisationDateJobs);
        addToMap(dependencies, syncTicketsJob);
        // The executor wraps the same SyncTicketsJob registered just above, together with the
        // platform job executor and a new listener factory.
        addToMap(dependencies, getSyncTicketsJobExecutor(serviceLocator, syncTicketsJob));
    }

    private SyncTicketsJobExecutor getSyncTicketsJobExecutor(ServiceLocator serviceLocator, SyncTicketsJob syncTicketsJob) {
        return new SyncTicketsJobExecutor(
                serviceLocator.get(PlatformJobExecutor.class),
                new OnSingleJobExecutedListener.Factory(),
                syncTicketsJob
        );
    }

    /**
     * Combines the wallet load, ticket summary building and the shared sync-date tracker into the
     * contents use case.
     */
    private GetWalletContentsUseCase getGetWalletContentsUseCase(
            ServiceLocator serviceLocator,
            LastWalletSynchronisationDateJobs lastWalletSynchronisationDateJobs
    ) {
        return new GetWalletContentsUseCase(
                serviceLocator.get(GetWalletJob.class),
                serviceLocator.get(GetTicketSummaryListJob.class),
                lastWalletSynchronisationDateJobs,
                serviceLocator.get(ExceptionToErrorConverter.class)
        );
    }

    /**
     * The wallet id use case needs only the device authentication job and the app id job.
     */
    private GetWalletIdUseCase getGetWalletIdUseCase(ServiceLocator serviceLocator) {
        return new GetWalletIdUseCase(serviceLocator.get(AuthenticateDeviceJob.class), serviceLocator.get(GetAppIdJob.class));
    }

    private GetWalletStatusUseCase getGetWalletStatusUseCase(
            ServiceLocator serviceLocator,
            LastWalletSynchronisationDateJobs lastWalletSynchronisationDateJobs) {
        // Lazy creation: the tracker argument is used only the first time, so if
        // populateDependencies runs again on this module, the status use case keeps the tracker
        // from the first run.
        if (getWalletStatusUseCase == null) {
            getWalletStatusUseCase = new GetWalletStatusUseCase(
                    serviceLocator.get(GetWalletJob.class),
                    lastWalletSynchronisationDateJobs,
                    serviceLocator.get(ExceptionToErrorConverter.class)
            );
        }
        return getWalletStatusUseCase;
    }

    /**
     * fetchWalletStatus is the cached status use case, so the sync job and the registered binding
     * refer to the same object.
     */
    private SyncTicketsJob getSyncTicketsJob(
            ServiceLocator serviceLocator,
            GetWalletStatusUseCase fetchWalletStatus,
            LastWalletSynchronisationDateJobs lastWalletSynchronisationDateJobs
    ) {
        return new SyncTicketsJob(
                serviceLocator.get(GetTicketSyncDataJob.class),
                serviceLocator.get(ProcessTicketSyncJob.Factory.class),
                fetchWalletStatus,
                serviceLocator.get(TicketSyncClient.class),
                serviceLocator.get(PlatformEventsNotifier.class),
                lastWalletSynchronisationDateJobs,
                serviceLocator.get(ExceptionToErrorConverter.class));
    }

    /**
     * Built once per populateDependencies call; its CurrentTimeProvider and metadata jobs give it
     * the means to read and store the last synchronisation date.
     */
    private LastWalletSynchronisationDateJobs getWalletLastSynchronisationDateJobs(
            ServiceLocator serviceLocator
    ) {
        return new LastWalletSynchronisationDateJobs(
                serviceLocator.get(GetTicketsMetadataJob.class),
                serviceLocator.get(SaveTicketsMetadataJob.class),
                serviceLocator.get(GetTicketActivationsJob.Factory.class),
                serviceLocator.get(CurrentTimeProvider.class),
                serviceLocator.get(ExceptionToErrorConverter.class)
        );
    }
}
