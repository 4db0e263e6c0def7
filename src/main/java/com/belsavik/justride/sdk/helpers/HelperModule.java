/*
 * Registers one instance of each general helper in the dependency map passed in by the service
 * locator. Most helpers are built independently. The Base64 decoder and the exception converter
 * are kept in locals so the JWT token parser receives the same instances that are registered.
 */
package com.belsavik.justride.sdk.helpers;

import com.belsavik.justride.sdk.jobs.token.JWTTokenParser;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Provides various helpers for working with the SDK.
 */
public class HelperModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> dependencies
    ) {

        final Base64.Decoder base64Decoder = Base64.getDecoder();
        addToMap(dependencies, base64Decoder);
        addToMap(dependencies, Base64.getEncoder());
        addToMap(dependencies, new Base32());

        addToMap(dependencies, new CurrentCalendarProvider());
        addToMap(dependencies, new CurrentTimeProvider());
        addToMap(dependencies, new CurrentDateProvider());

        addToMap(dependencies, Hex.getDecoder());
        addToMap(dependencies, Hex.getEncoder());
        addToMap(dependencies, new LocaleProvider());
        addToMap(dependencies, new LuhnAlgorithm());
        addToMap(dependencies, new StreamUtils());
        addToMap(dependencies, new PriceFormatter());

        final ExceptionToErrorConverter exceptionToErrorConverter
                = new ExceptionToErrorConverter();
        addToMap(dependencies, exceptionToErrorConverter);
        // Built last because it needs both of the shared instances created above.
        addToMap(dependencies, new JWTTokenParser(base64Decoder, exceptionToErrorConverter));

    }

}
