/*
 * Builds the purchase flow's jobs, use cases and factories and registers them in the dependency
 * map of a service-locator module. Shared services (caches, the HTTP job, JSON converter, UUID
 * generator, purchase modes, login and wallet lookups) are fetched from the locator, and the
 * purchase objects are built here in dependency order. Several instances are built once per pass
 * and handed to many consumers, so they share state: one OrderProgressStore, MakePurchaseJob,
 * PrepareForPaymentJob and PurchaseResponseV2Transformer serve every payment path. The product
 * lookup factory and the finalise use case are cached in fields, so they survive repeated calls to
 * populateDependencies on the same module instance while everything else is rebuilt.
 */
package com.belsavik.justride.sdk.jobs.purchase;

import com.belsavik.justride.sdk.api.broker.fee.CalculateFeeClient;
import com.belsavik.justride.sdk.api.broker.product.lookup.ProductLookupClient;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.helpers.LuhnAlgorithm;
import com.belsavik.justride.sdk.internal.models.purchase.CalculateFeeRequest;
import com.belsavik.justride.sdk.internal.models.purchase.ProductLookupRequest;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetDestinationStationsUseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.jobs.purchase.create.CreateOrderJob;
import com.belsavik.justride.sdk.jobs.purchase.filter.FilterSupportedProductsFunction;
import com.belsavik.justride.sdk.jobs.purchase.finalise.FinaliseOrderUseCase;
import com.belsavik.justride.sdk.jobs.purchase.finalise.LineItemListFactory;
import com.belsavik.justride.sdk.jobs.purchase.get.GetAccountIdForPaymentsJob;
import com.belsavik.justride.sdk.jobs.purchase.get.GetExternalFOrcHeadersJob;
import com.belsavik.justride.sdk.jobs.purchase.get.GetExternalOrderRequestUseCase;
import com.belsavik.justride.sdk.jobs.purchase.get.GetExternalPaymentRequestUseCase;
import com.belsavik.justride.sdk.jobs.purchase.get.GetFeeJob;
import com.belsavik.justride.sdk.jobs.purchase.get.GetFinalisedOrderByIdUseCase;
import com.belsavik.justride.sdk.jobs.purchase.get.GetOrderSummaryByIdUseCase;
import com.belsavik.justride.sdk.jobs.purchase.get.GetPaymentOptionsJob;
import com.belsavik.justride.sdk.jobs.purchase.get.GetSavedCardsUseCase;
import com.belsavik.justride.sdk.jobs.purchase.get.LineItemSummaryListFactory;
import com.belsavik.justride.sdk.jobs.purchase.get.OrderItemListFactory;
import com.belsavik.justride.sdk.jobs.purchase.get.ProductLookupJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.Complete3DSPaymentWithNewCardJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.Complete3DSPurchaseUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompleteExternalOrderRequestUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompleteExternalPaymentRequestUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompletePaymentWithSecureNewCardJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompletePaymentWithSecureSavedCardJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompletePaymentWithStoredValueUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompletePurchaseUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompletePurchaseWithNewCardJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.CompletePurchaseWithSavedCardJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.MakePurchaseJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentOptionsInternalFactory;
import com.belsavik.justride.sdk.jobs.purchase.payment.PrepareForPaymentJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.PurchaseResponseV2Transformer;
import com.belsavik.justride.sdk.jobs.purchase.payment.VerifyPaymentCardJob;
import com.belsavik.justride.sdk.jobs.purchase.update.AddProductToOrderUseCase;
import com.belsavik.justride.sdk.jobs.purchase.update.RemoveProductFromOrderUseCase;
import com.belsavik.justride.sdk.jobs.purchase.update.RemoveSavedCardUseCase;
import com.belsavik.justride.sdk.jobs.purchase.update.UpdateOrderJob;
import com.belsavik.justride.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.justride.sdk.jobs.token.GetTokenJob;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.models.purchase.OrderSummary;
import com.belsavik.justride.sdk.models.purchase.ProductSummary;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.state.FinalisedOrdersCache;
import com.belsavik.justride.sdk.state.OrdersCache;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Module subclass whose only per-instance inputs are the brand id and the two lazily cached
 * objects below.
 */
public class PurchaseJobsModule extends com.belsavik.justride.sdk.service_locator.module.Module {

