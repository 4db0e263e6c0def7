/*
 * Builds the account use cases (sign-up, login, external login, logout, password reset and
 * password change) and adds them to the dependency map. `populateDependencies` first creates one
 * `SaveUserAccountJob.Factory` and one `GetLoginStatusUseCase`. It hands those same two instances
 * to the later factories and use cases, so the two locals must exist before anything that takes
 * them is built. All other collaborators come from `serviceLocator.get`. The brand id and host
 * name given to the constructor are passed only to the external login factory.
 */
package com.belsavik.justride.sdk.jobs.account;

import com.belsavik.justride.sdk.api.broker.account.create.CreateUserAccountClient;
import com.belsavik.justride.sdk.api.broker.account.login.AccountLoginClient;
import com.belsavik.justride.sdk.api.broker.account.login.AccountLoginWithDeviceChangeClient;
import com.belsavik.justride.sdk.api.broker.account.logout.AccountLogoutClient;
import com.belsavik.justride.sdk.api.broker.account.update.AccountPasswordChangeClient;
import com.belsavik.justride.sdk.api.broker.account.update.AccountPasswordResetClient;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.justride.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.justride.sdk.jobs.account.login.AccountLoginUseCase;
import com.belsavik.justride.sdk.jobs.account.login.ExternalAccountLoginUseCase;
import com.belsavik.justride.sdk.jobs.account.logout.AccountLogoutUseCase;
import com.belsavik.justride.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.justride.sdk.jobs.account.update.AccountPasswordChangeUseCase;
import com.belsavik.justride.sdk.jobs.account.update.AccountPasswordResetUseCase;
import com.belsavik.justride.sdk.jobs.authentication.authenticate.AuthenticateDeviceJob;
import com.belsavik.justride.sdk.jobs.authentication.check.CheckAuthenticationTokenValidityJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.justride.sdk.jobs.token.JWTTokenParser;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;

import java.util.Map;

import javax.annotation.Nonnull;

public class AccountLoginJobsModule extends com.belsavik.justride.sdk.service_locator.module.Module {

    /**
     * Brand id kept for the external login factory. It is stored as given and not checked.
     */
    @Nonnull
    private final String brandId;
    /**
     * Host name kept for the external login factory. It is stored as given and not checked.
     */
    @Nonnull
    private final String hostName;

    public AccountLoginJobsModule(@Nonnull String brandId, @Nonnull String hostName) {
        this.brandId = brandId;
        this.hostName = hostName;
    }

    /**
     * Each value is built once per call and added through `addToMap`. Objects built inside this
     * method and passed to others are shared by reference, not looked up again.
     */
    @Override
    protected void populateDependencies(ServiceLocator serviceLocator,
                                        Map<Binding, Object> dependencies) {
        // This one factory instance is passed to three consumers: the sign-up factory, the login
        // factory and the external login factory. All three therefore write accounts through the
        // same storage and converter.
        SaveUserAccountJob.Factory saveUserAccountJobFactory =
                new SaveUserAccountJob.Factory(serviceLocator.get(PlatformEncryptedFileStorage.class),
                        serviceLocator.get(JsonConverter.class));
        addToMap(dependencies, saveUserAccountJobFactory);

        // This single login status use case is shared by five consumers: sign-up, login, logout,
        // password change and external login. Any change to how it decides login status affects
        // all of them.
        GetLoginStatusUseCase getLoginStatusUseCase = new GetLoginStatusUseCase(
                        serviceLocator.get(CheckAuthenticationTokenValidityJob.class),
                        serviceLocator.get(GetUserAccountJob.class));
        addToMap(dependencies, getLoginStatusUseCase);

        // Registered as a factory, not a use case, because each sign-up needs its own username and
        // password. `CreateUserAccountUseCase.Factory.create` takes these per call.
        addToMap(dependencies, new CreateUserAccountUseCase.Factory(
                serviceLocator.get(CreateUserAccountClient.class),
                serviceLocator.get(SaveAuthenticationTokenJob.class),
                saveUserAccountJobFactory,
                getLoginStatusUseCase));

        addToMap(dependencies, new AccountLoginUseCase.Factory(
                saveUserAccountJobFactory,
                serviceLocator.get(SaveAuthenticationTokenJob.class),
                serviceLocator.get(AccountLoginClient.class),
                serviceLocator.get(AccountLoginWithDeviceChangeClient.class),
                getLoginStatusUseCase,
                serviceLocator.get(PlatformEventsNotifier.class)));

        // Logout and password change are registered as ready-made instances. The password reset
        // and login paths are registered as factories instead.
        addToMap(dependencies, new AccountLogoutUseCase(
                getLoginStatusUseCase,
                serviceLocator.get(AccountLogoutClient.class),
                serviceLocator.get(SyncTicketsJobExecutor.class),
                serviceLocator.get(DeleteUserAccountJob.class),
                serviceLocator.get(PlatformEventsNotifier.class)));

        addToMap(dependencies, new AccountPasswordResetUseCase.Factory(
                serviceLocator.get(AccountPasswordResetClient.class)));

        addToMap(dependencies, new AccountPasswordChangeUseCase(
                serviceLocator.get(AccountPasswordChangeClient.class),
                getLoginStatusUseCase));

        // The constructor takes its fourteen arguments by position, with `hostName` and `brandId`
        // last. Swapping these two strings would still compile, so their order must match the
        // constructor exactly.
        addToMap(dependencies, new ExternalAccountLoginUseCase.Factory(
                serviceLocator.get(AuthenticateDeviceJob.class),
                serviceLocator.get(GetAppIdJob.class),
                serviceLocator.get(GetAuthenticationTokenJob.class),
                getLoginStatusUseCase,
                serviceLocator.get(PlainHttpJob.Factory.class),
                serviceLocator.get(SaveAuthenticationTokenJob.class),
                saveUserAccountJobFactory,
                serviceLocator.get(ApiEntitlements.class),
                serviceLocator.get(CommonHeadersProvider.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(PlatformEventsNotifier.class),
                serviceLocator.get(JWTTokenParser.class),
                hostName,
                brandId));
    }

}
