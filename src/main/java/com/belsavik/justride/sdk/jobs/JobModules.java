/*
 * Builds the full list of job modules for the SDK's service locator from one SdkConfiguration.
 * Some modules receive the whole configuration, others only the values they need, such as
 * hostname, brand id, brand name or time zone, and the rest take no arguments. Each call creates
 * twenty new module instances.
 */
package com.belsavik.justride.sdk.jobs;

import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.abt.AccountBarcodeDisplayModule;
import com.belsavik.justride.sdk.jobs.abt.AccountBasedTicketingJobsModule;
import com.belsavik.justride.sdk.jobs.account.AccountJobsModule;
import com.belsavik.justride.sdk.jobs.account.AccountLoginJobsModule;
import com.belsavik.justride.sdk.jobs.brand_data.BrandDataJobsModule;
import com.belsavik.justride.sdk.jobs.common.CommonJobsModule;
import com.belsavik.justride.sdk.jobs.data_migration.MigrateDataModule;
import com.belsavik.justride.sdk.jobs.inappmessaging.InAppMessagingModule;
import com.belsavik.justride.sdk.jobs.network.datastore.DataStoreHttpJobsModule;
import com.belsavik.justride.sdk.jobs.network.eta.ETAHttpJobsModule;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJobsModule;
import com.belsavik.justride.sdk.jobs.purchase.PurchaseJobsModule;
import com.belsavik.justride.sdk.jobs.storedvalue.StoredValueJobsModule;
import com.belsavik.justride.sdk.jobs.ticket.TicketDisplayBundleModule;
import com.belsavik.justride.sdk.jobs.ticket.TicketJobsModule;
import com.belsavik.justride.sdk.jobs.ticket.filter.strategy.StrategyModule;
import com.belsavik.justride.sdk.jobs.ticket_activation.ActivateTicketsJobModule;
import com.belsavik.justride.sdk.jobs.ticket_activation.TicketActivationJobsModule;
import com.belsavik.justride.sdk.jobs.token.TokenJobsModule;
import com.belsavik.justride.sdk.jobs.wallet.WalletJobsModule;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

public class JobModules {

    @Nonnull
    public static List<Module> getModules(@Nonnull final SdkConfiguration sdkConfiguration) {
        // Arrays.asList returns a fixed-size list backed by an array, so a caller can replace
        // elements but add or remove throws UnsupportedOperationException. The modules appear in
        // the order written here.
        List<Module> modules = Arrays.asList(
                new BrandDataJobsModule(sdkConfiguration.getHostname(), sdkConfiguration.getBrandId()),
                new StrategyModule(),
                new TicketActivationJobsModule(),
                new TicketJobsModule(sdkConfiguration.getTimeZone()),
                new WalletJobsModule(),
                new ActivateTicketsJobModule(),
                new AccountLoginJobsModule(sdkConfiguration.getBrandId(), sdkConfiguration.getHostname()),
                new TokenJobsModule(),
                new DataStoreHttpJobsModule(sdkConfiguration),
                new AccountJobsModule(),
                new ETAHttpJobsModule(sdkConfiguration),
                new AccountBasedTicketingJobsModule(sdkConfiguration),
                new CommonJobsModule(),
                new FOrcHttpJobsModule(sdkConfiguration),
                new PurchaseJobsModule(sdkConfiguration.getBrandId()),
                new StoredValueJobsModule(sdkConfiguration),
                new MigrateDataModule(),
                new TicketDisplayBundleModule(sdkConfiguration.getBrandId(), sdkConfiguration.getBrandName()),
                new AccountBarcodeDisplayModule(),
                new InAppMessagingModule(sdkConfiguration.getBrandId(), sdkConfiguration.getHostname())
        );

        // Nothing here checks the configuration values passed in, and each call returns a new
        // list, so callers do not share one between calls.
        return modules;
    }

}
