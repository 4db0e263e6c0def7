/*
 * Builds the request an external order system needs to sell a cached order and provision its
 * tickets here. A use case is made by its Factory for one order summary and identifier, and
 * execute checks the external provisioning purchase mode, finds the order, builds its order items,
 * then reads the wallet ID and login status, stopping at the first failure. Failures go through
 * notifyError, which keeps purchase-domain errors and wraps others. Unlike finalising, nothing is
 * priced or cached here.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.ExternalOrderRequest;
import com.belsavik.justride.sdk.internal.models.purchase.Order;
import com.belsavik.justride.sdk.internal.models.purchase.OrderItem;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.config.PurchaseModes;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.OrderSummary;
import com.belsavik.justride.sdk.state.OrdersCache;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Gathers what an external order system needs to sell an order that has not been finalised and
 * provision its tickets to this device.
 */
public class GetExternalOrderRequestUseCase implements UseCase<ExternalOrderRequest> {

    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final OrderItemListFactory orderItemListFactory;
    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;
    /**
     * Bound at creation; execute looks the order up by its ID each time it runs, so the cache's
     * current order is used.
     */
    @Nullable
    private final OrderSummary orderSummary;
    /**
     * Passed into the request as given, possibly null; this class never reads it otherwise.
     */
    @Nullable
    private final String identifier;

    /**
     * Package-private, so code outside this package gets instances through Factory.
     */
    GetExternalOrderRequestUseCase(
            @Nonnull final OrdersCache ordersCache,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final OrderItemListFactory orderItemListFactory,
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
            @Nullable final OrderSummary orderSummary,
            @Nullable final String identifier) {
        this.ordersCache = ordersCache;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.orderItemListFactory = orderItemListFactory;
        this.purchaseModes = purchaseModes;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.orderSummary = orderSummary;
        this.identifier = identifier;
    }

    @Nonnull
    @Override
    public JobResult<ExternalOrderRequest> execute() {
        // The mode check runs before any lookup, so with the mode off no order or wallet is read.
        if (!purchaseModes.isExternalProvisioningPurchaseModeAvailable()) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_EXTERNAL_PROVISIONING_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page for information about this error."));
        }

        // A null summary and an ID the cache does not hold both give CODE_ORDER_NOT_FOUND.
        final Order order = orderSummary == null ? null : ordersCache.getOrderById(orderSummary.getOrderId());
        if (order == null) {
            return notifyError(new PurchaseError(PurchaseError.CODE_ORDER_NOT_FOUND, "The order was not found."));
        }

        // An order whose item list comes back empty is refused before any wallet or login lookup.
        final List<OrderItem> orderItems = orderItemListFactory.create(order);
        if (orderItems.isEmpty()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_ORDER_IS_EMPTY, "The order holds no products."));
        }

        // The wallet ID is required; its failure stops the request even for a logged-in user.
        final JobResult<String> walletIdResult = getWalletIdUseCase.execute();
        if (walletIdResult.hasFailed()) {
            return notifyError(walletIdResult.getFailure());
        }

        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return notifyError(loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // The account ID is null when logged out or with no account, and may be null when the
        // account itself has none; the request is built either way.
        final String accountId = loginStatus.isLoggedIn() && loginStatus.getUserAccount() != null
                ? loginStatus.getUserAccount().getAccountId()
                : null;

        Integer originStationId = null;
        Integer destinationStationId = null;
        // Station IDs are sent only as a pair; an order with an origin but no destination sends
        // neither.
        if (order.getOriginStation() != null && order.getDestinationStation() != null) {
            originStationId = order.getOriginStation().getStationId();
            destinationStationId = order.getDestinationStation().getStationId();
        }

        // The order ID comes from the cached order, not from the summary.
        return new JobResult<>(new ExternalOrderRequest(
                order.getOrderId(),
                identifier,
                walletIdResult.getSuccess(),
                accountId,
                orderItems,
                originStationId,
                destinationStationId), null);
    }

    /**
     * Errors outside the "purchase" domain are wrapped as an unexpected error that keeps them as
     * its cause.
     */
    @Nonnull
    private JobResult<ExternalOrderRequest> notifyError(@Nonnull final Error error) {
        // Example: a wallet ID failure from another domain becomes CODE_UNEXPECTED_ERROR with that
        // failure as cause, while CODE_ORDER_IS_EMPTY passes through unchanged.
        if (!error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", error));
        }
        return new JobResult<>(null, error);
    }

    /**
     * Holds what every request shares; each create binds one order summary and identifier.
     */
    public static class Factory {

        @Nonnull
        private final OrdersCache ordersCache;
        @Nonnull
        private final GetLoginStatusUseCase getLoginStatusUseCase;
        @Nonnull
        private final OrderItemListFactory orderItemListFactory;
        @Nonnull
        private final PurchaseModes purchaseModes;
        @Nonnull
        private final GetWalletIdUseCase getWalletIdUseCase;

        public Factory(
                @Nonnull final OrdersCache ordersCache,
                @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                @Nonnull final OrderItemListFactory orderItemListFactory,
                @Nonnull final PurchaseModes purchaseModes,
                @Nonnull final GetWalletIdUseCase getWalletIdUseCase) {
            this.ordersCache = ordersCache;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
            this.orderItemListFactory = orderItemListFactory;
            this.purchaseModes = purchaseModes;
            this.getWalletIdUseCase = getWalletIdUseCase;
        }

        @Nonnull
        public GetExternalOrderRequestUseCase create(
                @Nullable final OrderSummary orderSummary,
                @Nullable final String identifier) {
            // Each call gives a fresh use case sharing the factory's collaborators; only the
            // summary and identifier differ.
            return new GetExternalOrderRequestUseCase(
                    ordersCache,
                    getLoginStatusUseCase,
                    orderItemListFactory,
                    purchaseModes,
                    getWalletIdUseCase,
                    orderSummary,
                    identifier);
        }
    }
}
