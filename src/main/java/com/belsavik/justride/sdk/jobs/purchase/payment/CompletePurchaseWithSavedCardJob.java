/*
 * Pays for a finalised server order with a card the server has already stored, identified by its
 * token. There are two entry points. completeSavedCardPurchase sends a PurchaseRequestV1 and
 * returns no data. complete3DSPaymentWithSavedCard sends a PurchaseRequestV2 listing the supported
 * 3DS versions and returns a PaymentResponse, which can carry a 3DS 1 challenge. Both follow the
 * same order: prepareForPayment, build the request, initiatePayment in the OrderProgressStore,
 * call MakePurchaseJob, then failPayment or succeedPayment. Both map foreign-domain errors into
 * PurchaseError through getPurchaseError and getHttpError.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV2;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV1;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV2;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCard;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.models.purchase.PaymentResponse;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Completes a payment using a saved card.
 *
 * <p>Action flow:</p>
 * <ul>
 * <li>Verify that there is a valid FinalisedOrder for the given server order Id</li>
 * <li>Mark the payment as pending in the OrderProgressStore</li>
 * <li>If the payment is approved, mark the order as paid, else mark it as failed.</li>
 * </ul>
 */
public class CompletePurchaseWithSavedCardJob {

    @Nonnull
    private final MakePurchaseJob makePurchaseJob;
    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;
    /**
     * Used only by the 3DS path, to read a 3DS 1 challenge out of the V2 response.
     */
    @Nonnull
    private final PurchaseResponseV2Transformer purchaseResponseV2Transformer;
    @Nonnull
    private final PrepareForPaymentJob prepareForPaymentJob;

    /**
     * Stores the collaborators as given, with no null checks.
     */
    public CompletePurchaseWithSavedCardJob(
        @Nonnull final MakePurchaseJob makePurchaseJob,
        @Nonnull final OrderProgressStore orderProgressStore,
        @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
        @Nonnull final PurchaseResponseV2Transformer purchaseResponseV2Transformer,
        @Nonnull final PrepareForPaymentJob prepareForPaymentJob) {

        this.makePurchaseJob = makePurchaseJob;
        this.orderProgressStore = orderProgressStore;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.purchaseResponseV2Transformer = purchaseResponseV2Transformer;
        this.prepareForPaymentJob = prepareForPaymentJob;
    }

    /**
     * Complete a payment for an order using a saved Card.
     *
     * @param serverOrderId
     * @param paymentData Stored card details that will be used for authorising the payment.
     * @param purchaseOptions Options to override defaults for the purchase
     * @return {@link JobResult}. Returns a {@link PurchaseError} on failure.
     */
    @Deprecated
    @Nonnull
    public JobResult<Void> completeSavedCardPurchase(
        @Nonnull final String serverOrderId,
        @Nonnull final SavedCardPaymentData paymentData,
        @Nullable final PurchaseOptions purchaseOptions) {

        // Checks the order and gathers the order, login status and app id. On failure, nothing is
        // recorded in the store.
        final JobResult<PaymentVariables> prepareForPaymentJobResult =
            prepareForPaymentJob.prepareForPayment(
                serverOrderId,
                paymentData,
                purchaseOptions);

        if (prepareForPaymentJobResult.hasFailed()) {
            return notifyErrorV1(prepareForPaymentJobResult.getFailure());
        }

        final PaymentVariables paymentVariables =
            prepareForPaymentJobResult.getSuccess();
        final FinalisedOrderInternal order =
            paymentVariables.getFinalisedOrderInternal();

        // The request, including its fresh UUID reference, is built before the store is touched.
        // If initiatePayment then fails, the request is simply dropped.
        final PurchaseRequestV1 purchaseRequest = buildPurchaseRequestV1(
            order,
            paymentVariables.getLoginStatus(),
            paymentVariables.getAppId(),
            purchaseOptions,
            paymentData);

        // add a payment for the order to the store, without actually executing payment at this point
        final JobResult<Void> initiatePaymentJobResult =
            orderProgressStore.initiatePayment(serverOrderId);

        // A store failure goes back unchanged, and no purchase is attempted.
        if (initiatePaymentJobResult.hasFailed()) {
            return initiatePaymentJobResult;
        }

        // The first line item's sub-brand selects the server path; an empty line item list throws
        // here.
        final JobResult<PurchaseResponseV1> purchaseJobResult =
            makePurchaseJob.purchaseV1(order.getLineItems().get(0).getProduct().getSubBrandId(), purchaseRequest);

        // If the job has failed, mark the payment as a failure and return the error to the app.
        if (purchaseJobResult.hasFailed()) {
            // Closes the payment added by initiatePayment as failed, before the mapped error is
            // returned.
            orderProgressStore.failPayment(serverOrderId);

            return notifyHttpErrorV1(purchaseJobResult.getFailure());
        }

        orderProgressStore.succeedPayment(serverOrderId);

        // Success carries neither a value nor a failure.
        return new JobResult<>(null, null);
    }

