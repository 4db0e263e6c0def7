/*
 * Adds the crypto helpers to the service locator's bindings. All of them are created eagerly when
 * the module is populated.
 */
package com.belsavik.justride.sdk.crypto;

import com.belsavik.justride.sdk.platform.storage.BrandedFileStorage;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the AES helpers of the platform's encrypted storages, whose master key is kept in the
 * {@link BrandedFileStorage}.
 */
public class AndroidCryptoModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> bindings
    ) {
        // The generator factory is kept in a local so that the same instance is both bound here
        // and given to SecretKeyProvider.
        final AESKeyGenerator.Factory aesKeyGeneratorFactory = new AESKeyGenerator.Factory();
        addToMap(bindings, aesKeyGeneratorFactory);
        addToMap(bindings, new AESBytesEncryptor.Factory());
        addToMap(bindings, new AESBytesDecryptor.Factory());
        addToMap(bindings, new KeyStorageAES());
        // BrandedFileStorage is looked up from the locator while this module is being populated,
        // so it must already be available there when this runs.
        addToMap(bindings, new SecretKeyProvider(
                serviceLocator.get(BrandedFileStorage.class),
                aesKeyGeneratorFactory
        ));
    }
}
