/*
 * Public entry points for stored-value operations: reading stored-value and top-up info,
 * completing a top-up with card payment data, requesting an external top-up, and fetching an
 * InCommBarcode payload. Most operations come as a pair. A blocking form runs the use case
 * synchronously on the caller's thread and wraps its result in a UseCaseResult. A callback form
 * hands a UseCase and the callback to the shared UseCaseExecutor. Both forms resolve their use
 * case from the ServiceLocator on every call, and nothing is cached in fields.
 */
package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.storedvalue.AndroidGetTopUpInfoByIdUseCase;
import com.belsavik.justride.sdk.jobs.storedvalue.CompleteTopUpDeprecatedUseCase;
import com.belsavik.justride.sdk.jobs.storedvalue.CompleteTopUpUseCase;
import com.belsavik.justride.sdk.jobs.storedvalue.GetExternalTopUpRequestUseCase;
import com.belsavik.justride.sdk.jobs.storedvalue.GetInCommBarcodePayloadUseCase;
import com.belsavik.justride.sdk.jobs.storedvalue.GetStoredValueInfoUseCase;
import com.belsavik.justride.sdk.jobs.storedvalue.GetTopUpInfoUseCase;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.models.storedvalue.ExternalTopUpRequest;
import com.belsavik.justride.sdk.models.storedvalue.InCommBarcode;
import com.belsavik.justride.sdk.models.storedvalue.StoredValueInfo;
import com.belsavik.justride.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.justride.sdk.models.storedvalue.TopUpResponse;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

/**
 * The constructor is package-private, so instances are built inside the sdk package and keep the
 * locator and executor references they are given.
 */
public class StoredValueUseCases {

    private final ServiceLocator serviceLocator;
    /**
     * Runs the UseCase instances built by the callback variants and delivers their results to the
     * supplied UseCaseCallback.
     */
    private final UseCaseExecutor useCaseExecutor;