    /**
     * Completes a payment for an order using a saved card, returning the outcome together with
     * any three DS 1 challenge.
     *
     * @param serverOrderId The UUID of the server order.
     * @param token The token of the saved card
     * @param securityCode The optional security code of the saved card
     * @param emailAddress The optional email address to be used for receipt
     * @param purchaseOptions Options to override defaults for the purchase
     * @return A PaymentResponse
     */
    @Deprecated
    @Nonnull
    public JobResult<PaymentResponse> complete3DSPaymentWithSavedCard(
        @Nonnull final String serverOrderId,
        @Nonnull final String token,
        @Nullable final String securityCode,
        @Nullable final String emailAddress,
        @Nullable final PurchaseOptions purchaseOptions) {

        // Packs the separate arguments into a SavedCardPaymentData so that prepareForPayment gets
        // the same kind of input as in the V1 path. The same token, security code and email are
        // also passed straight to buildPurchaseRequestV2.
        final SavedCardPaymentData paymentData =
            new SavedCardPaymentData.Builder()
                .setSecurityCode(securityCode)
                .setToken(token)
                .setEmailAddress(emailAddress)
                .build();

        final JobResult<PaymentVariables> prepareForPaymentJobResult =
            prepareForPaymentJob.prepareForPayment(
                serverOrderId,
                paymentData,
                purchaseOptions);

        if (prepareForPaymentJobResult.hasFailed()) {
            // notifyErrorV2 applies the same mapping as the V1 path, typed for a PaymentResponse
            // result.
            return notifyErrorV2(prepareForPaymentJobResult.getFailure());
        }

        final PaymentVariables paymentVariables =
            prepareForPaymentJobResult.getSuccess();
        final FinalisedOrderInternal order =
            paymentVariables.getFinalisedOrderInternal();

        final PurchaseRequestV2 purchaseRequest = buildPurchaseRequestV2(
            order,
            paymentVariables.getLoginStatus(),
            paymentVariables.getAppId(),
            purchaseOptions,
            token,
            securityCode,
            emailAddress);

        // add a payment for the order to the store, without actually executing payment at this point
        final JobResult<Void> initiatePaymentJobResult =
            orderProgressStore.initiatePayment(serverOrderId);

        if (initiatePaymentJobResult.hasFailed()) {
            // The result types differ, so the store's failure object is re-wrapped, unchanged, in
            // a JobResult of PaymentResponse.
            return new JobResult<>(null, initiatePaymentJobResult.getFailure());
        }

        // Sent to the V2 purchase endpoint; the sub-brand comes from the first line item, as in
        // the V1 path.
        final JobResult<PurchaseResponseV2> purchaseJobResult =
            makePurchaseJob.purchaseV2(order.getLineItems().get(0).getProduct().getSubBrandId(), purchaseRequest);

        // If the job has failed, mark the payment as a failure and return the error to the app.
        if (purchaseJobResult.hasFailed()) {
            orderProgressStore.failPayment(serverOrderId);

            return notifyHttpErrorV2(purchaseJobResult.getFailure());
        }
        // Success is recorded whenever purchaseV2 returns without failure. The outcome inside the
        // response is not checked here; it is handed to the caller in the PaymentResponse.
        orderProgressStore.succeedPayment(serverOrderId);

        final PurchaseResponseV2 purchaseResponse = purchaseJobResult.getSuccess();

        // Combines the server outcome, the purchase id, the merchant reference derived from the
        // response, and any 3DS 1 challenge the transformer extracts.
        final PaymentResponse paymentResponse = new PaymentResponse(
            purchaseResponse.getOutcome(),
            purchaseResponse.getPurchaseId(),
            PurchaseUtils.getMerchantReference(purchaseResponse),
            purchaseResponseV2Transformer.transformToThreeDS1Challenge(purchaseResponse));
        return new JobResult<>(paymentResponse, null);
    }

