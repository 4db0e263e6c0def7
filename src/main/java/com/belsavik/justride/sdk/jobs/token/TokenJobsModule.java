/*
 * Registers the token objects with the service locator. It builds one GetTokenJob and one
 * ETAAuthenticationTokenRepository that uses that same GetTokenJob instance, and adds both to the
 * binding map. TokensClient, JWTTokenParser, CurrentTimeProvider, GetLoginStatusUseCase,
 * GetWalletIdUseCase and ExceptionToErrorConverter must already be available from serviceLocator
 * when populateDependencies runs.
 */
package com.belsavik.justride.sdk.jobs.token;

import com.belsavik.justride.sdk.api.broker.token.TokensClient;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.internal.models.token.TokensRequest;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

public class TokenJobsModule extends Module {
    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> map) {
        // GetTokenJob
        final GetTokenJob getTokenJob = new GetTokenJob(
            new TokensRequest.Factory(),
            serviceLocator.get(TokensClient.class));
        // The repository is given this instance directly rather than looking it up through the
        // locator, so both bindings share one GetTokenJob.
        addToMap(map, getTokenJob);

        // ETAAuthenticationTokenRepository
        final ETAAuthenticationTokenRepository etaAuthenticationTokenRepository = new ETAAuthenticationTokenRepository(
            getTokenJob,
            serviceLocator.get(JWTTokenParser.class),
            serviceLocator.get(CurrentTimeProvider.class),
            serviceLocator.get(GetLoginStatusUseCase.class),
            serviceLocator.get(GetWalletIdUseCase.class),
            serviceLocator.get(ExceptionToErrorConverter.class)
        );
        // Only this one repository instance is registered, so its cached token lasts as long as
        // this registered object.
        addToMap(map, etaAuthenticationTokenRepository);
    }
}