    StoredValueUseCases(ServiceLocator serviceLocator, UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * The use case runs synchronously on the calling thread, and its returned result is wrapped in
     * a UseCaseResult without further checks.
     */
    public UseCaseResult<StoredValueInfo> getStoredValueInfo() {
        GetStoredValueInfoUseCase getStoredValueInfoUseCase =
                serviceLocator.get(GetStoredValueInfoUseCase.class);
        return new UseCaseResult<>(getStoredValueInfoUseCase.getStoredValueInfo());
    }

    /**
     * The lookup happens now on the calling thread; the method reference defers the
     * getStoredValueInfo call until the executor runs it.
     */
    public void getStoredValueInfo(final UseCaseCallback<StoredValueInfo> callback) {
        GetStoredValueInfoUseCase getStoredValueInfoUseCase =
                serviceLocator.get(GetStoredValueInfoUseCase.class);
        useCaseExecutor.execute(getStoredValueInfoUseCase::getStoredValueInfo, callback);
    }

    public UseCaseResult<TopUpInfo> getTopUpInfo() {
        GetTopUpInfoUseCase getTopUpInfoUseCase =
                serviceLocator.get(GetTopUpInfoUseCase.class);
        return new UseCaseResult<>(getTopUpInfoUseCase.getTopUpInfo());
    }

    public void getTopUpInfo(final UseCaseCallback<TopUpInfo> callback) {
        // A method reference evaluates its receiver when the reference is created. So the locator
        // lookup runs here, not when the executor later calls getTopUpInfo, and a null lookup
        // result would throw here as well.
        UseCase<TopUpInfo> useCase =
                serviceLocator.get(GetTopUpInfoUseCase.class)
                        ::getTopUpInfo;
        useCaseExecutor.execute(useCase, callback);
    }

    /**
     * @deprecated Please use the {@link #completeTopUp(PaymentData, long, String, PurchaseOptions)}
     *         method instead.
     */
    @Deprecated
    public UseCaseResult<TopUpResponse> completeTopUpWithNewCard(NewCardPaymentData paymentData,
            long price,
            String topUpId,
            PurchaseOptions purchaseOptions) {
        // Delegates unchanged to the deprecated use case; only the non-deprecated completeTopUp
        // path uses CompleteTopUpUseCase.
        CompleteTopUpDeprecatedUseCase completeTopUpDeprecatedUseCase =
                serviceLocator.get(CompleteTopUpDeprecatedUseCase.class);
        return new UseCaseResult<>(completeTopUpDeprecatedUseCase.completeTopUpWithNewCard(
                paymentData,
                price,
                topUpId,
                purchaseOptions));
    }

    /**
     * @deprecated Please use the
     *         {@link #completeTopUp(PaymentData, long, String, PurchaseOptions, UseCaseCallback)}
     *         method instead.
     */
    @Deprecated
    public void completeTopUpWithNewCard(NewCardPaymentData paymentData,
            long price,
            String topUpId,
            PurchaseOptions purchaseOptions,
            UseCaseCallback<TopUpResponse> callback) {
        CompleteTopUpDeprecatedUseCase completeTopUpDeprecatedUseCase =
                serviceLocator.get(CompleteTopUpDeprecatedUseCase.class);
        // The lambda captures the four arguments as effectively final values; the completion
        // itself happens only when the executor invokes it.
        UseCase<TopUpResponse> useCase = () -> completeTopUpDeprecatedUseCase.completeTopUpWithNewCard(paymentData, price, topUpId, purchaseOptions);

        useCaseExecutor.execute(useCase, callback);
    }

    /**
     * @deprecated Please use the {@link #completeTopUp(PaymentData, long, String, PurchaseOptions)}
     *         method instead.
     */
    @Deprecated
    public UseCaseResult<TopUpResponse> completeTopUpWithSavedCard(SavedCardPaymentData savedCardPaymentData,
            long price,
            String topUpId,
            PurchaseOptions purchaseOptions) {
        // Unpacks the saved card into its token and security code here, at call time, then passes
        // them with price, topUpId and purchaseOptions to the deprecated use case. A null
        // savedCardPaymentData fails with a NullPointerException on getToken.
        return new UseCaseResult<>(serviceLocator.get(CompleteTopUpDeprecatedUseCase.class)
                .completeTopUpWithSavedCard(
                        savedCardPaymentData.getToken(),
                        savedCardPaymentData.getSecurityCode(),
                        price,
                        topUpId,
                        purchaseOptions
                ));
    }

    /**
     * @deprecated Please use the
     *         {@link #completeTopUp(PaymentData, long, String, PurchaseOptions, UseCaseCallback)}
     *         method instead.
     */
    @Deprecated
    public void completeTopUpWithSavedCard(SavedCardPaymentData savedCardPaymentData,
            long price,
            String topUpId,
            PurchaseOptions purchaseOptions,
            UseCaseCallback<TopUpResponse> callback) {
        CompleteTopUpDeprecatedUseCase completeTopUpDeprecatedUseCase = serviceLocator.get(
                CompleteTopUpDeprecatedUseCase.class);
        // Unlike the blocking form, getToken and getSecurityCode are called inside the lambda.
        // They are therefore read when the executor runs it, and a null savedCardPaymentData
        // surfaces at that point rather than on this call.
        UseCase<TopUpResponse> useCase =
                () -> completeTopUpDeprecatedUseCase.completeTopUpWithSavedCard(
                        savedCardPaymentData.getToken(),
                        savedCardPaymentData.getSecurityCode(),
                        price,
                        topUpId,
                        purchaseOptions
                );
        useCaseExecutor.execute(useCase, callback);
    }

    /**
     * @deprecated Please use the {@link #completeTopUp(PaymentData, long, String, PurchaseOptions)}
     *         method instead.
     */
    @Deprecated
    public UseCaseResult<TopUpResponse> completeTopUpWithSecureNewCard(
            SecureNewCardPaymentData paymentData,
            long price,
            String topUpId,
            PurchaseOptions purchaseOptions) {
        // The secure variants pass the payment object through whole; only the saved-card variants
        // unpack fields first.
        return new UseCaseResult<>(serviceLocator.get(CompleteTopUpDeprecatedUseCase.class)
                .completeTopUpWithSecureNewCard(
                        paymentData,
                        price,
                        topUpId,
                        purchaseOptions
                ));
    }

    /**
     * @deprecated Please use the
     *         {@link #completeTopUp(PaymentData, long, String, PurchaseOptions, UseCaseCallback)}
     *         method instead.
     */
    @Deprecated
    public void completeTopUpWithSecureNewCard(SecureNewCardPaymentData paymentData,
            long price,
            String topUpId,
            PurchaseOptions purchaseOptions,
            UseCaseCallback<TopUpResponse> callback) {
        CompleteTopUpDeprecatedUseCase completeTopUpDeprecatedUseCase =
                serviceLocator.get(CompleteTopUpDeprecatedUseCase.class);
        // Same deferral as the other callback forms: only the locator lookup happens before
        // execute is called.
        UseCase<TopUpResponse> useCase =
                () -> completeTopUpDeprecatedUseCase.completeTopUpWithSecureNewCard(
                        paymentData,
                        price,
                        topUpId,
                        purchaseOptions
                );
        useCaseExecutor.execute(useCase, callback);
    }

    /**
     * @deprecated Please use the {@link #completeTopUp(PaymentData, long, String, PurchaseOptions)}
     *         method instead.
     */
    @Deprecated
    public UseCaseResult<TopUpResponse> completeTopUpWithSecureSavedCard(
            SecureSavedCardPaymentData paymentData,
            long price,
            String topUpId,
            PurchaseOptions purchaseOptions) {
        return new UseCaseResult<>(serviceLocator.get(CompleteTopUpDeprecatedUseCase.class)
                .completeTopUpWithSecureSavedCard(
                        paymentData,
                        price,
                        topUpId,
                        purchaseOptions
                ));
    }

    /**
     * @deprecated Please use the
     *         {@link #completeTopUp(PaymentData, long, String, PurchaseOptions, UseCaseCallback)}
     *         method instead.
     */
    @Deprecated
    public void completeTopUpWithSecureSavedCard(SecureSavedCardPaymentData paymentData,
            long price,
            String topUpId,
            PurchaseOptions purchaseOptions,
            final UseCaseCallback<TopUpResponse> callback) {
        CompleteTopUpDeprecatedUseCase completeTopUpDeprecatedUseCase =
                serviceLocator.get(CompleteTopUpDeprecatedUseCase.class);
        // The use case is resolved before the lambda is built, so every run of this lambda uses
        // that same CompleteTopUpDeprecatedUseCase instance.
        UseCase<TopUpResponse> useCase =
                () -> completeTopUpDeprecatedUseCase.completeTopUpWithSecureSavedCard(
                        paymentData,
                        price,
                        topUpId,
                        purchaseOptions
                );
        useCaseExecutor.execute(useCase, callback);
    }

    /**
     * Passes paymentSessionId and amount straight to the use case; this method does not check
     * either value.
     */
    public UseCaseResult<ExternalTopUpRequest> getExternalTopUpRequest(String paymentSessionId,
            long amount) {
        GetExternalTopUpRequestUseCase getExternalTopUpRequestUseCase =
                serviceLocator.get(GetExternalTopUpRequestUseCase.class);
        return new UseCaseResult<>(
                getExternalTopUpRequestUseCase.getExternalTopUpRequest(
                        paymentSessionId,
                        amount
                ));
    }

    /**
     * Callback counterpart of the method above. The request is built inside the lambda when the
     * executor runs it.
     */
    public void getExternalTopUpRequest(String paymentSessionId,
            long amount,
            final UseCaseCallback<ExternalTopUpRequest> callback) {
        GetExternalTopUpRequestUseCase getExternalTopUpRequestUseCase = serviceLocator.get(
                GetExternalTopUpRequestUseCase.class);
        UseCase<ExternalTopUpRequest> useCase = () -> getExternalTopUpRequestUseCase.getExternalTopUpRequest(
                paymentSessionId,
                amount
        );
        useCaseExecutor.execute(useCase, callback);
    }

    /**
     * Returns the use case result for the given paymentSessionId, wrapped as
     * UseCaseResult<InCommBarcode>. The same kind of session id is also the input to
     * getExternalTopUpRequest and getTopUpInfoById.
     */
    public UseCaseResult<InCommBarcode> getInCommBarcode(String paymentSessionId) {
        GetInCommBarcodePayloadUseCase getInCommBarcodePayload =
                serviceLocator.get(GetInCommBarcodePayloadUseCase.class);
        return new UseCaseResult<>(
                getInCommBarcodePayload.getInCommBarcodePayload(
                        paymentSessionId
                ));
    }

    /**
     * The use case is resolved on the calling thread; the lambda only carries paymentSessionId to
     * the executor.
     */
    public void getInCommBarcode(String paymentSessionId,
            UseCaseCallback<InCommBarcode> callback) {
        GetInCommBarcodePayloadUseCase getInCommBarcodePayload = serviceLocator.get(
                GetInCommBarcodePayloadUseCase.class);
        UseCase<InCommBarcode> useCase = () -> getInCommBarcodePayload.getInCommBarcodePayload(
                paymentSessionId
        );
        useCaseExecutor.execute(useCase, callback);
    }

    /**
     * Takes any PaymentData in place of the four card-specific deprecated variants above, and
     * forwards it unchanged to CompleteTopUpUseCase.
     */
    public UseCaseResult<TopUpResponse> completeTopUp(
            PaymentData paymentData,
            long price,
            String topUpId,
            PurchaseOptions purchaseOptions) {
        return new UseCaseResult<>(serviceLocator.get(CompleteTopUpUseCase.class)
                .completeTopUp(paymentData, price, topUpId, purchaseOptions));
    }

    /**
     * Callback form of completeTopUp: the lookup is eager, and the completion is deferred to the
     * executor.
     */
    public void completeTopUp(PaymentData paymentData,
            long price,
            String topUpId,
            PurchaseOptions purchaseOptions,
            UseCaseCallback<TopUpResponse> callback) {
        CompleteTopUpUseCase completeTopUpUseCase = serviceLocator.get(
                CompleteTopUpUseCase.class);
        UseCase<TopUpResponse> useCase =
                () -> completeTopUpUseCase.completeTopUp(
                        paymentData,
                        price,
                        topUpId,
                        purchaseOptions
                );
        useCaseExecutor.execute(useCase, callback);
    }

    /**
     * Resolves AndroidGetTopUpInfoByIdUseCase rather than GetTopUpInfoUseCase and returns its
     * result for the given payment session, synchronously on the calling thread.
     */
    public UseCaseResult<TopUpInfo> getTopUpInfoById(String paymentSessionId) {
        return new UseCaseResult<>(serviceLocator.get(AndroidGetTopUpInfoByIdUseCase.class)
                .getTopUpInfoById(paymentSessionId));
    }
}
