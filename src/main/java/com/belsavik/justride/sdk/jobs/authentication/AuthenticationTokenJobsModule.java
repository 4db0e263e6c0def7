/*
 * Creates the authentication jobs and registers each one in the binding map, sharing single
 * instances between them. The ticket deletion and token deletion jobs are passed into the user
 * account deletion job, and the token reader, account reader and account deletion job are passed
 * into the validity check. The order of construction follows these dependencies, since each
 * constructor takes jobs built just above it. Encrypted storage, the JSON converter, barcode token
 * storage and the events notifier come from the locator.
 */
package com.belsavik.justride.sdk.jobs.authentication;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.jobs.abt.BarcodeTokenStorage;
import com.belsavik.justride.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.justride.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.check.CheckAuthenticationTokenValidityJob;
import com.belsavik.justride.sdk.jobs.authentication.delete.DeleteAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.authentication.save.UpdateAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.ticket.delete.DeleteAllTicketsJob;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

public class AuthenticationTokenJobsModule extends Module {

    @Override
    protected void populateDependencies(
        ServiceLocator locator,
        Map<Binding, Object> bindings) {

        // Kept in a local as well as registered, so the account deletion job below uses this same
        // instance rather than a second one.
        final DeleteAllTicketsJob deleteAllTicketsJob = new DeleteAllTicketsJob(
            locator.get(PlatformEncryptedFileStorage.class));
        addToMap(bindings, deleteAllTicketsJob);

        // Like the ticket job, this instance is both registered and handed to the account deletion
        // job, so both uses share one object.
        final DeleteAuthenticationTokenJob deleteAuthenticationTokenJob = new DeleteAuthenticationTokenJob(
            locator.get(PlatformEncryptedFileStorage.class));
        addToMap(bindings, deleteAuthenticationTokenJob);

        // Account deletion combines storage and barcode token storage with the two deletion jobs
        // above, so it must be built after both.
        final DeleteUserAccountJob deleteUserAccountJob = new DeleteUserAccountJob(
            locator.get(PlatformEncryptedFileStorage.class),
            deleteAllTicketsJob,
            locator.get(BarcodeTokenStorage.class),
            deleteAuthenticationTokenJob
        );
        addToMap(bindings, deleteUserAccountJob);

        final GetUserAccountJob getUserAccountJob = new GetUserAccountJob(
            locator.get(PlatformEncryptedFileStorage.class),
            locator.get(JsonConverter.class)
        );
        addToMap(bindings, getUserAccountJob);

        // This one token reader is shared by the validity check and by the update job factory
        // below.
        final GetAuthenticationTokenJob getAuthenticationTokenJob =
            new GetAuthenticationTokenJob(
                locator.get(PlatformEncryptedFileStorage.class),
                locator.get(JsonConverter.class)
            );
        addToMap(bindings, getAuthenticationTokenJob);

        // The validity check reuses the reader and deletion instances created above, so it can
        // clear the account when it finds an expired token.
        final CheckAuthenticationTokenValidityJob checkAuthenticationTokenValidityJob =
            new CheckAuthenticationTokenValidityJob(
                getAuthenticationTokenJob,
                getUserAccountJob,
                deleteUserAccountJob,
                locator.get(PlatformEventsNotifier.class)
            );
        addToMap(bindings, checkAuthenticationTokenValidityJob);

        final SaveAuthenticationTokenJob saveAuthenticationTokenJob =
            new SaveAuthenticationTokenJob(
                locator.get(PlatformEncryptedFileStorage.class),
                locator.get(JsonConverter.class)
            );
        addToMap(bindings, saveAuthenticationTokenJob);

        // Registers a factory instead of an update job, bound to the same token reader and token
        // saver instances that are registered above.
        addToMap(
            bindings,
            new UpdateAuthenticationTokenJob.Factory(
                getAuthenticationTokenJob, saveAuthenticationTokenJob));
    }

}
