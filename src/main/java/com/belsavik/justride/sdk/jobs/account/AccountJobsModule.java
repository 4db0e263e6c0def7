/*
 * Builds the account use cases and adds each to the module's dependency map, taking the broker
 * clients, the login status use case, the error converter and the data store job from the service
 * locator. Every get here reads a type registered elsewhere, and each new object is created once
 * per populateDependencies call.
 */
package com.belsavik.justride.sdk.jobs.account;

import com.belsavik.justride.sdk.api.broker.account.EntitlementsClient;
import com.belsavik.justride.sdk.api.broker.account.ProductRestrictionClient;
import com.belsavik.justride.sdk.api.broker.account.create.CreateEntitlementClient;
import com.belsavik.justride.sdk.api.broker.account.update.UpdateEntitlementClient;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.jobs.account.create.CreateEntitlementUseCase;
import com.belsavik.justride.sdk.jobs.account.get.AccountHistoryTransformer;
import com.belsavik.justride.sdk.jobs.account.get.EntitlementSummaryFactory;
import com.belsavik.justride.sdk.jobs.account.get.GetAccountHistoryUseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetAvailableProductRestrictionsUseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetEntitlementUseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.account.get.ProductRestrictionFactory;
import com.belsavik.justride.sdk.jobs.account.update.UpdateEntitlementUseCase;
import com.belsavik.justride.sdk.jobs.network.datastore.DataStoreHttpJob;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the entitlement, product restriction and account history use cases; it runs after
 * AccountLoginJobsModule and the data store module.
 */
public class AccountJobsModule extends Module {

    /**
     * Each addToMap call adds one instance, and no use case built here takes another one from this
     * method, so the calls can go in any order.
     */
    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> dependencies
    ) {
        // Shared by get, create, update and history, so all of them check login through one
        // instance.
        final GetLoginStatusUseCase getLoginStatusUseCase = serviceLocator.get(GetLoginStatusUseCase.class);

        // One factory turns the broker's entitlements into summaries for get, create and update.
        final EntitlementSummaryFactory entitlementSummaryFactory = new EntitlementSummaryFactory();

        addToMap(dependencies, new GetEntitlementUseCase(
                serviceLocator.get(EntitlementsClient.class),
                getLoginStatusUseCase,
                entitlementSummaryFactory));

        // The only use case here built without the login status use case.
        addToMap(dependencies, new GetAvailableProductRestrictionsUseCase(
                serviceLocator.get(ProductRestrictionClient.class),
                new ProductRestrictionFactory()));

        // A factory, because each call binds its own restriction and proof ID.
        addToMap(dependencies, new CreateEntitlementUseCase.Factory(
                serviceLocator.get(CreateEntitlementClient.class),
                getLoginStatusUseCase,
                entitlementSummaryFactory));

        // Update alone is also given the ExceptionToErrorConverter from the locator.
        addToMap(dependencies, new UpdateEntitlementUseCase(
                serviceLocator.get(UpdateEntitlementClient.class),
                getLoginStatusUseCase,
                entitlementSummaryFactory,
                serviceLocator.get(ExceptionToErrorConverter.class)));

        // History goes through the data store job instead of a broker client, with
        // AccountHistoryTransformer handling the answer.
        addToMap(dependencies, new GetAccountHistoryUseCase(
                getLoginStatusUseCase,
                serviceLocator.get(DataStoreHttpJob.class),
                new AccountHistoryTransformer()));
    }
}
