package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.internal.models.purchase.ExternalOrderRequest;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.internal.models.purchase.SecureCardPaymentData;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.purchase.create.CreateOrderJob;
import com.belsavik.justride.sdk.jobs.purchase.finalise.AndroidFinaliseOrderUseCase;
import com.belsavik.justride.sdk.jobs.purchase.finalise.AndroidGetFinalisedOrderByIdUseCase;
import com.belsavik.justride.sdk.jobs.purchase.get.GeneratePayzonePayloadUseCase;
import com.belsavik.justride.sdk.jobs.purchase.get.GetExternalOrderRequestUseCase;
import com.belsavik.justride.sdk.jobs.purchase.get.GetExternalPaymentRequestUseCase;
import com.belsavik.justride.sdk.jobs.purchase.get.GetOrderSummaryByIdUseCase;
import com.belsavik.justride.sdk.jobs.purchase.get.GetSavedCardsUseCase;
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
import com.belsavik.justride.sdk.jobs.purchase.update.AddProductToOrderUseCase;
import com.belsavik.justride.sdk.jobs.purchase.update.RemoveProductFromOrderUseCase;
import com.belsavik.justride.sdk.jobs.purchase.update.RemoveSavedCardUseCase;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.models.purchase.Card;
import com.belsavik.justride.sdk.models.purchase.ExternalPaymentRequest;
import com.belsavik.justride.sdk.models.purchase.FinalisedOrder;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.OrderSummary;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.PaymentResponse;
import com.belsavik.justride.sdk.models.purchase.ProductSummary;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.StoredValuePaymentResponse;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

import java.util.List;

/**
 * Provides an entry point to purchase use cases to provide a stable API.
 */
public class PurchaseUseCases {

    /**
     * Each public method comes as a pair. The overload taking a UseCaseCallback hands the work to
     * useCaseExecutor; the other runs the same job on the calling thread and wraps its JobResult
     * in a UseCaseResult. Jobs are fetched from this locator on every call, so this class keeps no
     * job instances or order state of its own.
     */
    private final ServiceLocator serviceLocator;
    /**
     * Only the callback overloads use this executor. The overloads returning UseCaseResult never
     * touch it.
     */
    private final UseCaseExecutor useCaseExecutor;

