/*
 * Wires the broker networking objects into the service locator's binding map. Each object is built
 * in dependency order, with earlier locals passed into later constructors, and most are registered
 * with addToMap. Shared services such as the Base64 encoder, JSON converter, secure random
 * generator and the account and token jobs come from the locator. Hostname, brand id, reporting
 * channel and network key come from the SdkConfiguration given to the constructor. One
 * BrokerErrorMapper serves both the response consumer and the typed job factory, and one header
 * job and one BrokerHttpJob.Factory serve both the typed factory and the use-case factory.
 */
package com.belsavik.justride.sdk.jobs.network.broker;

import com.belsavik.justride.sdk.api.broker.authentication.authenticate.DeviceInstallClient;
import com.belsavik.justride.sdk.api.broker.authentication.authenticate.DeviceLoginClient;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.helpers.Base64;
import com.belsavik.justride.sdk.helpers.SDKEncryptionManager;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.OnSingleJobExecutedListener;
import com.belsavik.justride.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.justride.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.authenticate.AuthenticateDeviceJob;
import com.belsavik.justride.sdk.jobs.authentication.authenticate.DeviceAuthenticationJob;
import com.belsavik.justride.sdk.jobs.authentication.authenticate.DeviceAuthenticationJobExecutor;
import com.belsavik.justride.sdk.jobs.authentication.check.CheckAuthenticationTokenValidityJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetDeviceAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAppIdAndPasswordJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.authentication.save.UpdateAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.platform.crypto.PlatformSecureRandomDataGenerator;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

public class BrokerNetworkJobsModule extends Module {

    /**
     * Read only inside this module, for the broker hostname, brand id, reporting channel and
     * Base64 network key; it is not reassigned after construction.
     */
    private SdkConfiguration sdkConfiguration;

