/*
 * Assembles the SDK's shared service locator from an ordered list of modules and hands that list
 * to the ServiceLocator constructor. The caller's platform module comes first. It is followed by
 * the network, device account, storage, authentication token and broker job modules, then the
 * broker client modules and the shared state caches. The modules JobModules returns for the
 * configuration come next, and the Payzone module is last. The three small modules declared here
 * build objects that need services from several earlier modules, so each must stay after every
 * module whose objects it looks up.
 */
package com.belsavik.justride.sdk.service_locator;

import com.belsavik.justride.sdk.api.broker.account.AccountClientsModule;
import com.belsavik.justride.sdk.api.broker.fee.CalculateFeeClient;
import com.belsavik.justride.sdk.api.broker.product.lookup.ProductLookupClient;
import com.belsavik.justride.sdk.api.broker.ticket.receipt.ReceiptClientsModule;
import com.belsavik.justride.sdk.api.broker.ticket.refund.RefundClientsModule;
import com.belsavik.justride.sdk.api.broker.ticket.sync.TicketSyncClientsModule;
import com.belsavik.justride.sdk.api.broker.token.TokenClientsModule;
import com.belsavik.justride.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.justride.sdk.helpers.CurrentDateProvider;
import com.belsavik.justride.sdk.helpers.LocaleProvider;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.JobModules;
import com.belsavik.justride.sdk.jobs.authentication.AuthenticationTokenJobsModule;
import com.belsavik.justride.sdk.jobs.authentication.DeviceAccountJobsModule;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.jobs.network.NetworkJobsModule;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerNetworkJobsModule;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;
import com.belsavik.justride.sdk.jobs.purchase.get.GeneratePayzonePayloadUseCase;
import com.belsavik.justride.sdk.jobs.storage.StorageJobsModule;
import com.belsavik.justride.sdk.jobs.token.ETAAuthenticationTokenRepository;
import com.belsavik.justride.sdk.platform.info.PlatformInfo;
import com.belsavik.justride.sdk.state.StateModule;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Every shared-code service, built on the platform services that the given module registers: the
 * network and device authentication, storage, the broker clients and the job modules.
 */
public class SharedCodeServiceLocator extends ServiceLocator {

    /**
     * Both arguments are used only to build the module list, and the configuration also reaches
     * BrokerNetworkJobsModule and JobModules.
     */
    public SharedCodeServiceLocator(
            @Nonnull final SdkConfiguration sdkConfiguration,
            @Nonnull final Module platformServices
    ) {
        // The list comes from a static method because Java allows no instance code to run before
        // the super call.
        super(getModules(sdkConfiguration, platformServices));
    }

    /**
     * In the order they depend on each other: each module looks up only what the modules before
     * it registered.
     */
    private static List<Module> getModules(
            final SdkConfiguration sdkConfiguration,
            final Module platformServices
    ) {
        // The list is copied into an ArrayList because Arrays.asList returns a fixed-size list,
        // and the addAll and add below would throw UnsupportedOperationException on it.
        final List<Module> modules = new ArrayList<>(Arrays.asList(
                platformServices,
                new NetworkJobsModule(),
                new DeviceAccountJobsModule(),
                new LocalEnvironmentModule(),
                new StorageJobsModule(),
                new AuthenticationTokenJobsModule(),
                new BrokerNetworkJobsModule(sdkConfiguration),
                new TokenClientsModule(),
                new AccountClientsModule(),
                new TicketSyncClientsModule(),
                new RefundClientsModule(),
                new ReceiptClientsModule(),
                new PurchaseClientsModule(),
                new StateModule()));
        // These are appended after every fixed module, so each job module can look up anything
        // those registered. Which modules come back depends on the configuration.
        modules.addAll(JobModules.getModules(sdkConfiguration));
        modules.add(new PayzoneModule());
        return modules;
    }

    /**
     * Creates the product lookup and fee clients, which share one broker HTTP job factory and one
     * interceptor taken from earlier modules.
     */
    private static final class PurchaseClientsModule extends Module {
        @Override
        protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> map) {
            final TypedBrokerHttpJob.Factory factory = serviceLocator.get(TypedBrokerHttpJob.Factory.class);
            final BrokerHttpJobInterceptor interceptor = serviceLocator.get(BrokerHttpJobInterceptor.class);
            // Each client is registered under its concrete class, so callers look them up by
            // ProductLookupClient.class and CalculateFeeClient.class.
            addToMap(map, new ProductLookupClient(factory, interceptor));
            addToMap(map, new CalculateFeeClient(factory, interceptor));
        }
    }

    /**
     * Built after the job modules, as it needs the ETA token repository.
     */
    private static final class PayzoneModule extends Module {
        @Override
        protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> map) {
            // The repository is looked up once, while the locator is built, and passed to the use
            // case's constructor.
            addToMap(map, new GeneratePayzonePayloadUseCase(
                    serviceLocator.get(ETAAuthenticationTokenRepository.class)));
        }
    }

    /**
     * Builds the local environment info use case from five services, each of which a module
     * earlier in the list must have registered.
     */
    private static final class LocalEnvironmentModule extends Module {
        @Override
        protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> map) {
            addToMap(map, new GetLocalEnvironmentInfoUseCase(
                    serviceLocator.get(CurrentCalendarProvider.class),
                    serviceLocator.get(GetAppIdJob.class),
                    serviceLocator.get(LocaleProvider.class),
                    serviceLocator.get(PlatformInfo.class),
                    serviceLocator.get(CurrentDateProvider.class)));
        }
    }
}