    /**
     * Builds the V1 request for the saved card. Stations, email and amount are handled exactly as
     * in the new-card job, but the payment entry holds the token and security code instead of full
     * card details.
     */
    @Nonnull
    private PurchaseRequestV1 buildPurchaseRequestV1(
        @Nonnull final FinalisedOrderInternal order,
        @Nonnull final LoginStatus status,
        @Nonnull final String appDeviceId,
        @Nullable final PurchaseOptions purchaseOptions,
        @Nonnull final SavedCardPaymentData paymentData) {

        final SavedCard savedCard =
            new SavedCard(paymentData.getToken(), paymentData.getSecurityCode());

        final Station fromStation = order.getOriginStation();
        final Station toStation = order.getDestinationStation();

        final Integer fromStationId;
        final Integer toStationId;

        final String emailAddress;

        // Both station ids are null unless both stations are present.
        if (fromStation == null || toStation == null) {
            fromStationId = null;
            toStationId = null;
        } else {
            fromStationId = order.getOriginStation().getStationId();
            toStationId = order.getDestinationStation().getStationId();
        }

        // Only guests send the email from the payment data; logged-in users send null and are
        // known by account id.
        if (!status.isLoggedIn()) {
            emailAddress = paymentData.getEmailAddress();
        } else {
            emailAddress = null;
        }

        // The whole paymentDue is charged to the saved card, and each call gets a new UUID as its
        // request reference.
        return new PurchaseRequestV1Builder()
            .setUserIdentity(appDeviceId, PurchaseUtils.getAccountIdNullSafe(status))
            .setRequestReference(platformUUIDGenerator.generateUUID())
            .setAmount(order.getPaymentDue())
            .setProducts(
                fromStationId,
                toStationId,
                order.getLineItems(),
                emailAddress,
                PurchaseUtils.getEffectivePurchaseDateUTC(purchaseOptions))
            .addSavedCard(order.getPaymentDue(), savedCard)
            .build();
    }

    /**
     * Builds the V2 request. It takes the token, security code and email as separate arguments
     * rather than reading them from a SavedCardPaymentData.
     */
    @Nonnull
    private PurchaseRequestV2 buildPurchaseRequestV2(
        @Nonnull final FinalisedOrderInternal order,
        @Nonnull final LoginStatus status,
        @Nonnull final String appDeviceId,
        @Nullable final PurchaseOptions purchaseOptions,
        @Nonnull final String token,
        @Nullable final String securityCode,
        @Nullable final String emailAddress) {

        final SavedCard savedCard = new SavedCard(token, securityCode);

        final Integer fromStationId;
        final Integer toStationId;
        final String effectiveEmailAddress;

        // Both station ids are null unless both stations are present.
        if (order.getOriginStation() == null || order.getDestinationStation() == null) {
            fromStationId = null;
            toStationId = null;
        } else {
            fromStationId = order.getOriginStation().getStationId();
            toStationId = order.getDestinationStation().getStationId();
        }

        // The email supplied by the caller is dropped for logged-in users.
        if (!status.isLoggedIn()) {
            effectiveEmailAddress = emailAddress;
        } else {
            effectiveEmailAddress = null;
        }

        // The auth request carries the full paymentDue, the saved card, a fresh UUID, the app id,
        // the account id and the 3DS versions taken from the purchase options. The empty string is
        // passed through as given.
        return new PurchaseRequestV2Builder()
            .setAuthRequestForSavedCard(
                order.getPaymentDue(),
                "",
                savedCard,
                platformUUIDGenerator.generateUUID(),
                appDeviceId,
                PurchaseUtils.getAccountIdNullSafe(status),
                PurchaseUtils.getSupported3DSVersions(purchaseOptions))
            .setProducts(
                fromStationId,
                toStationId,
                order.getLineItems(),
                effectiveEmailAddress,
                PurchaseUtils.getEffectivePurchaseDateUTC(purchaseOptions))
            .build();
    }

    /**
     * The V1 and V2 notify helpers map errors identically and differ only in the result type they
     * wrap the error in.
     */
    @Nonnull
    private JobResult<Void> notifyErrorV1(@Nonnull final Error error) {
        final Error purchaseError = getPurchaseError(error);
        return new JobResult<>(null, purchaseError);
    }

    @Nonnull
    private JobResult<Void> notifyHttpErrorV1(@Nonnull final Error error) {
        final Error httpError = getHttpError(error);
        return new JobResult<>(null, httpError);
    }

    @Nonnull
    private JobResult<PaymentResponse> notifyErrorV2(@Nonnull final Error error) {
        final Error purchaseError = getPurchaseError(error);
        return new JobResult<>(null, purchaseError);
    }

    @Nonnull
    private JobResult<PaymentResponse> notifyHttpErrorV2(@Nonnull final Error error) {
        final Error httpError = getHttpError(error);
        return new JobResult<>(null, httpError);
    }

    /**
     * Errors outside the "purchase" domain become a CODE_UNEXPECTED_ERROR PurchaseError, with the
     * original attached; purchase-domain errors are returned unchanged.
     */
    @Nonnull
    private Error getPurchaseError(@Nonnull final Error error) {
        if (!error.getDomain().equals("purchase")) {
            return new PurchaseError(PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", error);
        }
        return error;
    }

    /**
     * Applies the same domain test, but labels foreign errors CODE_UNDERLYING_NETWORK_ERROR. It is
     * used for failures of the purchase call itself.
     */
    @Nonnull
    private Error getHttpError(@Nonnull final Error error) {
        if (!error.getDomain().equals("purchase")) {
            return new PurchaseError(
                Error.CODE_UNDERLYING_NETWORK_ERROR,
                "Underlying network error.",
                error);
        }
        return error;
    }
}
