/*
 * Registers the storage-related job objects in the service locator's binding map. It reads the
 * platform encrypted file storage from the locator once and hands that instance to the save, get
 * and delete guest-data use-case factories. The barcode token storage is built from the locator's
 * encrypted file storage, JSON converter and events notifier, plus one BarcodeTokenFactory
 * instance. That same factory instance is also bound on its own, so the storage and any other
 * consumer of the binding share it.
 */
package com.belsavik.justride.sdk.jobs.storage;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.jobs.abt.BarcodeTokenFactory;
import com.belsavik.justride.sdk.jobs.abt.BarcodeTokenStorage;
import com.belsavik.justride.sdk.jobs.guest_storage.delete.DeleteGuestDataUseCase;
import com.belsavik.justride.sdk.jobs.guest_storage.get.GetGuestDataUseCase;
import com.belsavik.justride.sdk.jobs.guest_storage.save.SaveGuestDataUseCase;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

public class StorageJobsModule extends Module {
    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        final PlatformEncryptedFileStorage encryptedFileStorage =
                serviceLocator.get(PlatformEncryptedFileStorage.class);

        addToMap(bindings,
                new SaveGuestDataUseCase.Factory(
                        encryptedFileStorage
                )
        );
        addToMap(bindings,
                new GetGuestDataUseCase.Factory(
                        encryptedFileStorage
                )
        );
        addToMap(bindings,
                new DeleteGuestDataUseCase.Factory(
                        encryptedFileStorage
                )
        );
        // Kept in a local so that the instance bound here is also the one passed to
        // BarcodeTokenStorage below, rather than two separate factories.
        final BarcodeTokenFactory barcodeTokenFactory = new BarcodeTokenFactory();
        addToMap(bindings, barcodeTokenFactory);
        addToMap(bindings,
                new BarcodeTokenStorage(
                        serviceLocator.get(PlatformEncryptedFileStorage.class),
                        serviceLocator.get(JsonConverter.class),
                        serviceLocator.get(PlatformEventsNotifier.class),
                        barcodeTokenFactory));
    }
}
