/*
 * Pays a finalised order from the logged-in user's stored value account. PrepareForPaymentJob
 * first checks the purchase and loads the order, login status and app ID. Local checks then refuse
 * guests and orders with no stored value option, and the request is built. OrderProgressStore
 * marks the order in progress before MakePurchaseJob sends the request, then marks it failed or
 * succeeded, so a second call for the same order is refused meanwhile and after success. Every
 * failure comes back in the JobResult as a purchase-domain error, not as an exception.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.justride.sdk.internal.models.purchase.StoredValuePurchaseRequest;
import com.belsavik.justride.sdk.internal.models.purchase.StoredValuePurchaseResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.purchase.get.LineItemSummaryListFactory;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.StoredValuePaymentResponse;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Pays a finalised order from the logged-in user's stored value account; the payment server
 * decides whether the balance covers it.
 */
public class CompletePaymentWithStoredValueUseCase {

    @Nonnull
    private final PrepareForPaymentJob prepareForPaymentJob;
    @Nonnull
    private final MakePurchaseJob makePurchaseJob;
    /**
     * Keyed by finalised order ID, so calls on this instance for the same order exclude one
     * another.
     */
    @Nonnull
    private final OrderProgressStore orderProgressStore;

    public CompletePaymentWithStoredValueUseCase(
            @Nonnull final PrepareForPaymentJob prepareForPaymentJob,
            @Nonnull final MakePurchaseJob makePurchaseJob,
            @Nonnull final OrderProgressStore orderProgressStore) {
        this.prepareForPaymentJob = prepareForPaymentJob;
        this.makePurchaseJob = makePurchaseJob;
        this.orderProgressStore = orderProgressStore;
    }

    @Nonnull
    public JobResult<StoredValuePaymentResponse> completePaymentWithStoredValue(
            @Nonnull final String finalisedOrderId,
            @Nullable final PurchaseOptions purchaseOptions) {
        // Preparation checks the purchase mode and entitlements and loads the cached order. Its
        // errors pass through notifyError, which keeps purchase-domain errors and wraps any
        // others.
        final JobResult<PaymentVariables> prepareResult =
                prepareForPaymentJob.prepareForStoredValuePayment(finalisedOrderId, purchaseOptions);
        if (prepareResult.hasFailed()) {
            return notifyError(prepareResult.getFailure());
        }

        final PaymentVariables paymentVariables = prepareResult.getSuccess();
        final FinalisedOrderInternal finalisedOrder = paymentVariables.getFinalisedOrderInternal();
        final String accountId = PurchaseUtils.getAccountIdNullSafe(paymentVariables.getLoginStatus());
        // A null account ID means no logged-in user. Stored value preparation lets guests through,
        // so this is where they are refused.
        if (accountId == null) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_STORED_VALUE_USER_NOT_LOGGED_IN,
                    "Paying with stored value needs a logged-in user."));
        }
        // Like the checks above, this runs before anything is marked in progress, so a refused
        // order leaves the progress store untouched.
        if (!finalisedOrder.getPaymentOptions().supportsStoredValue()) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_STORED_VALUE_NOT_SUPPORTED,
                    "This order cannot be paid with stored value."));
        }

        // Station IDs go only as a pair.
        Integer originStationId = null;
        // Example: an order with an origin but no destination sends both IDs as null.
        Integer destinationStationId = null;
        if (finalisedOrder.getOriginStation() != null && finalisedOrder.getDestinationStation() != null) {
            originStationId = finalisedOrder.getOriginStation().getStationId();
            destinationStationId = finalisedOrder.getDestinationStation().getStationId();
        }

        // The finalised order's ID is the request reference, so the server can tell a repeat of
        // the same payment.
        final StoredValuePurchaseRequest request = new StoredValuePurchaseRequest(
                finalisedOrderId,
                new UserIdentity(paymentVariables.getAppId(), accountId),
                finalisedOrder.getPaymentDue(),
                originStationId,
                destinationStationId,
                new LineItemSummaryListFactory().create(finalisedOrder.getLineItems()),
                PurchaseUtils.getEffectivePurchaseDateUTC(purchaseOptions));

        // This must come after every check that can return early and before the server call. Once
        // the order is in progress, each later exit marks it failed or succeeded, so it is not
        // left blocked. The store's error is already a purchase error and is returned without
        // wrapping.
        final JobResult<Void> initiateResult = orderProgressStore.initiatePayment(finalisedOrderId);
        if (initiateResult.hasFailed()) {
            return new JobResult<>(null, initiateResult.getFailure());
        }

        // The sub-brand is the same on all line items, so the first one's is taken.
        final JobResult<StoredValuePurchaseResponse> purchaseResult = makePurchaseJob.storedValuePurchase(
                finalisedOrder.getLineItems().get(0).getProduct().getSubBrandId(), request);
        // The call itself failed. The order is marked failed first so it can be tried again, and
        // then the error is wrapped as a network error unless it is already in the purchase
        // domain.
        if (purchaseResult.hasFailed()) {
            orderProgressStore.failPayment(finalisedOrderId);
            return notifyHttpError(purchaseResult.getFailure());
        }

        final StoredValuePurchaseResponse response = purchaseResult.getSuccess();
        // A response can arrive and still refuse the payment. Any non-empty error text counts as a
        // failure, marks the order failed and becomes the message of CODE_FAILED_MAKING_PAYMENT.
        if (StringUtils.isNotEmpty(response.getError())) {
            orderProgressStore.failPayment(finalisedOrderId);
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_FAILED_MAKING_PAYMENT, response.getError()));
        }

        // Marked only after the response has been checked, so a later call for this order gets the
        // already-paid error.
        orderProgressStore.succeedPayment(finalisedOrderId);

        // The remaining balance is reported only when the server gives both the amount and the
        // currency; otherwise it is null.
        final Money balance = response.getBalance() != null && response.getCurrencyCode() != null
                ? new Money(response.getBalance(), response.getCurrencyCode())
                : null;
        return new JobResult<>(
                new StoredValuePaymentResponse(response.getOutcome(), response.getPurchaseId(), balance),
                null);
    }

    /**
     * Errors from any other domain become an unexpected-error purchase error with the original as
     * cause, so callers only see purchase-domain codes.
     */
    @Nonnull
    private JobResult<StoredValuePaymentResponse> notifyError(@Nonnull final Error error) {
        if (!error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", error));
        }
        return new JobResult<>(null, error);
    }

    /**
     * The same rule as notifyError, used for the server call, except that a foreign-domain error
     * gets the underlying network error code, still keeping the original as cause.
     */
    @Nonnull
    private JobResult<StoredValuePaymentResponse> notifyHttpError(@Nonnull final Error error) {
        if (!error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
            return new JobResult<>(null, new PurchaseError(
                    Error.CODE_UNDERLYING_NETWORK_ERROR, "Underlying network error.", error));
        }
        return new JobResult<>(null, error);
    }
}