    public BrokerNetworkJobsModule(SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    /**
     * Keep the block order: each constructor below takes locals built above it, and several of
     * those instances are passed by reference to more than one consumer.
     */
    @Override
    protected void populateDependencies(ServiceLocator serviceLocator, Map<Binding, Object> bindings) {
        //@formatter:off
        PasswordGenerator passwordGenerator = new PasswordGenerator(
                serviceLocator.get(Base64.Encoder.class),
                serviceLocator.get(PlatformSecureRandomDataGenerator.class)
        );
        // The same generator instance is registered here and later passed to the device
        // authentication job.
        addToMap(bindings, passwordGenerator);
        //@formatter:on

        BrokerErrorMapper brokerErrorMapper = new BrokerErrorMapper();

        //@formatter:off
        BrokerResponseConsumer brokerResponseConsumer = new BrokerResponseConsumer(
                serviceLocator.get(GetUserAccountJob.class),
                serviceLocator.get(DeleteUserAccountJob.class),
                serviceLocator.get(UpdateAuthenticationTokenJob.Factory.class),
                serviceLocator.get(PlatformEventsNotifier.class),
                brokerErrorMapper
        );
        // The error mapper built just above is not registered in this module; it is only handed to
        // this consumer and to the typed job factory, which share the one instance.
        addToMap(bindings, brokerResponseConsumer);
        //@formatter:on

        //@formatter:off
        GetBrokerRequestHeaderJob getBrokerRequestHeaderJob = new GetBrokerRequestHeaderJob(
                serviceLocator.get(GetAuthenticationTokenJob.class),
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                sdkConfiguration.getReportingChannel()
        );
        // The reporting channel may be null and is stored as is. This one header job instance is
        // reused by the typed job factory and the use-case factory.
        addToMap(bindings, getBrokerRequestHeaderJob);
        //@formatter:on

        //@formatter:off
        BrokerHttpJob.Factory brokerHttpJobFactory = new BrokerHttpJob.Factory(
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId(),
                serviceLocator.get(CommonHeadersProvider.class),
                getEncryptionManagerFactory(serviceLocator),
                serviceLocator.get(PlainHttpJob.Factory.class),
                serviceLocator.get(JsonConverter.class),
                brokerResponseConsumer
        );
        // Receives the configured hostname and brand id, an encryption manager factory built from
        // the decoded network key, and the response consumer built above.
        addToMap(bindings, brokerHttpJobFactory);
        //@formatter:on

        //@formatter:off
        TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory = new TypedBrokerHttpJob.Factory(
                serviceLocator.get(JsonConverter.class),
                getBrokerRequestHeaderJob,
                brokerHttpJobFactory,
                brokerErrorMapper
        );
        // Built without the interceptor; it adds the shared header job and error mapper on top of
        // brokerHttpJobFactory.
        addToMap(bindings, typedBrokerHttpJobFactory);
        //@formatter:on

        //@formatter:off
        DeviceInstallClient deviceInstallClient = new DeviceInstallClient(
                typedBrokerHttpJobFactory
        );
        // The install client is built on the typed factory.
        addToMap(bindings, deviceInstallClient);
        //@formatter:on

        //@formatter:off
        DeviceLoginClient deviceLoginClient = new DeviceLoginClient(
                typedBrokerHttpJobFactory
        );
        // Both device clients use the typed factory directly, so their calls are not wrapped by
        // brokerHttpJobInterceptor, which is only created later from the authentication job that
        // depends on these clients.
        addToMap(bindings, deviceLoginClient);
        //@formatter:on

        //@formatter:off
        DeviceAuthenticationJobExecutor deviceAuthenticationJobExecutor = getDeviceAuthenticationJobExecutor(
                serviceLocator,
                deviceInstallClient,
                deviceLoginClient,
                serviceLocator.get(GetDeviceAccountJob.class),
                passwordGenerator
        );
        // The executor is built from both clients, the device account job from the locator and the
        // shared password generator; see getDeviceAuthenticationJobExecutor.
        addToMap(bindings, deviceAuthenticationJobExecutor);
        //@formatter:on

        //@formatter:off
        AuthenticateDeviceJob authenticateDeviceJob = getAuthenticateDeviceJob(
                serviceLocator,
                deviceAuthenticationJobExecutor
        );
        // Pairs a token validity check from the locator with the executor above.
        addToMap(bindings, authenticateDeviceJob);
        //@formatter:on

        //@formatter:off
        BrokerHttpJobInterceptor brokerHttpJobInterceptor = new BrokerHttpJobInterceptor(
                authenticateDeviceJob
        );
        // The interceptor needs the authentication job, so it must be built after it; it is passed
        // only to the use-case factory.
        addToMap(bindings, brokerHttpJobInterceptor);
        //@formatter:on

        //@formatter:off
        BrokerHttpUseCase.Factory brokerHttpUseCaseFactory = new BrokerHttpUseCase.Factory(
                serviceLocator.get(ApiEntitlements.class),
                brokerHttpJobFactory,
                brokerHttpJobInterceptor,
                getBrokerRequestHeaderJob,
                serviceLocator.get(JsonConverter.class)
        );
        // Last step: the use-case factory combines entitlements, the raw job factory, the
        // interceptor, the shared header job and the JSON converter.
        addToMap(bindings, brokerHttpUseCaseFactory);
        //@formatter:on
    }

    private SDKEncryptionManager.Factory getEncryptionManagerFactory(ServiceLocator serviceLocator) {
        // The configured network key is a Base64 string; the decoded bytes, not the text, go to
        // the encryption manager factory together with the secure random generator.
        byte[] decodedNetworkKey = new Base64.Decoder().decode(sdkConfiguration.getNetworkKey());

        return new SDKEncryptionManager.Factory(
                decodedNetworkKey,
                serviceLocator.get(PlatformSecureRandomDataGenerator.class)
        );
    }

    /**
     * Builds the DeviceAuthenticationJob first, then wraps it with the platform job executor and a
     * new OnSingleJobExecutedListener.Factory.
     */
    private DeviceAuthenticationJobExecutor getDeviceAuthenticationJobExecutor(
            ServiceLocator serviceLocator,
            DeviceInstallClient deviceInstallClient,
            DeviceLoginClient deviceLoginClient,
            GetDeviceAccountJob getDeviceAccountJob,
            PasswordGenerator passwordGenerator
    ) {
        //@formatter:off
        DeviceAuthenticationJob deviceAuthenticationJob = getDeviceAuthenticationJob(
                serviceLocator,
                deviceInstallClient,
                deviceLoginClient,
                getDeviceAccountJob,
                passwordGenerator
        );
        return new DeviceAuthenticationJobExecutor(
                serviceLocator.get(PlatformJobExecutor.class),
                new OnSingleJobExecutedListener.Factory(),
                deviceAuthenticationJob
        );
        //@formatter:on
    }

    /**
     * Combines the passed clients, device account job and generator with the save-credentials
     * factory, the token-save job and the events notifier taken from the locator.
     */
    private DeviceAuthenticationJob getDeviceAuthenticationJob(
            ServiceLocator serviceLocator,
            DeviceInstallClient deviceInstallClient,
            DeviceLoginClient deviceLoginClient,
            GetDeviceAccountJob getDeviceAccountJob,
            PasswordGenerator passwordGenerator
    ) {
        //@formatter:off
        return new DeviceAuthenticationJob(
                deviceInstallClient,
                deviceLoginClient,
                getDeviceAccountJob,
                serviceLocator.get(SaveAppIdAndPasswordJob.Factory.class),
                serviceLocator.get(SaveAuthenticationTokenJob.class),
                passwordGenerator,
                serviceLocator.get(PlatformEventsNotifier.class)
        );
        //@formatter:on
    }

    /**
     * Gives AuthenticateDeviceJob the token validity check from the locator and the executor built
     * above.
     */
    private AuthenticateDeviceJob getAuthenticateDeviceJob(
            ServiceLocator serviceLocator,
            DeviceAuthenticationJobExecutor deviceAuthenticationJobExecutor
    ) {
        //@formatter:off
        return new AuthenticateDeviceJob(
                serviceLocator.get(CheckAuthenticationTokenValidityJob.class),
                deviceAuthenticationJobExecutor
        );
        //@formatter:on
    }
}