    /**
     * Package-private, so only code in com.belsavik.justride.sdk can construct this class.
     */
    PurchaseUseCases(
            final ServiceLocator serviceLocator,
            final UseCaseExecutor useCaseExecutor) {
        // No null check is made. A null locator or executor shows up only as a
        // NullPointerException on the first method that uses it.
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * Returns an OrderSummary which represents an unfinalized order which allows adding products.
     *
     * @param callback callback for the result
     */
    public void createOrder(final UseCaseCallback<OrderSummary> callback) {
        // A bound method reference evaluates its receiver where it is written. The CreateOrderJob
        // lookup therefore happens on the caller's thread when this line runs, and only
        // createOrder() itself is deferred to the executor.
        final UseCase<OrderSummary> uc = this.serviceLocator.get(CreateOrderJob.class)::createOrder;
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Returns an OrderSummary which represents an unfinalized order which allows adding products.
     *
     * @return the result
     */
    public UseCaseResult<OrderSummary> createOrder() {
        // Runs on the calling thread and returns only when the job does. The JobResult, success or
        // failure, goes into UseCaseResult as is.
        final JobResult<OrderSummary> result = this.serviceLocator.get(CreateOrderJob.class).createOrder();
        return new UseCaseResult<>(result);
    }

    /**
     * Returns an OrderSummary which represents an unfinalized order which allows adding products.
     * This is a more efficient way to create an order, rather than requesting a blank OrderSummary and adding
     * products to it.
     * It is best used when creating an order with one entitlement ticket and/or many items of a particular kind of
     * product.
     * For example, a daily boat pass and multiple ferry tickets that must be on the same order.
     *
     * @param fromStation the origin of the journey
     * @param toStation   the destination of the journey
     * @param callback    callback for the result
     */
    public void createOrder(
            final Station fromStation,
            final Station toStation,
            final UseCaseCallback<OrderSummary> callback) {
        // The job is looked up before the lambda is built. The lambda captures that instance, and
        // the locator is not consulted again when the executor runs it.
        final CreateOrderJob createOrderJob = this.serviceLocator.get(CreateOrderJob.class);
        // The stations are captured as given and not checked here. Null stations reach createOrder
        // unchanged.
        final UseCase<OrderSummary> uc = () -> createOrderJob.createOrder(fromStation, toStation);
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Returns an OrderSummary which represents an unfinalized order which allows adding products.
     * This is a more efficient way to create an order, rather than requesting a blank OrderSummary and adding
     * products to it.
     * It is best used when creating an order with one entitlement ticket and/or many items of a particular kind of
     * product.
     * For example, a daily boat pass and multiple ferry tickets that must be on the same order.
     *
     * @param fromStation the origin of the journey
     * @param toStation   the destination of the journey
     * @return the result
     */
    public UseCaseResult<OrderSummary> createOrder(final Station fromStation, final Station toStation) {
        final JobResult<OrderSummary> result = this.serviceLocator.get(CreateOrderJob.class)
                .createOrder(fromStation, toStation);
        return new UseCaseResult<>(result);
    }

    /**
     * Returns an OrderSummary which represents an unfinalized order which allows adding products.
     * This is a more efficient way to create an order, rather than requesting a blank OrderSummary and adding
     * products to it.
     * Provide here the list of product IDs to add to the order.
     * An ID must only be repeated if more than one of that product is to be added to the order.
     * For example, if 2 bus journeys are needed, the ID appears twice in the list.
     * If the order contains entitlement or open ticket products, pass here the IDs of ALL entitlement and open
     * ticket products to be added to the order.
     *
     * @param listOfProductIds the list of product IDs to add to the order
     * @param callback    callback for the result
     */
    public void createOrder(
            final List<String> listOfProductIds,
            final UseCaseCallback<OrderSummary> callback) {
        // The job is resolved on the caller's thread; only the createOrder call is deferred.
        final CreateOrderJob createOrderJob = this.serviceLocator.get(CreateOrderJob.class);
        // The lambda holds a reference to the caller's list, not a copy. Changes made to that list
        // after this call and before the job reads it are seen by the job. Repeated IDs carry
        // meaning, one entry per unit of the product, so removing duplicates would change the
        // order.
        final UseCase<OrderSummary> uc = () -> createOrderJob.createOrder(listOfProductIds);
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Returns an OrderSummary which represents an unfinalized order which allows adding products.
     * This is a more efficient way to create an order, rather than requesting a blank OrderSummary and adding
     * products to it.
     * Provide here the list of product IDs to add to the order.
     * An ID must only be repeated if more than one of that product is to be added to the order.
     * For example, if 2 bus journeys are needed, the ID appears twice in the list.
     * If the order contains entitlement or open ticket products, pass here the IDs of ALL entitlement and open
     * ticket products to be added to the order.
     *
     * @param listOfProductIds the list of product IDs to add to the order
     * @return the result
     */
    public UseCaseResult<OrderSummary> createOrder(final List<String> listOfProductIds) {
        // The list goes to the job as is. Each repeated ID stands for one more unit of that
        // product, so the list must not be de-duplicated.
        final JobResult<OrderSummary> result = this.serviceLocator.get(CreateOrderJob.class)
                .createOrder(listOfProductIds);
        return new UseCaseResult<>(result);
    }

    /**
     * Adds the provided quantity of the provided product to the provided OrderSummary and returns
     * the new OrderSummary instance.
     *
     * @param orderSummary a summary of the ongoing order
     * @param product      the product to add to the order
     * @param qty          the quantity of the product to add
     * @param callback     callback for the result
     */
    public void addProductToOrder(
            final OrderSummary orderSummary,
            final ProductSummary product,
            final Integer qty,
            final UseCaseCallback<OrderSummary> callback) {

        // getOrderId() is read here, before anything is queued. A null orderSummary therefore
        // throws on the caller's thread, and execute is never reached, so the callback is not
        // called. Only the order ID goes to the use case. qty is a boxed Integer and is passed
        // through without any null or range check.
        final AddProductToOrderUseCase aptouc = this.serviceLocator.get(AddProductToOrderUseCase.Factory.class)
                .create(product, orderSummary.getOrderId(), qty);
        // The factory-built use case is itself a UseCase, so it goes to the executor without a
        // wrapping lambda.
        this.useCaseExecutor.execute(aptouc, callback);
    }

    /**
     * Adds the provided quantity of the provided product to the provided OrderSummary and returns
     * the new OrderSummary instance.
     *
     * @param orderSummary a summary of the ongoing order
     * @param product      the product to add to the order
     * @param qty          the quantity of the product to add
     * @return the result
     */
    public UseCaseResult<OrderSummary> addProductToOrder(
            final OrderSummary orderSummary,
            final ProductSummary product,
            final Integer qty) {

        // getOrderId() is read on the calling thread, so a null orderSummary throws before the use
        // case is built.
        final AddProductToOrderUseCase aptouc = this.serviceLocator.get(AddProductToOrderUseCase.Factory.class)
                .create(product, orderSummary.getOrderId(), qty);
        // execute() is called directly, so the request runs on the calling thread.
        return new UseCaseResult<>(aptouc.execute());
    }

    /**
     * Removes the provided quantity of the provided product to the provided OrderSummary and returns
     * the new OrderSummary instance.
     *
     * @param orderSummary a summary of the ongoing order
     * @param product      the product to remove from the order
     * @param qty          the quantity of the product to remove
     * @param callback     callback for the result
     */
    public void removeProductFromOrder(
            final OrderSummary orderSummary,
            final ProductSummary product,
            final Integer qty,
            final UseCaseCallback<OrderSummary> callback) {

        // As in addProductToOrder, getOrderId() is read before queuing, so a null orderSummary
        // throws on the caller's thread. qty goes through unchecked.
        final RemoveProductFromOrderUseCase rpfouc = this.serviceLocator
                .get(RemoveProductFromOrderUseCase.Factory.class)
                .create(product, orderSummary.getOrderId(), qty);
        this.useCaseExecutor.execute(rpfouc, callback);
    }

    /**
     * Removes the provided quantity of the provided product to the provided OrderSummary and returns
     * the new OrderSummary instance.
     *
     * @param orderSummary a summary of the ongoing order
     * @param product      the product to remove from the order
     * @param qty          the quantity of the product to remove
     * @return the result
     */
    public UseCaseResult<OrderSummary> removeProductFromOrder(
            final OrderSummary orderSummary,
            final ProductSummary product,
            final Integer qty) {

        // Only the order ID and the boxed qty reach the factory; neither is checked here.
        final RemoveProductFromOrderUseCase rpfouc = this.serviceLocator
                .get(RemoveProductFromOrderUseCase.Factory.class)
                .create(product, orderSummary.getOrderId(), qty);
        return new UseCaseResult<>(rpfouc.execute());
    }

    /**
     * Finalizes the provided order.
     *
     * @param orderSummary a summary of the ongoing order
     * @param callback     callback for the result
     */
    public void finaliseOrder(final OrderSummary orderSummary, final UseCaseCallback<FinalisedOrder> callback) {
        // Unlike add and remove, the whole OrderSummary goes to the finalise use case, not just
        // its ID. It is captured by the lambda and not read here, so a null summary surfaces only
        // when the executor runs the job.
        final AndroidFinaliseOrderUseCase afouc = this.serviceLocator.get(AndroidFinaliseOrderUseCase.class);
        final UseCase<FinalisedOrder> uc = () -> afouc.getFinalisedOrder(orderSummary);
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Finalizes the provided order.
     *
     * @param orderSummary a summary of the ongoing order
     * @return the result
     */
    public UseCaseResult<FinalisedOrder> finaliseOrder(final OrderSummary orderSummary) {
        final AndroidFinaliseOrderUseCase afouc = this.serviceLocator.get(AndroidFinaliseOrderUseCase.class);
        // Runs on the calling thread. A null orderSummary reaches the use case unchanged.
        return new UseCaseResult<>(afouc.getFinalisedOrder(orderSummary));
    }

    /**
     * For use in the presence of an active mobile data connection.
     * <p>
     * Will send a request to JR servers to get the order, throw an exception if the request fails.
     *
     * @param orderId  the ID of the order to retrieve
     * @param callback callback for the result
     */
    public void getFinalisedOrderById(
            final String orderId,
            final UseCaseCallback<FinalisedOrder> callback) {
        final AndroidGetFinalisedOrderByIdUseCase agfobiuc = this.serviceLocator
                .get(AndroidGetFinalisedOrderByIdUseCase.class);
        // orderId is captured unchanged and used only when the executor runs the job. Per the
        // javadoc, that job needs a network request.
        final UseCase<FinalisedOrder> uc = () -> agfobiuc.getFinalisedOrderById(orderId);
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * For use in the presence of an active mobile data connection.
     * <p>
     * Will send a request to JR servers to get the order.
     * Throw an exception if the request fails.
     *
     * @param orderId the ID of the order to retrieve
     * @return the result
     */
    public UseCaseResult<FinalisedOrder> getFinalisedOrderById(final String orderId) {
        final AndroidGetFinalisedOrderByIdUseCase agfobiuc =
                this.serviceLocator.get(AndroidGetFinalisedOrderByIdUseCase.class);
        // Runs on the calling thread and waits for the server request the javadoc describes.
        return new UseCaseResult<>(agfobiuc.getFinalisedOrderById(orderId));
    }

    /**
     * Will send a request to JR servers to get the order summary.
     * Then map the result to an OrderSummary.
     * Throw an exception if the request fails.
     *
     * @param orderId  the ID of the order
     * @param callback callback for the result
     */
    public void getOrderSummaryById(
            final String orderId,
            final UseCaseCallback<OrderSummary> callback) {

        // orderId is bound into the use case here; the factory result is queued directly, without
        // a lambda.
        final GetOrderSummaryByIdUseCase gosbiuc = this.serviceLocator
                .get(GetOrderSummaryByIdUseCase.Factory.class).create(orderId);
        this.useCaseExecutor.execute(gosbiuc, callback);
    }

    /**
     * Will send a request to JR servers to get the order summary.
     * Then map the result to an OrderSummary.
     * Throw an exception if the request fails.
     *
     * @param orderId the ID of the order
     * @return the result
     */
    public UseCaseResult<OrderSummary> getOrderSummaryById(final String orderId) {
        final GetOrderSummaryByIdUseCase gosbiuc = this.serviceLocator
                .get(GetOrderSummaryByIdUseCase.Factory.class).create(orderId);
        // The request runs on the calling thread.
        return new UseCaseResult<>(gosbiuc.execute());
    }

    /**
     * Attempt to complete a purchase with a new card.
     *
     * @param finalisedOrder    an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                          finaliseOrder}
     * @param newCardPaymentData data required to purchase with a new card
     * @param purchaseOptions    options for the purchase process. Use null for no options.
     * @param callback           callback for the result
     */
    @Deprecated
    public void completePurchaseWithNewCard(
            final FinalisedOrder finalisedOrder,
            final NewCardPaymentData newCardPaymentData,
            final PurchaseOptions purchaseOptions,
            final UseCaseCallback<Void> callback) {
        // getFinalisedOrderId() is called inside the lambda, so a null finalisedOrder fails only
        // when the executor runs the job, not on this call.
        final CompletePurchaseWithNewCardJob cpwncj = this.serviceLocator.get(CompletePurchaseWithNewCardJob.class);
        final UseCase<Void> uc = () -> cpwncj
                .completePurchaseWithNewCard(finalisedOrder.getFinalisedOrderId(), newCardPaymentData, purchaseOptions);
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Attempt to complete a purchase with a new card.
     *
     * @param finalisedOrder    an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                          finaliseOrder}
     * @param newCardPaymentData data required to purchase with a new card
     * @param callback           callback for the result
     */
    @Deprecated
    public void completePurchaseWithNewCard(
            final FinalisedOrder finalisedOrder,
            final NewCardPaymentData newCardPaymentData,
            final UseCaseCallback<Void> callback) {
        // A bare null is unambiguous here because only one four-argument overload exists, so this
        // passes no purchase options.
        this.completePurchaseWithNewCard(finalisedOrder, newCardPaymentData, null, callback);
    }

    /**
     * Attempt to complete a purchase with a new card.
     *
     * @param finalisedOrder    an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                          finaliseOrder}
     * @param newCardPaymentData data required to purchase with a new card
     * @return the result
     */
    @Deprecated
    public UseCaseResult<Void> completePurchaseWithNewCard(
            final FinalisedOrder finalisedOrder,
            final NewCardPaymentData newCardPaymentData) {
        // The cast is required. With a bare null, both three-argument overloads match, the one
        // taking PurchaseOptions and the one taking UseCaseCallback<Void>, and the call would not
        // compile. The cast selects the synchronous overload with no purchase options.
        return this.completePurchaseWithNewCard(finalisedOrder, newCardPaymentData, (PurchaseOptions) null);
    }

    /**
     * Attempt to complete a purchase with a new card.
     *
     * @param finalisedOrder    an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                          finaliseOrder}
     * @param newCardPaymentData data required to purchase with a new card
     * @param purchaseOptions    options for the purchase process. Use null for no options.
     * @return the result
     */
    @Deprecated
    public UseCaseResult<Void> completePurchaseWithNewCard(
            final FinalisedOrder finalisedOrder,
            final NewCardPaymentData newCardPaymentData,
            final PurchaseOptions purchaseOptions) {
        // Here getFinalisedOrderId() runs on the calling thread, so a null finalisedOrder throws
        // before the job is called.
        final CompletePurchaseWithNewCardJob cpwncj = this.serviceLocator.get(CompletePurchaseWithNewCardJob.class);
        return new UseCaseResult<>(
                cpwncj.completePurchaseWithNewCard(finalisedOrder.getFinalisedOrderId(), newCardPaymentData,
                        purchaseOptions));
    }

    /**
     * Attempt to complete a purchase with secure card payment data.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param secureCardPaymentData data required to purchase with a new card
     * @param purchaseOptions         options for the purchase process. Use null for no options.
     * @param callback                callback for the result.
     */
    @Deprecated
    public void completePurchaseWithSecureCardPaymentData(
            final FinalisedOrder finalisedOrder,
            final SecureCardPaymentData secureCardPaymentData,
            final PurchaseOptions purchaseOptions,
            final UseCaseCallback<Void> callback) {
        // This deprecated secure-card path uses the same job class as
        // complete3DSPaymentWithSecureNewCard, but calls its non-3DS method, which yields Void
        // rather than a PaymentResponse.
        final CompletePaymentWithSecureNewCardJob cpwsncj = this.serviceLocator
                .get(CompletePaymentWithSecureNewCardJob.class);
        final UseCase<Void> uc = () -> cpwsncj
                .completePaymentWithSecureNewCard(finalisedOrder.getFinalisedOrderId(), secureCardPaymentData,
                        purchaseOptions); 
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Attempt to complete a purchase with secure card payment data.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param secureCardPaymentData data required to purchase with a new card
     * @param callback                callback for the result.
     */
    @Deprecated
    public void completePurchaseWithSecureCardPaymentData(
            final FinalisedOrder finalisedOrder,
            final SecureCardPaymentData secureCardPaymentData,
            final UseCaseCallback<Void> callback) {
        // Only one four-argument overload exists, so a bare null needs no cast and means no
        // purchase options.
        this.completePurchaseWithSecureCardPaymentData(finalisedOrder, secureCardPaymentData, null, callback);
    }

    /**
     * Attempt to complete a purchase with secure card payment data.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param secureCardPaymentData data required to purchase with a new card
     * @return the result
     */
    @Deprecated
    public UseCaseResult<Void> completePurchaseWithSecureCardPaymentData(
            final FinalisedOrder finalisedOrder,
            final SecureCardPaymentData secureCardPaymentData) {
        // The cast is needed for the same reason as in completePurchaseWithNewCard: a bare null
        // would match both the PurchaseOptions and the UseCaseCallback three-argument overloads.
        return this.completePurchaseWithSecureCardPaymentData(finalisedOrder, secureCardPaymentData, (PurchaseOptions) null);
    }

    /**
     * Attempt to complete a purchase with secure card payment data.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param secureCardPaymentData data required to purchase with a new card
     * @param purchaseOptions         options for the purchase process. Use null for no options.
     * @return the result
     */
    @Deprecated
    public UseCaseResult<Void> completePurchaseWithSecureCardPaymentData(
            final FinalisedOrder finalisedOrder,
            final SecureCardPaymentData secureCardPaymentData,
            final PurchaseOptions purchaseOptions) {
        final CompletePaymentWithSecureNewCardJob cpwsncj = this.serviceLocator
                .get(CompletePaymentWithSecureNewCardJob.class);
        // getFinalisedOrderId() is read on the calling thread, and the secure card data is passed
        // unchanged.
        return new UseCaseResult<>(cpwsncj
                .completePaymentWithSecureNewCard(finalisedOrder.getFinalisedOrderId(), secureCardPaymentData,
                        purchaseOptions));
    }

    /**
     * Attempt to complete a purchase with a saved card.
     *
     * @param finalisedOrder     an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                           finaliseOrder}
     * @param savedCardPaymentData data required to purchase with a saved card
     * @param callback            callback for the result
     */
    @Deprecated
    public void completePurchaseWithSavedCard(
            final FinalisedOrder finalisedOrder,
            final SavedCardPaymentData savedCardPaymentData,
            final UseCaseCallback<Void> callback) {
        // A bare null resolves to PurchaseOptions because this is the only four-argument overload
        // taking a callback.
        this.completePurchaseWithSavedCard(finalisedOrder, savedCardPaymentData, null, callback);
    }

    /**
     * Attempt to complete a purchase with a saved card.
     *
     * @param finalisedOrder     an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                           finaliseOrder}
     * @param savedCardPaymentData data required to purchase with a saved card
     * @return the result
     */
    @Deprecated
    public UseCaseResult<Void> completePurchaseWithSavedCard(
            final FinalisedOrder finalisedOrder,
            final SavedCardPaymentData savedCardPaymentData) {
        // The cast picks the synchronous PurchaseOptions overload; a bare null would be ambiguous
        // with the three-argument callback overload.
        return this.completePurchaseWithSavedCard(finalisedOrder, savedCardPaymentData, (PurchaseOptions) null);
    }

    /**
     * Attempt to complete a purchase with a saved card.
     *
     * @param finalisedOrder     an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                           finaliseOrder}
     * @param savedCardPaymentData data required to purchase with a saved card
     * @param purchaseOptions     options for the purchase process. Use null for no options.
     * @param callback            callback for the result
     */
    @Deprecated
    public void completePurchaseWithSavedCard(final FinalisedOrder finalisedOrder,
                                              final SavedCardPaymentData savedCardPaymentData,
                                              final PurchaseOptions purchaseOptions,
                                              final UseCaseCallback<Void> callback) {
        // The same job class serves complete3DSPaymentWithSavedCard. This deprecated path calls
        // completeSavedCardPurchase and passes the SavedCardPaymentData whole, not unpacked.
        final CompletePurchaseWithSavedCardJob cpwscj = this.serviceLocator.get(CompletePurchaseWithSavedCardJob.class);
        final UseCase<Void> uc = () -> cpwscj
                .completeSavedCardPurchase(finalisedOrder.getFinalisedOrderId(), savedCardPaymentData, purchaseOptions);
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Attempt to complete a purchase with a saved card.
     *
     * @param finalisedOrder     an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                           finaliseOrder}
     * @param savedCardPaymentData data required to purchase with a saved card
     * @param purchaseOptions     options for the purchase process. Use null for no options.
     * @return the result
     */
    @Deprecated
    public UseCaseResult<Void> completePurchaseWithSavedCard(
            final FinalisedOrder finalisedOrder,
            final SavedCardPaymentData savedCardPaymentData,
            final PurchaseOptions purchaseOptions) {
        final CompletePurchaseWithSavedCardJob cpwscj = this.serviceLocator.get(CompletePurchaseWithSavedCardJob.class);
        // Runs on the calling thread; the saved-card data reaches the job whole.
        return new UseCaseResult<>(
                cpwscj.completeSavedCardPurchase(finalisedOrder.getFinalisedOrderId(), savedCardPaymentData,
                        purchaseOptions));
    }

    /**
     * Retrieves data required to initiate a purchase via an external payment terminal, for example a PAYZONE chip&pin
     * machine.
     *
     * @param finalisedOrder an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                       finaliseOrder}
     * @param callback       callback for the result
     */
    public void getExternalPaymentRequest(
            final FinalisedOrder finalisedOrder,
            final UseCaseCallback<ExternalPaymentRequest> callback) {
        // The only three-argument overload takes a String identifier, so a bare null is
        // unambiguous and means no identifier.
        this.getExternalPaymentRequest(finalisedOrder, null, callback);
    }

    /**
     * Retrieves data required to initiate a purchase via an external payment terminal, for example a PAYZONE chip&pin
     * machine.
     *
     * @param finalisedOrder an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                       finaliseOrder}
     * @return the result
     */
    public UseCaseResult<ExternalPaymentRequest> getExternalPaymentRequest(
            final FinalisedOrder finalisedOrder) {
        // A two-argument call with a bare null would match both (FinalisedOrder, UseCaseCallback)
        // and (FinalisedOrder, String) and not compile, so the use case is built here with a null
        // identifier.
        final GetExternalPaymentRequestUseCase gepruc = this.serviceLocator
                .get(GetExternalPaymentRequestUseCase.Factory.class).create(finalisedOrder.getFinalisedOrderId(), null);
        return new UseCaseResult<>(gepruc.execute());
    }

    /**
     * Retrieves data required to initiate a purchase via an external payment terminal, for example a PAYZONE chip&pin
     * machine.
     *
     * @param finalisedOrder an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                       finaliseOrder}
     * @param identifier     A string used to match with responses from PayOps
     * @param callback       callback for the result
     */
    public void getExternalPaymentRequest(
            final FinalisedOrder finalisedOrder,
            final String identifier,
            final UseCaseCallback<ExternalPaymentRequest> callback) {
        // getFinalisedOrderId() is read here, in the factory call, rather than inside a lambda. A
        // null finalisedOrder throws on the caller's thread before anything is queued. The
        // identifier is forwarded unchanged, null included.
        final GetExternalPaymentRequestUseCase gepruc = this.serviceLocator
                .get(GetExternalPaymentRequestUseCase.Factory.class).create(finalisedOrder.getFinalisedOrderId(), identifier);
        this.useCaseExecutor.execute(gepruc, callback);
    }

    /**
     * Retrieves data required to initiate a purchase via an external payment terminal, for example a PAYZONE chip&pin
     * machine.
     *
     * @param finalisedOrder an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                       finaliseOrder}
     * @param identifier     A string used to match with responses from PayOps
     * @return the result
     */
    public UseCaseResult<ExternalPaymentRequest> getExternalPaymentRequest(
            final FinalisedOrder finalisedOrder,
            final String identifier) {
        final GetExternalPaymentRequestUseCase gepruc = this.serviceLocator
                .get(GetExternalPaymentRequestUseCase.Factory.class).create(finalisedOrder.getFinalisedOrderId(), identifier);
        return new UseCaseResult<>(gepruc.execute());
    }

    /**
     * Retrieves data required to initiate a transaction via an external payment terminal, for example a PAYZONE chip&pin
     * machine.
     *
     * @param orderSummary an order needing payment
     * @param callback       callback for the result
     */
    public void getExternalOrderRequest(
            final OrderSummary orderSummary,
            final UseCaseCallback<ExternalOrderRequest> callback) {
        // A bare null resolves to the String identifier, the only three-argument overload, and
        // means no identifier is sent.
        this.getExternalOrderRequest(orderSummary, null, callback);
    }

    /**
     * Retrieves data required to initiate a transaction via an external payment terminal, for example a PAYZONE chip&pin
     * machine.
     *
     * @param orderSummary an order needing payment
     * @return the result
     */
    public UseCaseResult<ExternalOrderRequest> getExternalOrderRequest(
            final OrderSummary orderSummary) {
        // As with getExternalPaymentRequest, a two-argument call with a bare null would match both
        // the callback and the String overloads, so the use case is built directly with a null
        // identifier.
        final GetExternalOrderRequestUseCase georuc = this.serviceLocator
                .get(GetExternalOrderRequestUseCase.Factory.class).create(orderSummary, null);
        return new UseCaseResult<>(georuc.execute());
    }

    /**
     * Retrieves data required to initiate a transaction via an external payment terminal, for example a PAYZONE chip&pin
     * machine.
     *
     * @param orderSummary an order needing payment
     * @param identifier     A string used to match with responses from PayOps
     * @param callback       callback for the result
     */
    public void getExternalOrderRequest(
            final OrderSummary orderSummary,
            final String identifier,
            final UseCaseCallback<ExternalOrderRequest> callback) {
        // The whole OrderSummary goes to the factory, not a finalised order ID. This flow starts
        // from an order that has not gone through finaliseOrder.
        final GetExternalOrderRequestUseCase georuc = this.serviceLocator
                .get(GetExternalOrderRequestUseCase.Factory.class).create(orderSummary, identifier);
        this.useCaseExecutor.execute(georuc, callback);
    }

    /**
     * Retrieves data required to initiate a transaction via an external payment terminal, for example a PAYZONE chip&pin
     * machine.
     *
     * @param orderSummary an order needing payment
     * @param identifier     A string used to match with responses from PayOps
     * @return the result
     */
    public UseCaseResult<ExternalOrderRequest> getExternalOrderRequest(
            final OrderSummary orderSummary,
            final String identifier) {
        final GetExternalOrderRequestUseCase georuc = this.serviceLocator
                .get(GetExternalOrderRequestUseCase.Factory.class).create(orderSummary, identifier);
        return new UseCaseResult<>(georuc.execute());
    }

    /**
     * Completes an external payment.
     *
     * @param externalPaymentRequest the external payment request to complete
     * @param callback               callback for the result
     */
    public void completeExternalPaymentRequest(
            final ExternalPaymentRequest externalPaymentRequest,
            final UseCaseCallback<Void> callback) {
        // The request object is passed whole to the factory at call time; only its execution is
        // queued.
        final CompleteExternalPaymentRequestUseCase cepruc = this.serviceLocator
                .get(CompleteExternalPaymentRequestUseCase.Factory.class).create(externalPaymentRequest);
        this.useCaseExecutor.execute(cepruc, callback);
    }

    /**
     * Completes an external payment.
     *
     * @param externalPaymentRequest the external payment request to complete
     * @return the result
     */
    public UseCaseResult<Void> completeExternalPaymentRequest(
            final ExternalPaymentRequest externalPaymentRequest) {
        // Runs on the calling thread.
        final CompleteExternalPaymentRequestUseCase cepruc = this.serviceLocator
                .get(CompleteExternalPaymentRequestUseCase.Factory.class).create(externalPaymentRequest);
        return new UseCaseResult<>(cepruc.execute());
    }

    /**
     * Completes an external order.
     *
     * @param externalOrderRequest the external order request to complete
     * @param callback               callback for the result
     */
    public void completeExternalOrderRequest(
            final ExternalOrderRequest externalOrderRequest,
            final UseCaseCallback<Void> callback) {
        // The factory is given the whole request at call time; the resulting use case is queued
        // without a lambda.
        final CompleteExternalOrderRequestUseCase ceoruc = this.serviceLocator
                .get(CompleteExternalOrderRequestUseCase.Factory.class).create(externalOrderRequest);
        this.useCaseExecutor.execute(ceoruc, callback);
    }

    /**
     * Completes an external order.
     *
     * @param externalOrderRequest the external order request to complete
     * @return the result
     */
    public UseCaseResult<Void> completeExternalOrderRequest(
            final ExternalOrderRequest externalOrderRequest) {
        final CompleteExternalOrderRequestUseCase ceoruc = this.serviceLocator
                .get(CompleteExternalOrderRequestUseCase.Factory.class).create(externalOrderRequest);
        return new UseCaseResult<>(ceoruc.execute());
    }


    /**
     * Get a list of saved cards.
     *
     * @param callback callback for the result
     */
    public void getSavedCards(final UseCaseCallback<List<Card>> callback) {
        // This use case takes no arguments, so it is fetched from the locator and queued directly.
        final GetSavedCardsUseCase gscuc = this.serviceLocator.get(GetSavedCardsUseCase.class);
        this.useCaseExecutor.execute(gscuc, callback);
    }

    /**
     * Get a list of saved cards.
     *
     * @return the result
     */
    public UseCaseResult<List<Card>> getSavedCards() {
        final GetSavedCardsUseCase gscuc = this.serviceLocator.get(GetSavedCardsUseCase.class);
        return new UseCaseResult<>(gscuc.execute());
    }

    /**
     * Remove a saved card.
     *
     * @param card     the card to remove
     * @param callback callback for the result
     */
    public void removeSavedCard(final Card card, final UseCaseCallback<Void> callback) {
        final RemoveSavedCardUseCase rscuc = this.serviceLocator.get(RemoveSavedCardUseCase.class);
        // Only the card's saved token goes to the removal use case. It is read inside the lambda,
        // so a null card fails only when the executor runs the job.
        final UseCase<Void> uc = () -> rscuc.removeSavedCard(card.getSavedToken());
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Remove a saved card.
     *
     * @param card the card to remove
     * @return the result
     */
    public UseCaseResult<Void> removeSavedCard(final Card card) {
        // Here getSavedToken() is read on the calling thread, so a null card throws before the use
        // case is called.
        final JobResult<Void> result = this.serviceLocator.get(RemoveSavedCardUseCase.class)
                .removeSavedCard(card.getSavedToken());
        return new UseCaseResult<>(result);
    }

    /**
     * Attempt to complete a purchase with a new card that requires 3DS validation by user.
     * This is experimental and requires an implementation that understands this flow in order to complete.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param newCardPaymentData      data required to purchase with a new card
     * @param purchaseOptions          Options for the purchase process. Use null for no options.
     * @return the result
     */
    public UseCaseResult<PaymentResponse> complete3DSPaymentWithNewCard(
            final FinalisedOrder finalisedOrder,
            final NewCardPaymentData newCardPaymentData,
            final PurchaseOptions purchaseOptions) {
        // The 3DS variants return a PaymentResponse instead of Void, and the caller's own 3DS
        // handling consumes it. getFinalisedOrderId() is read on the calling thread here.
        final JobResult<PaymentResponse> result = serviceLocator.get(Complete3DSPaymentWithNewCardJob.class)
                .complete3DSPaymentWithNewCard(finalisedOrder.getFinalisedOrderId(), newCardPaymentData, purchaseOptions);
        return new UseCaseResult<>(result);
    }

    /**
     * Attempt to complete a purchase with a new card that requires 3DS validation by user.
     * This is experimental and requires an implementation that understands this flow in order to complete.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param newCardPaymentData      data required to purchase with a new card
     * @param purchaseOptions          Options for the purchase process. Use null for no options.
     * @param callback                callback for the result
     */
    public void complete3DSPaymentWithNewCard(
            final FinalisedOrder finalisedOrder,
            final NewCardPaymentData newCardPaymentData,
            final PurchaseOptions purchaseOptions,
            final UseCaseCallback<PaymentResponse> callback) {

        final Complete3DSPaymentWithNewCardJob c3pwncj =
                serviceLocator.get(Complete3DSPaymentWithNewCardJob.class);
        // finalisedOrder is read inside the lambda; newCardPaymentData and purchaseOptions are
        // forwarded unchanged.
        final UseCase<PaymentResponse> uc =
                () -> c3pwncj
                        .complete3DSPaymentWithNewCard(finalisedOrder.getFinalisedOrderId(), newCardPaymentData, purchaseOptions);
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Attempt to complete a purchase with secure new card payment data that requires 3DS validation by user.
     * This is experimental and requires an implementation that understands this flow in order to complete.
     *
     * @param finalisedOrder               an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param secureNewCardPaymentData type of payment data which will be securely encrypted before sending
     * @param purchaseOptions               options for the purchase process. Use null for no options.
     * @return the result
     */
    public UseCaseResult<PaymentResponse> complete3DSPaymentWithSecureNewCard(
            final FinalisedOrder finalisedOrder,
            final SecureNewCardPaymentData secureNewCardPaymentData,
            final PurchaseOptions purchaseOptions) {

        // The 3DS secure-new-card path shares CompletePaymentWithSecureNewCardJob with the
        // deprecated completePurchaseWithSecureCardPaymentData methods. Only the method called on
        // it differs.
        final CompletePaymentWithSecureNewCardJob cpwsncj =
                serviceLocator.get(CompletePaymentWithSecureNewCardJob.class);
        return new UseCaseResult<>(cpwsncj
                .complete3DSPaymentWithSecureNewCard(
                        finalisedOrder.getFinalisedOrderId(),
                        secureNewCardPaymentData,
                        purchaseOptions
                ));
    }

    /**
     * Attempt to complete a purchase with secure new card payment data that requires 3DS validation by user.
     * This is experimental and requires an implementation that understands this flow in order to complete.
     *
     * @param finalisedOrder               an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param secureNewCardPaymentData data required to purchase with a new card
     * @param purchaseOptions               options for the purchase process. Use null for no options.
     * @param callback                      callback for the result
     */
    public void complete3DSPaymentWithSecureNewCard(
            final FinalisedOrder finalisedOrder,
            final SecureNewCardPaymentData secureNewCardPaymentData,
            final PurchaseOptions purchaseOptions,
            final UseCaseCallback<PaymentResponse> callback) {

        final CompletePaymentWithSecureNewCardJob cpwsncj =
                this.serviceLocator.get(CompletePaymentWithSecureNewCardJob.class);
        // The order ID is read inside the lambda, when the executor runs it; the secure payment
        // data is forwarded unchanged.
        final UseCase<PaymentResponse> uc =
                () -> cpwsncj
                        .complete3DSPaymentWithSecureNewCard(
                                finalisedOrder.getFinalisedOrderId(),
                                secureNewCardPaymentData,
                                purchaseOptions
                        );
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Attempt to complete a purchase with a saved card that requires 3DS validation by user.
     * This is experimental and requires an implementation that understands this flow in order to complete.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary) finaliseOrder}
     * @param savedCardPaymentData        data required to purchase with a saved card
     * @param purchaseOptions          options for the purchase process. Use null for no options.
     * @return the result
     */
    public UseCaseResult<PaymentResponse> complete3DSPaymentWithSavedCard(
            final FinalisedOrder finalisedOrder,
            final SavedCardPaymentData savedCardPaymentData,
            final PurchaseOptions purchaseOptions) {
        // The saved-card data is unpacked into token, security code and email here on the calling
        // thread, so a null savedCardPaymentData throws before the job is called.
        final JobResult<PaymentResponse> result = serviceLocator.get(CompletePurchaseWithSavedCardJob.class)
                .complete3DSPaymentWithSavedCard(finalisedOrder.getFinalisedOrderId(), savedCardPaymentData.getToken(),
                        savedCardPaymentData.getSecurityCode(), savedCardPaymentData.getEmailAddress(), purchaseOptions);
        return new UseCaseResult<>(result);
    }

    /**
     * Attempt to complete a purchase with a saved card that requires 3DS validation by user.
     * This is experimental and requires an implementation that understands this flow in order to complete.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary) finaliseOrder}
     * @param savedCardPaymentData        data required to purchase with a saved card
     * @param purchaseOptions          options for the purchase process. Use null for no options.
     * @param callback                 callback for the result
     */
    public void complete3DSPaymentWithSavedCard(
            final FinalisedOrder finalisedOrder,
            final SavedCardPaymentData savedCardPaymentData,
            final PurchaseOptions purchaseOptions,
            final UseCaseCallback<PaymentResponse> callback) {

        final CompletePurchaseWithSavedCardJob cpwscj =
                this.serviceLocator.get(CompletePurchaseWithSavedCardJob.class);
        // Here the getters run inside the lambda, so a null savedCardPaymentData or finalisedOrder
        // fails only when the executor runs the job.
        final UseCase<PaymentResponse> uc =
                () -> cpwscj
                        .complete3DSPaymentWithSavedCard(
                                finalisedOrder.getFinalisedOrderId(),
                                savedCardPaymentData.getToken(),
                                savedCardPaymentData.getSecurityCode(),
                                savedCardPaymentData.getEmailAddress(),
                                purchaseOptions);
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Attempt to complete a purchase with a saved card that requires 3DS validation by user.
     * This is experimental and requires an implementation that understands this flow in order to complete.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary) finaliseOrder}
     * @param secureSavedCardPaymentData  data required to purchase with a saved card produced by secure libraries
     * @param purchaseOptions          options for the purchase process. Use null for no options.
     * @param callback                 callback for the result
     */
    public void complete3DSPaymentWithSecureSavedCard(
            final FinalisedOrder finalisedOrder,
            final SecureSavedCardPaymentData secureSavedCardPaymentData,
            final PurchaseOptions purchaseOptions,
            final UseCaseCallback<PaymentResponse> callback) {

        final CompletePaymentWithSecureSavedCardJob cpwsscj =
                this.serviceLocator.get(CompletePaymentWithSecureSavedCardJob.class);
        // Secure saved-card data passes only the token and the email; no security code is sent,
        // unlike complete3DSPaymentWithSavedCard. The getters run inside the lambda, when the
        // executor runs it.
        final UseCase<PaymentResponse> uc =
                () -> cpwsscj
                        .complete3DSPaymentWithSecureSavedCard(
                                finalisedOrder.getFinalisedOrderId(),
                                secureSavedCardPaymentData.getToken(),
                                secureSavedCardPaymentData.getEmailAddress(),
                                purchaseOptions);
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Attempt to complete a purchase with a saved card that requires 3DS validation by user.
     * This is experimental and requires an implementation that understands this flow in order to complete.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary) finaliseOrder}
     * @param secureSavedCardPaymentData  data required to purchase with a saved card produced by secure libraries.
     * @param purchaseOptions          options for the purchase process. Use null for no options.
     * @return the result
     */
    public UseCaseResult<PaymentResponse> complete3DSPaymentWithSecureSavedCard(
            final FinalisedOrder finalisedOrder,
            final SecureSavedCardPaymentData secureSavedCardPaymentData,
            final PurchaseOptions purchaseOptions) {
        // Token and email are read on the calling thread. A null secureSavedCardPaymentData throws
        // before the job is called.
        final JobResult<PaymentResponse> result = this.serviceLocator.get(CompletePaymentWithSecureSavedCardJob.class)
                .complete3DSPaymentWithSecureSavedCard(finalisedOrder.getFinalisedOrderId(),
                        secureSavedCardPaymentData.getToken(), secureSavedCardPaymentData.getEmailAddress(),
                        purchaseOptions);
        return new UseCaseResult<>(result);
    }

    /**
     * Attempt to complete a purchase with any existing stored value.
     *
     * @param finalisedOrder an order finalised by the method {@link #finaliseOrder(OrderSummary) finaliseOrder}
     * @param purchaseOptions  options for the purchase process. Use null for no options.
     * @param callback         callback for the result
     */
    public void completePaymentWithStoredValue(
            final FinalisedOrder finalisedOrder,
            final PurchaseOptions purchaseOptions,
            final UseCaseCallback<StoredValuePaymentResponse> callback) {
        // Stored-value payment takes no payment data, only the order ID and options. Its result
        // type is StoredValuePaymentResponse, not Void.
        final CompletePaymentWithStoredValueUseCase cpwsvuc = serviceLocator.get(CompletePaymentWithStoredValueUseCase.class);
        // getFinalisedOrderId() runs inside the lambda, so a null finalisedOrder fails only when
        // the executor runs the job.
        final UseCase<StoredValuePaymentResponse> uc =
                () -> cpwsvuc.completePaymentWithStoredValue(finalisedOrder.getFinalisedOrderId(), purchaseOptions);
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Attempt to complete a purchase with any existing stored value.
     *
     * @param finalisedOrder an order finalised by the method {@link #finaliseOrder(OrderSummary) finaliseOrder}
     * @param purchaseOptions  options for the purchase process. Use null for no options.
     * @return the result
     */
    public UseCaseResult<StoredValuePaymentResponse> completePaymentWithStoredValue(final FinalisedOrder finalisedOrder,
                                                                     final PurchaseOptions purchaseOptions) {
        // Runs on the calling thread; getFinalisedOrderId() is read before the use case is called.
        final CompletePaymentWithStoredValueUseCase cpwsvuc =
                serviceLocator.get(CompletePaymentWithStoredValueUseCase.class);
        return new UseCaseResult<>(cpwsvuc
                .completePaymentWithStoredValue(finalisedOrder.getFinalisedOrderId(), purchaseOptions));
    }

    /**
     * Attempt to complete a purchase with a saved payment data.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param paymentData        data required to purchase with a saved card
     * @param purchaseOptions          options for the purchase process. Use null for no options.
     * @param callback                 callback for the result
     */
    public void completePurchase(
            final FinalisedOrder finalisedOrder,
            final PaymentData paymentData,
            final PurchaseOptions purchaseOptions, 
            final UseCaseCallback<Void> callback) {

        // This is the single-payment path. The generic PaymentData is forwarded as is, and the use
        // case decides how to pay with it.
        final CompletePurchaseUseCase cpuc =
                this.serviceLocator.get(CompletePurchaseUseCase.class);
        final UseCase<Void> uc =
                () -> cpuc
                        .completePurchase(
                                finalisedOrder.getFinalisedOrderId(),
                                paymentData,
                                purchaseOptions);
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Attempt to complete a payment with a saved payment data.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param paymentData        data required to purchase with a saved card
     * @param purchaseOptions          options for the purchase process. Use null for no options.
     * @return the result
     */
    public UseCaseResult<Void> completePurchase(
            final FinalisedOrder finalisedOrder,
            final PaymentData paymentData,
            final PurchaseOptions purchaseOptions) {
        // Same forwarding as the callback variant, but on the calling thread with an eager
        // getFinalisedOrderId().
        final CompletePurchaseUseCase cpuc =
                this.serviceLocator.get(CompletePurchaseUseCase.class);
        return new UseCaseResult<>(
                cpuc
                        .completePurchase(
                                finalisedOrder.getFinalisedOrderId(),
                                paymentData,
                                purchaseOptions));
    }

    /**
     * Attempt to complete a purchase that requires 3DS validation by user.
     * This is experimental and requires an implementation that understands this flow in order to complete.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param paymentData             data required to make the payment
     * @param purchaseOptions          Options for the purchase process. Use null for no options.
     * @param callback                callback for the result
     */
    public void complete3DSPurchase(
            final FinalisedOrder finalisedOrder,
            final PaymentData paymentData,
            final PurchaseOptions purchaseOptions,
            final UseCaseCallback<PaymentResponse> callback) {

        final Complete3DSPurchaseUseCase c3puc =
                serviceLocator.get(Complete3DSPurchaseUseCase.class);
        // finalisedOrder is read inside the lambda; paymentData and purchaseOptions are forwarded
        // unchanged.
        final UseCase<PaymentResponse> uc =
                () -> c3puc
                        .complete3DSPurchase(finalisedOrder.getFinalisedOrderId(), paymentData, purchaseOptions);
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Attempt to complete a purchase that requires 3DS validation by user.
     * This is experimental and requires an implementation that understands this flow in order to complete.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param paymentData             data required to make the payment
     * @param purchaseOptions          Options for the purchase process. Use null for no options.
     * @return the result
     */
    public UseCaseResult<PaymentResponse> complete3DSPurchase(
            final FinalisedOrder finalisedOrder,
            final PaymentData paymentData,
            final PurchaseOptions purchaseOptions) {

        final Complete3DSPurchaseUseCase c3puc =
                serviceLocator.get(Complete3DSPurchaseUseCase.class);
        return new UseCaseResult<>(c3puc
                    .complete3DSPurchase(finalisedOrder.getFinalisedOrderId(), paymentData, purchaseOptions));
    }


    /**
     * Attempt to complete a purchase with two payments.
     *
     * NOTE: ONLY split payments between two GiftAid schemes are supported by calling this method.
     * For GiftAid/Card combination purchases, please use {@link #completePurchase(FinalisedOrder,
     * PaymentData, PurchaseOptions, UseCaseCallback)} instead.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param firstPaymentData        a GiftAid scheme payment data used to purchase with
     * @param firstPaymentAmount The first amount used to make a split payment
     * @param secondPaymentData       a GiftAid scheme payment data used to purchase with
     * @param secondPaymentAmount The second amount used to make a split payment
     * @param purchaseOptions     options for the purchase process. Use null for no options.
     * @param callback            callback for the result
     */
    public void completePurchase(
            final FinalisedOrder finalisedOrder,
            final PaymentData firstPaymentData,
            final long firstPaymentAmount,
            final PaymentData secondPaymentData,
            final long secondPaymentAmount,
            final PurchaseOptions purchaseOptions,
            final UseCaseCallback<Void> callback) {
        // The two amounts are primitive longs, so they cannot be null. They are forwarded
        // unchanged: nothing here checks that they are positive, that they add up to the order
        // total, or that both PaymentData belong to GiftAid schemes as the javadoc requires.
        final CompletePurchaseUseCase cpuc = serviceLocator.get(CompletePurchaseUseCase.class);
        // The first amount pairs with firstPaymentData and the second with secondPaymentData.
        // Swapping either pair would charge the wrong scheme the wrong amount.
        final UseCase<Void> uc = () -> cpuc.completePurchase(
                finalisedOrder.getFinalisedOrderId(),
                firstPaymentData,
                firstPaymentAmount,
                secondPaymentData,
                secondPaymentAmount,
                purchaseOptions);
        this.useCaseExecutor.execute(uc, callback);
    }

    /**
     * Attempt to complete a purchase with two payments.
     *
     * NOTE: ONLY split payments between two GiftAid schemes are supported by calling this method.
     * For GiftAid/Card combination purchases, please use {@link #completePurchase(FinalisedOrder,
     * PaymentData, PurchaseOptions, UseCaseCallback)} instead.
     *
     * @param finalisedOrder         an order finalized by the method {@link #finaliseOrder(OrderSummary)
     *                               finaliseOrder}
     * @param firstPaymentData        a GiftAid scheme payment data used to purchase with
     * @param firstPaymentAmount The first amount used to make a split payment
     * @param secondPaymentData       a GiftAid scheme payment data used to purchase with
     * @param secondPaymentAmount The second amount used to make a split payment
     * @param purchaseOptions     options for the purchase process. Use null for no options.
     * @return the result
     */
    public UseCaseResult<Void> completePurchase(
            final FinalisedOrder finalisedOrder,
            final PaymentData firstPaymentData,
            final long firstPaymentAmount,
            final PaymentData secondPaymentData,
            final long secondPaymentAmount,
            final PurchaseOptions purchaseOptions) {

        // Same pass-through as the callback variant: the amounts and payment data are not
        // validated here, and getFinalisedOrderId() is read on the calling thread.
        final CompletePurchaseUseCase cpuc = serviceLocator.get(CompletePurchaseUseCase.class);
        return new UseCaseResult<>(cpuc.completePurchase(
                finalisedOrder.getFinalisedOrderId(),
                firstPaymentData,
                firstPaymentAmount,
                secondPaymentData,
                secondPaymentAmount,
                purchaseOptions));
    }

    /**
     * Retrieves the user's barcode to be used to pay for boards via Payzone, generated from their UserJwt.
     *
     * @return the result
     */
    public UseCaseResult<String> getPayzoneBarcode() {
        // Runs on the calling thread. Per the javadoc, the String returned is the barcode payload
        // generated from the user's JWT.
        final GeneratePayzonePayloadUseCase gppuc =
                serviceLocator.get(GeneratePayzonePayloadUseCase.class);
        return new UseCaseResult<>(gppuc.generatePayzonePayload());
    }

    /**
     * Retrieves the user's barcode to be used to pay for boards via Payzone, generated from their UserJwt.
     *
     * @param callback callback for the result
     */
    public void getPayzoneBarcode(final UseCaseCallback<String> callback) {
        // The bound method reference resolves GeneratePayzonePayloadUseCase immediately. Only
        // generatePayzonePayload() runs later, inside the executor.
        final UseCase<String> uc = serviceLocator.get(GeneratePayzonePayloadUseCase.class)::generatePayzonePayload;
        useCaseExecutor.execute(uc, callback);
    }
}