    /**
     * Passed to the network-facing objects that take a brand: MakePurchaseJob,
     * GetExternalPaymentRequestUseCase, GetSavedCardsUseCase, RemoveSavedCardUseCase and
     * GetPaymentOptionsJob.
     */
    @Nonnull
    private final String brandId;

    /**
     * Null until getProductLookupJobFactory first runs; caching it lets CreateOrderJob and the
     * registered entry hold the same factory.
     */
    private ProductLookupJob.Factory productLookupJobFactory;
    /**
     * Null until getFinaliseOrderUseCase first runs; once set, later calls return it unchanged, so
     * it keeps the collaborators from the pass that created it.
     */
    private FinaliseOrderUseCase finaliseOrderUseCase;

    /**
     * The brand id is stored as given and is only read during populateDependencies.
     */
    public PurchaseJobsModule(@Nonnull final String brandId) {
        this.brandId = brandId;
    }

    /**
     * Constructors run in an order where each object's inputs already exist, so moving a
     * construction above something it receives would not compile; registration happens only after
     * everything is built.
     */
    @Override
    protected void populateDependencies(
            final ServiceLocator s,
            final Map<Binding, Object> dependencies) {

        // One ProductSummary.Factory, backed by the stations repository, feeds the line item list
        // factory, the order summary factory and CreateOrderJob, so all of them build product
        // summaries the same way.
        final ProductSummary.Factory productSummaryFactory =
                new ProductSummary.Factory(s.get(StationsRepository.class));
        final LineItemListFactory lineItemListFactory =
                new LineItemListFactory(productSummaryFactory);
        final OrderSummary.Factory orderSummaryFactory =
                new OrderSummary.Factory(lineItemListFactory, productSummaryFactory);
        // Used only by GetExternalOrderRequestUseCase and not registered, so it is reachable only
        // through that factory.
        final OrderItemListFactory orderItemListFactory = new OrderItemListFactory();
        // A single store is handed to every purchase-completion job, the stored-value and 3DS use
        // cases and the external payment completion factory, and is registered too. They all share
        // one view of order progress, and creating a second store would split that state.
        final OrderProgressStore orderProgressStore = new OrderProgressStore();
        // The feature list is looked up by the name "supportedFeatureList" as a raw List; the same
        // filter instance goes to CreateOrderJob and to the map.
        final FilterSupportedProductsFunction filterSupportedProductsFunction =
                new FilterSupportedProductsFunction(s.get(List.class, "supportedFeatureList"));

        // getProductLookupJobFactory(s) creates the cached factory on this first call, so the
        // later registration receives the identical object.
        final CreateOrderJob createOrderJob = new CreateOrderJob(
                s.get(CurrentTimeProvider.class),
                s.get(OrdersCache.class),
                getProductLookupJobFactory(s),
                productSummaryFactory,
                filterSupportedProductsFunction,
                s.get(GetDestinationStationsUseCase.Factory.class),
                s.get(PlatformUUIDGenerator.class)
        );

        // Shared by the add and remove use-case factories and never registered itself.
        final UpdateOrderJob.Factory updateOrderJobFactory =
                new UpdateOrderJob.Factory();

        final AddProductToOrderUseCase.Factory addProductToOrderUseCaseFactory =
                new AddProductToOrderUseCase.Factory(
                        orderSummaryFactory,
                        updateOrderJobFactory,
                        s.get(OrdersCache.class)
                );

        final RemoveProductFromOrderUseCase.Factory removeProductFromOrderUseCaseFactory =
                new RemoveProductFromOrderUseCase.Factory(
                        s.get(OrdersCache.class),
                        updateOrderJobFactory,
                        orderSummaryFactory
                );

        // Reads from FinalisedOrdersCache; the same instance is also passed into the external
        // payment request factory.
        final GetFinalisedOrderByIdUseCase getFinalisedOrderByIdUseCase =
                new GetFinalisedOrderByIdUseCase(s.get(FinalisedOrdersCache.class));

        final GetOrderSummaryByIdUseCase.Factory getOrderSummaryByIdUseCaseFactory =
                new GetOrderSummaryByIdUseCase.Factory(
                        s.get(OrdersCache.class),
                        orderSummaryFactory
                );

        // Combines the common headers with local environment info; used by the external payment
        // request factory and registered on its own as well.
        final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob =
                new GetExternalFOrcHeadersJob(s.get(CommonHeadersProvider.class),
                        s.get(GetLocalEnvironmentInfoUseCase.class));

        final GetExternalPaymentRequestUseCase.Factory getExternalPaymentRequestUseCaseFactory =
                new GetExternalPaymentRequestUseCase.Factory(
                        getFinalisedOrderByIdUseCase,
                        s.get(GetTokenJob.class),
                        s.get(PurchaseModes.class),
                        brandId,
                        s.get(GetLoginStatusUseCase.class),
                        s.get(GetWalletIdUseCase.class),
                        getExternalFOrcHeadersJob
                );

        final GetExternalOrderRequestUseCase.Factory getExternalOrderRequestUseCaseFactory =
                new GetExternalOrderRequestUseCase.Factory(
                        s.get(OrdersCache.class),
                        s.get(GetLoginStatusUseCase.class),
                        orderItemListFactory,
                        s.get(PurchaseModes.class),
                        s.get(GetWalletIdUseCase.class)
                );

        // The central purchase request job, carrying the JSON converter, ticket sync executor,
        // HTTP job and brand id. The new-card, saved-card, 3DS, stored-value and complete-purchase
        // paths all reuse this one instance.
        final MakePurchaseJob makePurchaseJob =
                new MakePurchaseJob(
                        s.get(JsonConverter.class),
                        s.get(SyncTicketsJobExecutor.class),
                        s.get(FOrcHttpJob.class),
                        brandId
                );

        // Wraps the Luhn check from the locator; it is injected into PrepareForPaymentJob and also
        // registered so it can be used directly.
        final VerifyPaymentCardJob verifyPaymentCardJob =
                new VerifyPaymentCardJob(s.get(LuhnAlgorithm.class));

        // Shared preparation step for every card, stored-value and 3DS path below, combining
        // purchase modes, API entitlements, the finalised orders cache, wallet id, login status
        // and card verification.
        final PrepareForPaymentJob prepareForPaymentJob = new PrepareForPaymentJob(
                s.get(PurchaseModes.class),
                s.get(ApiEntitlements.class),
                s.get(FinalisedOrdersCache.class),
                s.get(GetWalletIdUseCase.class),
                s.get(GetLoginStatusUseCase.class),
                verifyPaymentCardJob
        );

        final CompletePurchaseWithNewCardJob completePurchaseWithNewCardJob =
                new CompletePurchaseWithNewCardJob(
                        makePurchaseJob,
                        orderProgressStore,
                        s.get(PlatformUUIDGenerator.class),
                        prepareForPaymentJob
                );

        // Not registered; only the saved-card job, the 3DS new-card job and the 3DS purchase use
        // case can reach it.
        final PurchaseResponseV2Transformer purchaseResponseV2Transformer =
                new PurchaseResponseV2Transformer();

        final CompletePurchaseWithSavedCardJob completePurchaseWithSavedCardJob =
                new CompletePurchaseWithSavedCardJob(
                        makePurchaseJob,
                        orderProgressStore,
                        s.get(PlatformUUIDGenerator.class),
                        purchaseResponseV2Transformer,
                        prepareForPaymentJob
                );

        // Decorates the saved-card job with encrypted memory storage, which is why
        // completePurchaseWithSavedCardJob has to be built first.
        final CompletePaymentWithSecureSavedCardJob completePaymentWithSecureSavedCardJob =
                new CompletePaymentWithSecureSavedCardJob(
                        s.get(PlatformEncryptedMemoryStorage.class),
                        completePurchaseWithSavedCardJob
                );

        final CompleteExternalPaymentRequestUseCase.Factory completeExternalPaymentRequestUseCaseFactory =
                new CompleteExternalPaymentRequestUseCase.Factory(
                        s.get(FinalisedOrdersCache.class),
                        orderProgressStore,
                        s.get(PurchaseModes.class),
                        s.get(SyncTicketsJobExecutor.class)
                );

        final CompleteExternalOrderRequestUseCase.Factory completeExternalOrderRequestUseCaseFactory =
                new CompleteExternalOrderRequestUseCase.Factory(
                        s.get(PurchaseModes.class),
                        s.get(SyncTicketsJobExecutor.class)
                );

        // Resolves the account used for payments from login status and wallet id; the saved-card
        // use cases and the finalise use case share it.
        final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob =
                new GetAccountIdForPaymentsJob(s.get(GetLoginStatusUseCase.class),
                        s.get(GetWalletIdUseCase.class));

        final GetSavedCardsUseCase getSavedCardsUseCase = new GetSavedCardsUseCase(
                s.get(PurchaseModes.class),
                getAccountIdForPaymentsJob,
                s.get(JsonConverter.class),
                s.get(FOrcHttpJob.class),
                brandId
        );

        final RemoveSavedCardUseCase removeSavedCardUseCase = new RemoveSavedCardUseCase(
                s.get(PurchaseModes.class),
                getAccountIdForPaymentsJob,
                s.get(FOrcHttpJob.class),
                brandId
        );

        // Built before the secure new-card job because that job wraps it.
        final Complete3DSPaymentWithNewCardJob complete3DSPaymentWithNewCardJob =
                new Complete3DSPaymentWithNewCardJob(
                        orderProgressStore,
                        s.get(PlatformUUIDGenerator.class),
                        makePurchaseJob,
                        purchaseResponseV2Transformer,
                        prepareForPaymentJob
                );

        // Receives both the 3DS and the non-3DS new-card jobs together with encrypted memory
        // storage, so one entry point can dispatch to either completion path.
        final CompletePaymentWithSecureNewCardJob completePaymentWithSecureNewCardJob =
                new CompletePaymentWithSecureNewCardJob(
                        s.get(PlatformEncryptedMemoryStorage.class),
                        complete3DSPaymentWithNewCardJob,
                        completePurchaseWithNewCardJob
                );

        // Stateless construction; the same instance goes to the finalise use case and into the
        // map.
        final PaymentOptionsInternalFactory paymentOptionsInternalFactory =
                new PaymentOptionsInternalFactory();

        final CompletePaymentWithStoredValueUseCase completePaymentWithStoredValueUseCase =
                new CompletePaymentWithStoredValueUseCase(
                        prepareForPaymentJob,
                        makePurchaseJob,
                        orderProgressStore
                );

        // Reads from the same encrypted memory storage as the secure card jobs; both
        // CompletePurchaseUseCase and Complete3DSPurchaseUseCase use it.
        final PaymentDataFactory paymentDataFactory =
                new PaymentDataFactory(s.get(PlatformEncryptedMemoryStorage.class));

        // Unlike the older per-card jobs, this use case also takes the payment data factory, the
        // error converter and encrypted storage.
        final CompletePurchaseUseCase completePurchaseUseCase = new CompletePurchaseUseCase(
                makePurchaseJob,
                orderProgressStore,
                s.get(PlatformUUIDGenerator.class),
                prepareForPaymentJob,
                paymentDataFactory,
                s.get(ExceptionToErrorConverter.class),
                s.get(PlatformEncryptedMemoryStorage.class)
        );

        // Same inputs as CompletePurchaseUseCase plus the V2 response transformer.
        final Complete3DSPurchaseUseCase complete3DSPurchaseUseCase =
                new Complete3DSPurchaseUseCase(
                        makePurchaseJob,
                        orderProgressStore,
                        s.get(PlatformUUIDGenerator.class),
                        prepareForPaymentJob,
                        paymentDataFactory,
                        s.get(ExceptionToErrorConverter.class),
                        s.get(PlatformEncryptedMemoryStorage.class),
                        purchaseResponseV2Transformer
                );

        // Registration starts here. productSummaryFactory, lineItemListFactory,
        // orderSummaryFactory, orderItemListFactory, updateOrderJobFactory and
        // purchaseResponseV2Transformer are never added, so consumers reach them only through the
        // objects that hold them.
        addToMap(dependencies, addProductToOrderUseCaseFactory);
        addToMap(dependencies, completeExternalOrderRequestUseCaseFactory);
        addToMap(dependencies, completeExternalPaymentRequestUseCaseFactory);
        addToMap(dependencies, completePurchaseWithSavedCardJob);
        addToMap(dependencies, completePaymentWithSecureSavedCardJob);
        addToMap(dependencies, completePurchaseWithNewCardJob);
        addToMap(dependencies, createOrderJob);
        addToMap(dependencies, getExternalOrderRequestUseCaseFactory);
        addToMap(dependencies, getExternalPaymentRequestUseCaseFactory);
        addToMap(dependencies, getFinalisedOrderByIdUseCase);
        addToMap(dependencies, getOrderSummaryByIdUseCaseFactory);
        addToMap(dependencies, removeProductFromOrderUseCaseFactory);
        // On the first pass this builds the use case from this pass's account job, line item
        // factory and payment options factory; on later passes it returns the cached instance.
        addToMap(dependencies, getFinaliseOrderUseCase(
                s, getAccountIdForPaymentsJob, lineItemListFactory, paymentOptionsInternalFactory)
        );
        // Returns the factory already created for CreateOrderJob, so the locator and
        // CreateOrderJob share one instance.
        addToMap(dependencies, getProductLookupJobFactory(s));
        addToMap(dependencies, filterSupportedProductsFunction);
        addToMap(dependencies, getSavedCardsUseCase);
        addToMap(dependencies, removeSavedCardUseCase);
        addToMap(dependencies, complete3DSPaymentWithNewCardJob);
        addToMap(dependencies, completePaymentWithSecureNewCardJob);
        addToMap(dependencies, verifyPaymentCardJob);
        addToMap(dependencies, prepareForPaymentJob);
        addToMap(dependencies, makePurchaseJob);
        // Registering the store lets other modules see the same progress state as the jobs built
        // above.
        addToMap(dependencies, orderProgressStore);
        addToMap(dependencies, getAccountIdForPaymentsJob);
        addToMap(dependencies, paymentOptionsInternalFactory);
        addToMap(dependencies, completePaymentWithStoredValueUseCase);
        addToMap(dependencies, completePurchaseUseCase);
        addToMap(dependencies, complete3DSPurchaseUseCase);
        addToMap(dependencies, getExternalFOrcHeadersJob);
        addToMap(dependencies, paymentDataFactory);
    }

