/*
 * Builds the account-based ticketing clients from the shared broker job factory and interceptor.
 * It then combines them with entitlement, login status and barcode token lookups into use cases,
 * which it adds to the bindings. The access check is both handed to most use cases and registered
 * as a binding of its own.
 */
package com.belsavik.justride.sdk.jobs.abt;

import com.belsavik.justride.sdk.api.broker.abt.AssociateSmartCardClient;
import com.belsavik.justride.sdk.api.broker.abt.EnrolBarcodeTokenClient;
import com.belsavik.justride.sdk.api.broker.abt.GetAllAccountTokensClient;
import com.belsavik.justride.sdk.api.broker.abt.GetBarcodeTokenClient;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Registers the account-based ticketing broker clients and use cases; it runs after the modules
 * whose broker, login and barcode token storage it reads.
 */
public class AccountBasedTicketingJobsModule extends Module {

    /**
     * Taken like the other job modules' configuration; every broker detail these jobs need comes
     * through the broker job factory, so nothing is read from it.
     */
    public AccountBasedTicketingJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
    }

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings) {
        // Looked up once and handed to all four clients, so they share the same job factory and
        // interceptor.
        final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory =
                serviceLocator.get(TypedBrokerHttpJob.Factory.class);
        final BrokerHttpJobInterceptor brokerHttpJobInterceptor =
                serviceLocator.get(BrokerHttpJobInterceptor.class);

        // Every request needs the logged-in account's session, so all of them are intercepted.
        final EnrolBarcodeTokenClient enrolBarcodeTokenClient =
                new EnrolBarcodeTokenClient(typedBrokerHttpJobFactory, brokerHttpJobInterceptor);
        final GetBarcodeTokenClient getBarcodeTokenClient =
                new GetBarcodeTokenClient(typedBrokerHttpJobFactory, brokerHttpJobInterceptor);
        final GetAllAccountTokensClient getAllAccountTokensClient =
                new GetAllAccountTokensClient(typedBrokerHttpJobFactory, brokerHttpJobInterceptor);
        final AssociateSmartCardClient associateSmartCardClient =
                new AssociateSmartCardClient(typedBrokerHttpJobFactory, brokerHttpJobInterceptor);

        // These lookups run while this module populates, so each of these bindings must already be
        // in the service locator.
        final ApiEntitlements apiEntitlements = serviceLocator.get(ApiEntitlements.class);
        final GetLoginStatusUseCase getLoginStatusUseCase = serviceLocator.get(GetLoginStatusUseCase.class);
        final BarcodeTokenStorage barcodeTokenStorage = serviceLocator.get(BarcodeTokenStorage.class);
        final BarcodeTokenFactory barcodeTokenFactory = serviceLocator.get(BarcodeTokenFactory.class);

        // One access check and one token factory are shared by all the use cases.
        final CheckAccountBasedTicketingAccessJob checkAccessJob =
                new CheckAccountBasedTicketingAccessJob(apiEntitlements, getLoginStatusUseCase);
        // Registered as its own binding because AccountBarcodeDisplayModule looks it up from the
        // service locator.
        addToMap(bindings, checkAccessJob);
        // Created here rather than looked up, and never added to the bindings, so only the three
        // use cases below that take it hold it.
        final AccountTokenFactory accountTokenFactory = new AccountTokenFactory();

        // Gets the barcode token storage and factory from the service locator, and
        // GetBarcodeTokenUseCase below gets the same two.
        addToMap(bindings, new EnrolBarcodeTokenUseCase(
                checkAccessJob, enrolBarcodeTokenClient, barcodeTokenStorage, barcodeTokenFactory));
        // This use case takes the entitlements and the login status use case directly instead of
        // the shared access check, and it uses the get-barcode-token client.
        addToMap(bindings, new UpdateBarcodeTokenUseCase(
                apiEntitlements, getLoginStatusUseCase, getBarcodeTokenClient, barcodeTokenStorage));
        addToMap(bindings, new GetBarcodeTokenUseCase(
                checkAccessJob, barcodeTokenStorage, barcodeTokenFactory));
        // This use case and the next one share the same get-all-tokens client and account token
        // factory.
        addToMap(bindings, new GetAllAccountTokensUseCase(
                checkAccessJob, getAllAccountTokensClient, accountTokenFactory));
        addToMap(bindings, new GetPrimaryTapAndRideTokenUseCase(
                checkAccessJob, getAllAccountTokensClient, accountTokenFactory));
        addToMap(bindings, new AssociateSmartCardUseCase(
                checkAccessJob, associateSmartCardClient, accountTokenFactory));
    }
}
