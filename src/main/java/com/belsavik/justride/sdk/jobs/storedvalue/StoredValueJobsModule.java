/*
 * Wires the stored-value and top-up jobs into the service locator. populateDependencies takes
 * shared services from the locator, builds each internal job once, and hands the same instance to
 * every use case built here that needs it, so PrepareForTopUpJob, PerformTopUpJob and
 * ValidateTopUpAmountJob are shared. Only the objects passed to addToMap go into the dependencies
 * map. The brand id from the SDK configuration is read while wiring and passed as a plain value to
 * four constructors.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.network.eta.ETAHttpJob;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.jobs.purchase.get.GetExternalFOrcHeadersJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentOptionsInternalFactory;
import com.belsavik.justride.sdk.jobs.purchase.payment.VerifyPaymentCardJob;
import com.belsavik.justride.sdk.jobs.token.GetTokenJob;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.state.TopUpInfoCache;

import java.util.Map;

import javax.annotation.Nonnull;

public class StoredValueJobsModule extends com.belsavik.justride.sdk.service_locator.module.Module {

    /**
     * Used only for getBrandId, which is read each time a constructor below needs the brand.
     */
    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public StoredValueJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    /**
     * Order matters: each object is created after the objects it takes. Every serviceLocator.get
     * call here needs its type to be already bound by another module.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void populateDependencies(ServiceLocator serviceLocator, Map<Binding, Object> dependencies) {

        // Needs the login status, the ETA HTTP job, JSON conversion and the entitlements. It is
        // the only object in this method that takes the ETA HTTP job.
        GetStoredValueInfoUseCase getStoredValueInfoUseCase = new GetStoredValueInfoUseCase(
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(ETAHttpJob.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(ApiEntitlements.class)
        );

        // One instance serves CompleteTopUpUseCase, CompleteTopUpDeprecatedUseCase and
        // GetInCommBarcodePayloadUseCase, so a change to its constructor or behaviour reaches all
        // three.
        PrepareForTopUpJob prepareForTopUpJob = new PrepareForTopUpJob(
                serviceLocator.get(PurchaseModes.class),
                serviceLocator.get(GetWalletIdUseCase.class),
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(VerifyPaymentCardJob.class),
                serviceLocator.get(TopUpInfoCache.class),
                serviceLocator.get(ApiEntitlements.class)
        );

        // Shared by both complete-top-up variants and also registered, so other modules get the
        // same instance.
        PerformTopUpJob performTopUpJob = new PerformTopUpJob(
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(FOrcHttpJob.class),
                sdkConfiguration.getBrandId()
        );

        // Shared by three use cases: both complete-top-up variants and
        // GetExternalTopUpRequestUseCase.
        ValidateTopUpAmountJob validateTopUpAmountJob = new ValidateTopUpAmountJob();

        // Differs from the deprecated variant below only by also taking PaymentDataFactory and
        // ExceptionToErrorConverter; both receive the same shared jobs and services.
        CompleteTopUpUseCase completeTopUpUseCase = new CompleteTopUpUseCase(
                prepareForTopUpJob,
                performTopUpJob,
                serviceLocator.get(OrderProgressStore.class),
                serviceLocator.get(PlatformEncryptedMemoryStorage.class),
                serviceLocator.get(PlatformUUIDGenerator.class),
                serviceLocator.get(UpdateBarcodeTokenUseCase.class),
                serviceLocator.get(PlatformJobExecutor.class),
                validateTopUpAmountJob,
                serviceLocator.get(PaymentDataFactory.class),
                serviceLocator.get(ExceptionToErrorConverter.class)
        );

        CompleteTopUpDeprecatedUseCase completeTopUpDeprecatedUseCase = new CompleteTopUpDeprecatedUseCase(
                prepareForTopUpJob,
                performTopUpJob,
                serviceLocator.get(OrderProgressStore.class),
                serviceLocator.get(PlatformEncryptedMemoryStorage.class),
                serviceLocator.get(PlatformUUIDGenerator.class),
                serviceLocator.get(UpdateBarcodeTokenUseCase.class),
                serviceLocator.get(PlatformJobExecutor.class),
                validateTopUpAmountJob
        );

        // Built before TopUpInfoFactory because that factory takes it in its constructor.
        TopUpPaymentOptionsFactory topUpPaymentOptionsFactory = new TopUpPaymentOptionsFactory(
                serviceLocator.get(PaymentOptionsInternalFactory.class)
        );

        TopUpInfoFactory topUpInfoFactory = new TopUpInfoFactory(topUpPaymentOptionsFactory);

        // Gets the shared TopUpInfoCache, the same cache PrepareForTopUpJob reads by request id.
        GetTopUpInfoUseCase getTopUpInfoUseCase = new GetTopUpInfoUseCase(
                serviceLocator.get(PurchaseModes.class),
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(PlatformUUIDGenerator.class),
                serviceLocator.get(TopUpInfoCache.class),
                serviceLocator.get(FOrcHttpJob.class),
                serviceLocator.get(ApiEntitlements.class),
                topUpInfoFactory,
                sdkConfiguration.getBrandId()
        );

        // This job is both registered and handed to its use case, so both consumers share one
        // instance.
        final GetInCommBarcodePayloadJob getInCommBarcodePayloadJob = new GetInCommBarcodePayloadJob(
                serviceLocator.get(PlainHttpJob.Factory.class),
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(CommonHeadersProvider.class)
        );
        final GetInCommBarcodePayloadUseCase getInCommBarcodePayloadUseCase = new GetInCommBarcodePayloadUseCase(
                getInCommBarcodePayloadJob,
                prepareForTopUpJob,
                serviceLocator.get(OrderProgressStore.class),
                serviceLocator.get(PlatformUUIDGenerator.class),
                sdkConfiguration.getBrandId()
        );

        // Does not take PrepareForTopUpJob. It gets the entitlements, purchase modes, login
        // status, wallet id and cache as separate services, and it also shares the amount
        // validator.
        GetExternalTopUpRequestUseCase getExternalTopUpRequestUseCase = new GetExternalTopUpRequestUseCase(
                serviceLocator.get(ApiEntitlements.class),
                serviceLocator.get(PurchaseModes.class),
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(GetTokenJob.class),
                serviceLocator.get(GetWalletIdUseCase.class),
                serviceLocator.get(TopUpInfoCache.class),
                sdkConfiguration.getBrandId(),
                validateTopUpAmountJob,
                serviceLocator.get(GetExternalFOrcHeadersJob.class)
        );

        // PrepareForTopUpJob and ValidateTopUpAmountJob are not added, so other modules cannot
        // look them up from this map.
        addToMap(dependencies, getStoredValueInfoUseCase);

        addToMap(dependencies, completeTopUpUseCase);

        addToMap(dependencies, completeTopUpDeprecatedUseCase);

        addToMap(dependencies, getTopUpInfoUseCase);

        addToMap(dependencies, performTopUpJob);

        addToMap(dependencies, getExternalTopUpRequestUseCase);

        addToMap(dependencies, getInCommBarcodePayloadJob);

        addToMap(dependencies, getInCommBarcodePayloadUseCase);

        addToMap(dependencies, topUpInfoFactory);

        addToMap(dependencies, topUpPaymentOptionsFactory);
    }
}