    /**
     * Lazy getter: the first call builds the factory from a fresh ProductLookupRequest.Factory and
     * the locator's ProductLookupClient, and later calls return the cached one without touching s.
     */
    @Nonnull
    private ProductLookupJob.Factory getProductLookupJobFactory(
            final ServiceLocator s) {
        if (productLookupJobFactory == null) {
            productLookupJobFactory = new ProductLookupJob.Factory(
                    new ProductLookupRequest.Factory(),
                    s.get(ProductLookupClient.class)
            );
        }

        return productLookupJobFactory;
    }

    /**
     * Lazy getter: the first call builds the use case and its fee and payment-options
     * collaborators, and later calls return the cached instance and ignore all four arguments.
     */
    @Nonnull
    private FinaliseOrderUseCase getFinaliseOrderUseCase(
            final ServiceLocator s,
            final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob,
            final LineItemListFactory lineItemListFactory,
            final PaymentOptionsInternalFactory paymentOptionsInternalFactory) {
        if (finaliseOrderUseCase == null) {
            // Used only to feed the fee job factory and not shared elsewhere.
            final LineItemSummaryListFactory lineItemSummaryListFactory =
                    new LineItemSummaryListFactory();
            // The fee job factory pairs the fee client with a request factory and the line item
            // summary factory, so fee requests are built from line item summaries.
            final GetFeeJob.Factory getFeeJobFactory = new GetFeeJob.Factory(
                    s.get(CalculateFeeClient.class),
                    new CalculateFeeRequest.Factory(),
                    lineItemSummaryListFactory
            );
            // A second network job built with the same JSON converter, HTTP job and brand id that
            // MakePurchaseJob gets.
            final GetPaymentOptionsJob getPaymentOptionsJob = new GetPaymentOptionsJob(
                    s.get(JsonConverter.class),
                    s.get(FOrcHttpJob.class),
                    brandId
            );
            // Reads OrdersCache and writes into FinalisedOrdersCache (the cache that the external
            // payment request and prepare-for-payment objects read), and generates ids with the
            // shared UUID generator.
            finaliseOrderUseCase = new FinaliseOrderUseCase(
                    getFeeJobFactory,
                    s.get(GetLoginStatusUseCase.class),
                    getAccountIdForPaymentsJob,
                    getPaymentOptionsJob,
                    s.get(FinalisedOrdersCache.class),
                    lineItemListFactory,
                    s.get(OrdersCache.class),
                    s.get(PurchaseModes.class),
                    s.get(PlatformUUIDGenerator.class),
                    paymentOptionsInternalFactory
            );
        }

        return finaliseOrderUseCase;
    }
}
