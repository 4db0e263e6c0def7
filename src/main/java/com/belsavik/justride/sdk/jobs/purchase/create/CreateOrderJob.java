/*
 * Builds a new Order in one of three ways: all products, the products between two stations, or a
 * given list of product IDs with quantities. Each way looks up the products on sale at the current
 * time through ProductLookupJob and filters them with FilterSupportedProductsFunction. cacheOrder
 * then gives the order a fresh UUID, stores it in OrdersCache and returns an OrderSummary. Station
 * and product checks come before caching, so a request that fails leaves the cache unchanged. A
 * lookup failure is wrapped in a PurchaseError with the network error code.
 */
package com.belsavik.justride.sdk.jobs.purchase.create;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.internal.models.purchase.Order;
import com.belsavik.justride.sdk.internal.models.purchase.ProductInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetDestinationStationsUseCase;
import com.belsavik.justride.sdk.jobs.purchase.filter.FilterSupportedProductsFunction;
import com.belsavik.justride.sdk.jobs.purchase.finalise.LineItemListFactory;
import com.belsavik.justride.sdk.jobs.purchase.get.ProductLookupJob;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.models.purchase.OrderSummary;
import com.belsavik.justride.sdk.models.purchase.ProductSummary;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.state.OrdersCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Starts a new order of the products on sale now that this device supports, and caches it under a
 * new UUID until it is finalised.
 */
public class CreateOrderJob {

    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final ProductLookupJob.Factory productLookupJobFactory;
    @Nonnull
    private final FilterSupportedProductsFunction filterSupportedProductsFunction;
    @Nonnull
    private final GetDestinationStationsUseCase.Factory getDestinationStationsUseCaseFactory;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull
    private final OrderSummary.Factory orderSummaryFactory;

    /**
     * productSummaryFactory is not kept as a field; it is used only to build orderSummaryFactory.
     */
    public CreateOrderJob(
            @Nonnull final CurrentTimeProvider currentTimeProvider,
            @Nonnull final OrdersCache ordersCache,
            @Nonnull final ProductLookupJob.Factory productLookupJobFactory,
            @Nonnull final ProductSummary.Factory productSummaryFactory,
            @Nonnull final FilterSupportedProductsFunction filterSupportedProductsFunction,
            @Nonnull final GetDestinationStationsUseCase.Factory getDestinationStationsUseCaseFactory,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator) {
        this.currentTimeProvider = currentTimeProvider;
        this.ordersCache = ordersCache;
        this.productLookupJobFactory = productLookupJobFactory;
        this.filterSupportedProductsFunction = filterSupportedProductsFunction;
        this.getDestinationStationsUseCaseFactory = getDestinationStationsUseCaseFactory;
        this.platformUUIDGenerator = platformUUIDGenerator;
        // The summaries are made the same way as those of the add, remove and get use cases.
        this.orderSummaryFactory = new OrderSummary.Factory(
                new LineItemListFactory(productSummaryFactory), productSummaryFactory);
    }

    /**
     * An empty order offering all the brand's products.
     */
    @Nonnull
    public JobResult<OrderSummary> createOrder() {
        final JobResult<List<ProductInternal>> productsResult = lookUpProducts(null, null, null);
        if (productsResult.hasFailed()) {
            return new JobResult<>(null, productsResult.getFailure());
        }
        // An empty quantities map makes the order empty, while its product list holds every
        // supported product.
        return cacheOrder(null, null, productsResult.getSuccess(), new LinkedHashMap<String, Integer>());
    }

    /**
     * An empty order offering the products between two stations. The destination must be one the
     * brand data lists for the origin.
     */
    @Nonnull
    public JobResult<OrderSummary> createOrder(
            @Nullable final Station fromStation,
            @Nullable final Station toStation) {
        // Null stations fail with CODE_INVALID_STATIONS before any lookup runs.
        if (fromStation == null || toStation == null) {
            return notifyError(PurchaseError.CODE_INVALID_STATIONS,
                    "An order for a journey needs both an origin and a destination station.");
        }

        final JobResult<List<Station>> destinationsResult =
                getDestinationStationsUseCaseFactory.create(fromStation).execute();
        if (destinationsResult.hasFailed()) {
            // A failure to read destinations is wrapped as an unexpected error with that failure
            // as the cause, unlike a product lookup failure.
            return notifyUnexpectedError(destinationsResult.getFailure());
        }
        // Stations are matched by ID only, so a different Station object with the same ID passes.
        if (!containsStation(destinationsResult.getSuccess(), toStation)) {
            return notifyError(PurchaseError.CODE_INVALID_STATIONS,
                    "Station " + toStation.getStationId() + " is not a destination of station "
                            + fromStation.getStationId() + ".");
        }

        final JobResult<List<ProductInternal>> productsResult =
                lookUpProducts(fromStation.getStationId(), toStation.getStationId(), null);
        if (productsResult.hasFailed()) {
            return new JobResult<>(null, productsResult.getFailure());
        }
        return cacheOrder(fromStation, toStation, productsResult.getSuccess(),
                new LinkedHashMap<String, Integer>());
    }

