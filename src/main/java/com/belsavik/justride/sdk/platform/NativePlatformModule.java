/*
 * Gathers the SDK's platform services from a subclass and registers each one in the service
 * locator's binding map. Subclasses supply one instance per service through the abstract getters,
 * and the final populateDependencies calls each getter once with the same ServiceLocator. It then
 * adds every instance twice, once with an explicit interface class key and once through the
 * two-argument addToMap overload. Because the method is final, a subclass cannot change what is
 * registered or in what order; it can only choose the instances.
 */
package com.belsavik.justride.sdk.platform;

import com.belsavik.justride.sdk.platform.crypto.PlatformSecureRandomDataGenerator;
import com.belsavik.justride.sdk.platform.crypto.PlatformSignatureVerifier;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.info.PlatformInfo;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.platform.log.PlatformLog;
import com.belsavik.justride.sdk.platform.network.PlatformHttpClient;
import com.belsavik.justride.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformZipUtils;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;

import java.util.Map;

/**
 * A Module that creates instances of each of the Platform-related dependencies that are required
 * within the SDK and binds them both by interface and by concrete type.
 */
public abstract class NativePlatformModule extends com.belsavik.justride.sdk.service_locator.module.Module {

    /**
     * Each getter below is called exactly once per populateDependencies run and receives the
     * locator being populated; the returned object is what every later lookup of that service
     * resolves to.
     */
    protected abstract PlatformLog getPlatformLog(final ServiceLocator serviceLocator);

    protected abstract PlatformHttpClient getPlatformHttpClient(final ServiceLocator serviceLocator);

    protected abstract PlatformInfo getPlatformInfo(final ServiceLocator serviceLocator);

    protected abstract PlatformCredentialStorage getPlatformCredentialStorage(
            final ServiceLocator serviceLocator
    );

    protected abstract PlatformEncryptedFileStorage getPlatformEncryptedFileStorage(
            final ServiceLocator serviceLocator
    );

    protected abstract PlatformJobExecutor getJobExecutor(final ServiceLocator serviceLocator);

    protected abstract PlatformEventsNotifier getPlatformEventsNotifier(final ServiceLocator serviceLocator);

    protected abstract PlatformEncryptedMemoryStorage getPlatformEncryptedMemoryStorage(
            final ServiceLocator serviceLocator
    );

    protected abstract PlatformSignatureVerifier getPlatformSignatureVerifier(final ServiceLocator serviceLocator);

    protected abstract PlatformSecureRandomDataGenerator getPlatformSecureRandomDataGenerator(
            final ServiceLocator serviceLocator
    );

    protected abstract PlatformZipUtils getPlatformZipUtils(final ServiceLocator serviceLocator);

    protected abstract PlatformPlainFileStorage getPlatformPlainFileStorage(
            final ServiceLocator serviceLocator
    );

    /**
     * A new platform service needs three changes to match the other twelve: an abstract getter, a
     * call in the first block, and both addToMap lines in the second block.
     */
    @Override
    protected final void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        // All twelve instances are obtained before any binding is added, so no getter can find
        // another platform service of this module in the map while it runs.
        final PlatformLog platformLog = getPlatformLog(serviceLocator);
        final PlatformHttpClient platformHttpClient = getPlatformHttpClient(serviceLocator);
        final PlatformInfo platformInfo = getPlatformInfo(serviceLocator);
        final PlatformCredentialStorage platformCredentialStorage =
                getPlatformCredentialStorage(serviceLocator);
        final PlatformEncryptedFileStorage platformEncryptedFileStorage =
                getPlatformEncryptedFileStorage(serviceLocator);
        final PlatformJobExecutor platformJobExecutor = getJobExecutor(serviceLocator);
        final PlatformEventsNotifier platformEventsNotifier =
                getPlatformEventsNotifier(serviceLocator);
        final PlatformEncryptedMemoryStorage platformEncryptedMemoryStorage =
                getPlatformEncryptedMemoryStorage(serviceLocator);
        final PlatformSignatureVerifier platformSignatureVerifier =
                getPlatformSignatureVerifier(serviceLocator);
        final PlatformSecureRandomDataGenerator platformSecureRandomDataGenerator =
                getPlatformSecureRandomDataGenerator(serviceLocator);
        final PlatformZipUtils platformZipUtils = getPlatformZipUtils(serviceLocator);
        final PlatformPlainFileStorage platformPlainFileStorage = getPlatformPlainFileStorage(serviceLocator);

        // Each pair keys the same object under the interface class and under the overload's own
        // key, so one instance is shared by both lookups rather than two being created.
        addToMap(bindings, platformLog, PlatformLog.class);
        addToMap(bindings, platformLog);

        addToMap(bindings, platformHttpClient, PlatformHttpClient.class);
        addToMap(bindings, platformHttpClient);

        addToMap(bindings, platformInfo, PlatformInfo.class);
        addToMap(bindings, platformInfo);

        addToMap(bindings, platformCredentialStorage, PlatformCredentialStorage.class);
        addToMap(bindings, platformCredentialStorage);

        addToMap(bindings, platformEncryptedFileStorage, PlatformEncryptedFileStorage.class);
        addToMap(bindings, platformEncryptedFileStorage);

        addToMap(bindings, platformJobExecutor, PlatformJobExecutor.class);
        addToMap(bindings, platformJobExecutor);

        addToMap(bindings, platformEventsNotifier, PlatformEventsNotifier.class);
        addToMap(bindings, platformEventsNotifier);

        addToMap(bindings, platformEncryptedMemoryStorage, PlatformEncryptedMemoryStorage.class);
        addToMap(bindings, platformEncryptedMemoryStorage);

        addToMap(bindings, platformSignatureVerifier, PlatformSignatureVerifier.class);
        addToMap(bindings, platformSignatureVerifier);

        addToMap(bindings, platformSecureRandomDataGenerator, PlatformSecureRandomDataGenerator.class);
        addToMap(bindings, platformSecureRandomDataGenerator);

        addToMap(bindings, platformZipUtils, PlatformZipUtils.class);
        addToMap(bindings, platformZipUtils);

        // This is the last pair; nothing is added after it, so the map holds twenty-four entries
        // from this module only if every key is distinct.
        addToMap(bindings, platformPlainFileStorage, PlatformPlainFileStorage.class);
        addToMap(bindings, platformPlainFileStorage);
    }
}
