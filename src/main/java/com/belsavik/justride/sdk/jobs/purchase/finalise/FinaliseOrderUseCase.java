/*
 * Turns a cached order into a finalised order ready for payment. getFinalisedOrder runs a fixed
 * chain: check the SDK purchase mode, look the order up, build and total its line items, then
 * fetch login status, the fee, the payment account ID and its payment options, stopping at the
 * first failure. Each failure becomes a result through one of three private helpers, which differ
 * in how they wrap a cause. Only a fully successful run stores the result in the finalised orders
 * cache.
 */
package com.belsavik.justride.sdk.jobs.purchase.finalise;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.internal.models.purchase.Order;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.purchase.get.GetAccountIdForPaymentsJob;
import com.belsavik.justride.sdk.jobs.purchase.get.GetFeeJob;
import com.belsavik.justride.sdk.jobs.purchase.get.GetPaymentOptionsJob;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentOptionsInternalFactory;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.LineItem;
import com.belsavik.justride.sdk.models.purchase.OrderSummary;
import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.state.FinalisedOrdersCache;
import com.belsavik.justride.sdk.state.OrdersCache;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Makes a cached order ready to pay: prices it, adds the broker's transaction fee and the user's
 * payment options, and caches it as a finalised order under a new UUID.
 */
public class FinaliseOrderUseCase {

    @Nonnull
    private final GetFeeJob.Factory getFeeJobFactory;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob;
    @Nonnull
    private final GetPaymentOptionsJob getPaymentOptionsJob;
    @Nonnull
    private final FinalisedOrdersCache finalisedOrdersCache;
    @Nonnull
    private final LineItemListFactory lineItemListFactory;
    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull
    private final PaymentOptionsInternalFactory paymentOptionsInternalFactory;

    public FinaliseOrderUseCase(
            @Nonnull final GetFeeJob.Factory getFeeJobFactory,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob,
            @Nonnull final GetPaymentOptionsJob getPaymentOptionsJob,
            @Nonnull final FinalisedOrdersCache finalisedOrdersCache,
            @Nonnull final LineItemListFactory lineItemListFactory,
            @Nonnull final OrdersCache ordersCache,
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
            @Nonnull final PaymentOptionsInternalFactory paymentOptionsInternalFactory) {
        this.getFeeJobFactory = getFeeJobFactory;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getAccountIdForPaymentsJob = getAccountIdForPaymentsJob;
        this.getPaymentOptionsJob = getPaymentOptionsJob;
        this.finalisedOrdersCache = finalisedOrdersCache;
        this.lineItemListFactory = lineItemListFactory;
        this.ordersCache = ordersCache;
        this.purchaseModes = purchaseModes;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.paymentOptionsInternalFactory = paymentOptionsInternalFactory;
    }

    /**
     * The order is read from the cache by the summary's order ID, so the summary's own line
     * items and totals are not trusted. The payment due is the total price plus the fee.
     */
    @Nonnull
    public JobResult<FinalisedOrderInternal> getFinalisedOrder(@Nullable final OrderSummary orderSummary) {
        // The mode check comes first, so with the mode off nothing is read from the cache and no
        // server is called.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page for information about this error.");
        }

        // A null summary and an ID the cache does not hold both end as CODE_ORDER_NOT_FOUND.
        final Order order = orderSummary == null ? null : ordersCache.getOrderById(orderSummary.getOrderId());
        if (order == null) {
            return notifyError(PurchaseError.CODE_ORDER_NOT_FOUND, "The order was not found.");
        }

        final List<LineItem> lineItems = lineItemListFactory.create(order);
        final Price totalPrice = lineItemListFactory.getTotalPrice(lineItems);
        // getTotalPrice returns null only for an empty line item list, which also covers an order
        // whose quantities name no available product.
        if (totalPrice == null) {
            return notifyError(PurchaseError.CODE_ORDER_IS_EMPTY, "The order holds no products.");
        }

        // Login status is read here once and reused below for the payment options; its failure is
        // wrapped as unexpected, not as a network error.
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return notifyUnexpectedError(loginStatusResult.getFailure());
        }

        // The fee job is made per call from the priced line items and their total; a
        // purchase-domain failure passes through unchanged, any other becomes an underlying
        // network error.
        final JobResult<Price> feeResult = getFeeJobFactory.create(lineItems, totalPrice).execute();
        if (feeResult.hasFailed()) {
            return notifyHttpError(feeResult.getFailure());
        }
        final Price transactionFee = feeResult.getSuccess();

        // The ID is the logged-in account's ID or else the wallet ID, and the payment options are
        // fetched under it.
        final JobResult<String> accountIdResult = getAccountIdForPaymentsJob.execute();
        if (accountIdResult.hasFailed()) {
            return notifyUnexpectedError(accountIdResult.getFailure());
        }

        final JobResult<List<PaymentOption>> paymentOptionsResult =
                getPaymentOptionsJob.getPaymentOptions(accountIdResult.getSuccess());
        if (paymentOptionsResult.hasFailed()) {
            return notifyHttpError(paymentOptionsResult.getFailure());
        }

        // Stored value belongs to an account, so only a logged-in user may pay with it.
        final PaymentOptionsInternal paymentOptions = paymentOptionsInternalFactory.create(
                paymentOptionsResult.getSuccess(), loginStatusResult.getSuccess().isLoggedIn());

        // A new UUID is generated on every call, so finalising the same summary twice gives two
        // finalised orders with different IDs but the same order ID.
        final FinalisedOrderInternal finalisedOrder = new FinalisedOrderInternal(
                platformUUIDGenerator.generateUUID(),
                order.getOrderId(),
                lineItems,
                new Price(totalPrice.getCurrencyCode(), totalPrice.getAmount() + transactionFee.getAmount()),
                paymentOptions,
                totalPrice,
                transactionFee,
                order.getOriginStation(),
                order.getDestinationStation());
        // Caching happens only after every step succeeded, so a failed call leaves the finalised
        // orders cache untouched.
        finalisedOrdersCache.addFinalisedOrder(finalisedOrder);

        return new JobResult<>(finalisedOrder, null);
    }

    @Nonnull
    private JobResult<FinalisedOrderInternal> notifyError(@Nonnull final Integer code, @Nonnull final String message) {
        return new JobResult<>(null, new PurchaseError(code, message));
    }

    @Nonnull
    private JobResult<FinalisedOrderInternal> notifyUnexpectedError(@Nonnull final Error cause) {
        // Used for login status and account ID failures; the original error is kept as the cause
        // under CODE_UNEXPECTED_ERROR.
        return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", cause));
    }

    /**
     * Errors of the server calls outside the "purchase" domain become an underlying network error
     * that keeps them as its cause.
     */
    @Nonnull
    private JobResult<FinalisedOrderInternal> notifyHttpError(@Nonnull final Error error) {
        // Purchase-domain errors keep their own code and message and are returned without a
        // wrapper.
        if (error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
            return new JobResult<>(null, error);
        }
        return new JobResult<>(null, new PurchaseError(
                Error.CODE_UNDERLYING_NETWORK_ERROR, "Underlying network error.", error));
    }
}