    /**
     * An order already holding the given products, one of a product for each time its ID is
     * listed. Every product must be on sale and supported by this device.
     */
    @Nonnull
    public JobResult<OrderSummary> createOrder(@Nullable final List<String> listOfProductIds) {
        // A null or empty list fails with CODE_PRODUCT_NOT_AVAILABLE before any lookup runs.
        if (listOfProductIds == null || listOfProductIds.isEmpty()) {
            return notifyError(PurchaseError.CODE_PRODUCT_NOT_AVAILABLE, "No product IDs were given.");
        }

        // Repeated IDs count units, so the lookup asks for each product once and the quantities
        // keep the count.
        final Map<String, Integer> quantities = new LinkedHashMap<>();
        // For ["A", "B", "A"] the map becomes {A=2, B=1}, kept in first-seen order by the
        // LinkedHashMap.
        for (final String productId : listOfProductIds) {
            final Integer quantity = quantities.get(productId);
            quantities.put(productId, quantity == null ? 1 : quantity + 1);
        }

        final JobResult<List<ProductInternal>> productsResult =
                lookUpProducts(null, null, new ArrayList<>(quantities.keySet()));
        if (productsResult.hasFailed()) {
            return new JobResult<>(null, productsResult.getFailure());
        }
        final List<ProductInternal> products = productsResult.getSuccess();

        final List<String> missingProductIds = new ArrayList<>();
        // An ID counts as missing when the lookup did not return it or the device filter removed
        // it, and all such IDs are reported together, for example [C, D].
        for (final String productId : quantities.keySet()) {
            if (!containsProduct(products, productId)) {
                missingProductIds.add(productId);
            }
        }
        if (!missingProductIds.isEmpty()) {
            return notifyError(PurchaseError.CODE_PRODUCT_NOT_AVAILABLE,
                    "These products are not available: " + missingProductIds + ".");
        }

        // The order keeps the products that were looked up and the counted quantities.
        return cacheOrder(null, null, products, quantities);
    }

    /**
     * Looks up the products on sale now and leaves out those this device does not support.
     */
    @Nonnull
    private JobResult<List<ProductInternal>> lookUpProducts(
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nullable final List<String> productIds) {
        // The lookup date is taken from currentTimeProvider on every call, so products are checked
        // against the moment the order is created.
        final JobResult<List<ProductInternal>> lookupResult = productLookupJobFactory
                .create(originStationId, destinationStationId, productIds,
                        new Date(currentTimeProvider.provide()))
                .execute();
        if (lookupResult.hasFailed()) {
            // The lookup's own error becomes the cause of a PurchaseError with
            // CODE_UNDERLYING_NETWORK_ERROR.
            return new JobResult<>(null, new PurchaseError(
                    Error.CODE_UNDERLYING_NETWORK_ERROR,
                    "Underlying network error.",
                    lookupResult.getFailure()));
        }
        // The filter runs only on success, and an empty filtered list still counts as success.
        return new JobResult<>(filterSupportedProductsFunction.apply(lookupResult.getSuccess()), null);
    }

    @Nonnull
    private JobResult<OrderSummary> cacheOrder(
            @Nullable final Station originStation,
            @Nullable final Station destinationStation,
            @Nonnull final List<ProductInternal> products,
            @Nonnull final Map<String, Integer> quantities) {
        // Every order gets a new UUID, so two calls cache two separate orders.
        final Order order = new Order(
                platformUUIDGenerator.generateUUID(),
                originStation,
                destinationStation,
                products,
                quantities);
        // The order is cached before the summary is built, and the summary is made from the same
        // Order object.
        ordersCache.addOrder(order);
        return new JobResult<>(orderSummaryFactory.create(order), null);
    }

    private static boolean containsStation(@Nonnull final List<Station> stations, @Nonnull final Station station) {
        for (final Station candidate : stations) {
            if (candidate.getStationId() == station.getStationId()) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsProduct(
            @Nonnull final List<ProductInternal> products,
            @Nonnull final String productId) {
        for (final ProductInternal product : products) {
            // Products are matched by exact, case-sensitive ID.
            if (product.getProductId().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    @Nonnull
    private JobResult<OrderSummary> notifyError(@Nonnull final Integer code, @Nonnull final String message) {
        return new JobResult<>(null, new PurchaseError(code, message));
    }

    @Nonnull
    private JobResult<OrderSummary> notifyUnexpectedError(@Nonnull final Error cause) {
        // Used only when reading the destination stations fails.
        return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", cause));
    }
}
