/*
 * Registers a MigrateDataJob.Factory so other code can obtain it from the service locator. The
 * factory is built from dependencies the locator already provides.
 */
package com.belsavik.justride.sdk.jobs.data_migration;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.justride.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.justride.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetDeviceAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAppIdAndPasswordJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.delete.DeleteAllTicketsJob;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveTicketsJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.save.SaveTicketActivationsJob;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;

import java.util.Map;

public class MigrateDataModule extends com.belsavik.justride.sdk.service_locator.module.Module {

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> output) {
        // The arguments follow the Factory constructor's order, which ends with
        // DeleteUserAccountJob and then ApiEntitlements. This differs from the job constructor's
        // order, so match positions here when the Factory signature changes. The module relies on
        // each of these types already being available from the locator when it populates.
        addToMap(
                output,
                new MigrateDataJob.Factory(
                        serviceLocator.get(JsonConverter.class),
                        serviceLocator.get(GetDeviceAccountJob.class),
                        serviceLocator.get(SaveAppIdAndPasswordJob.Factory.class),
                        serviceLocator.get(GetUserAccountJob.class),
                        serviceLocator.get(SaveUserAccountJob.Factory.class),
                        serviceLocator.get(GetAuthenticationTokenJob.class),
                        serviceLocator.get(SaveAuthenticationTokenJob.class),
                        serviceLocator.get(SaveTicketsJob.Factory.class),
                        serviceLocator.get(DeleteAllTicketsJob.class),
                        serviceLocator.get(SaveTicketActivationsJob.Factory.class),
                        serviceLocator.get(DeleteUserAccountJob.class),
                        serviceLocator.get(ApiEntitlements.class)
                )
        );
    }
}
