/*
 * Registers the storage-backed jobs for ticket activation records. A read factory and a write
 * factory are built on the platform credential storage and the JSON converter. Two further
 * factories, one to save an activation and one to delete activations, are each built from those
 * two. Only the credential storage and the converter must be in the locator beforehand.
 */
package com.belsavik.justride.sdk.jobs.ticket_activation;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.jobs.ticket_activation.delete.DeleteTicketActivationsJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.save.SaveTicketActivationJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.save.SaveTicketActivationsJob;
import com.belsavik.justride.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the jobs that read, add and remove the tickets' activation records; it comes before the
 * ticket and wallet modules, which use them.
 */
public class TicketActivationJobsModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> dependencyMap
    ) {
        // Each dependency is looked up once and shared by the read and write factories.
        final PlatformCredentialStorage credentialStorage =
                serviceLocator.get(PlatformCredentialStorage.class);
        final JsonConverter jsonConverter = serviceLocator.get(JsonConverter.class);

        // The read and write factories are shared by the add and remove jobs, so every job reads
        // and writes the records under the same keys.
        final GetTicketActivationsJob.Factory getTicketActivationsJobFactory =
                new GetTicketActivationsJob.Factory(credentialStorage, jsonConverter);
        addToMap(dependencyMap, getTicketActivationsJobFactory);

        final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory =
                new SaveTicketActivationsJob.Factory(credentialStorage, jsonConverter);
        addToMap(dependencyMap, saveTicketActivationsJobFactory);

        // SaveTicketActivationJob.Factory is registered here and looked up by
        // ActivateTicketsJobModule, so this module must populate first.
        addToMap(dependencyMap, new SaveTicketActivationJob.Factory(
                getTicketActivationsJobFactory,
                saveTicketActivationsJobFactory));

        // Deletion takes the same two factory instances as saving.
        addToMap(dependencyMap, new DeleteTicketActivationsJob.Factory(
                getTicketActivationsJobFactory,
                saveTicketActivationsJobFactory));
    }
}
