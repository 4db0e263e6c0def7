/*
 * Builds orders through PurchaseUseCases and checks how their lines, totals, transaction fees and
 * offered products come out. setUp gives every test a fresh SDK, a product with a random id at 400
 * GBP and the brand's stations and single tickets, and resetServer switches off the server
 * settings a test may have changed. The package-private fields and static helpers are shared with
 * PurchasePaymentTest, which runs setUp and resetServer on an instance of its own. Prices are
 * amounts in minor units, as the Google Pay check in the first test shows.
 */
package com.belsavik.justride.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.models.purchase.FinalisedOrder;
import com.belsavik.justride.sdk.models.purchase.LineItem;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.OrderSummary;
import com.belsavik.justride.sdk.models.purchase.ProductSummary;
import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.models.wallet.TicketSummary;
import com.belsavik.justride.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Orders through PurchaseUseCases against the stand-in: making, changing and finalising them,
 * their totals and fees, and the products a device may buy. Payments are in PurchasePaymentTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Package-private so PurchasePaymentTest can read them after calling setUp.
     */
    StandInServer server;
    AndroidJustRideSdk sdk;
    PurchaseUseCases purchase;
    /**
     * A product of the catalogue made for this test, at 400 GBP.
     */
    String productId;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
        sdk = SdkTestSupport.newSdk("test");
        purchase = sdk.getPurchaseUseCases();
        // A random id keeps this test's product, and the tickets counted for it, apart from
        // products other tests add.
        productId = "P-" + UUID.randomUUID();
        // The name "Pass " + id is what tickets() matches on.
        server.addProduct(SdkTestSupport.BRAND_ID, productId, "Pass " + productId, null, "GBP", 400, null, null);
        // Adds the stations and SINGLE products used by the station and totals tests.
        SdkTestSupport.addStationsAndSingles(SdkTestSupport.BRAND_ID);
    }

    @After
    public void resetServer() {
        // Returns payments to declining, 3D Secure to off and the fee to zero, which tests that
        // set none of these rely on.
        server.setPaymentsPaid(false);
        server.setThreeDSecureRequired(false);
        server.setTransactionFeePercent(0);
    }

    static void assertPurchaseError(final Integer code, final UseCaseResult<?> result) {
        assertNotNull("expected purchase error " + code, result.getError());
        assertEquals(PurchaseError.DOMAIN_PURCHASE, result.getError().getDomain());
        // The recursive description is the failure message, so a wrong code shows the whole error
        // chain.
        assertEquals(result.getError().getRecursiveErrorDescription(), code, result.getError().getCode());
    }

    /**
     * Returns null when the order does not offer the product.
     */
    static ProductSummary product(final OrderSummary order, final String productId) {
        for (final ProductSummary product : order.getAvailableProducts()) {
            if (product.getProductId().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    static List<String> ids(final List<ProductSummary> products) {
        final List<String> ids = new ArrayList<>();
        for (final ProductSummary product : products) {
            ids.add(product.getProductId());
        }
        return ids;
    }

    /**
     * Renders each line as id x quantity = amount currency, shortening random P- ids to P, so two
     * passes give "Px2=800 GBP"; trim drops the trailing space.
     */
    static String lines(final List<LineItem> lineItems) {
        final StringBuilder text = new StringBuilder();
        for (final LineItem lineItem : lineItems) {
            final String productId = lineItem.getProduct().getProductId();
            text.append(productId.startsWith("P-") ? "P" : productId).append('x').append(lineItem.getQuantity())
                    .append('=').append(lineItem.getPrice().getAmount())
                    .append(' ').append(lineItem.getPrice().getCurrencyCode()).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * @return an order of the products, finalised.
     */
    static FinalisedOrder finalised(final PurchaseUseCases purchase, final String... productIds) {
        // Fails the test at whichever of the two steps returns an error.
        final UseCaseResult<OrderSummary> order = purchase.createOrder(Arrays.asList(productIds));
        assertNull(order.getError());
        final UseCaseResult<FinalisedOrder> finalised = purchase.finaliseOrder(order.getResponse());
        assertNull(finalised.getError());
        return finalised.getResponse();
    }

    static NewCardPaymentData card(final String number, final String expiryDate, final String securityCode) {
        // shouldSave is true, so every card payment made with this helper also stores the card.
        return new NewCardPaymentData.Builder().setCardholderName("A Rider").setFullPAN(number)
                .setCardExpiryDate(expiryDate).setSecurityCode(securityCode).setPostalCode("AB1 2CD")
                .setShouldSave(true).setEmailAddress("rider@example.com").build();
    }

    /**
     * Syncs the wallet and counts its available tickets of the product.
     */
    static int tickets(final AndroidJustRideSdk sdk, final String productId) {
        // Syncing first brings tickets bought on the server into the wallet.
        assertNull(sdk.getWalletUseCases().syncWallet().getError());
        int count = 0;
        for (final TicketSummary ticket : sdk.getWalletUseCases()
                .getAvailableTickets(AvailableTicketsSortOrder.RECENTLY_PURCHASED).getResponse()) {
            // Counts by product name, so only tickets of the "Pass " + id product made in setUp
            // are counted.
            count += ticket.getProductName().equals("Pass " + productId) ? 1 : 0;
        }
        return count;
    }

    /**
     * An SDK on this device whose configuration allows only the given purchase modes.
     */
    static AndroidJustRideSdk sdkWithPurchaseModes(final String... purchaseModes) throws Exception {
        // Account-based ticketing is also turned off in these configurations.
        return SdkTestSupport.newSdk(SdkTestSupport.configurationBuilder("modes")
                .setPurchaseModes(Arrays.asList(purchaseModes)).setAccountBasedTicketingEnabled(false).build());
    }

    @Test
    public void orderIsMadeChangedFinalisedAndFoundAgain() {
        // A 10% transaction fee.
        server.setTransactionFeePercent(10);
        final OrderSummary empty = purchase.createOrder().getResponse();
        assertTrue(empty.getLineItems().isEmpty());
        final ProductSummary pass = product(empty, productId);

        // 3 x 400 = 1200.
        final OrderSummary added = purchase.addProductToOrder(empty, pass, 3).getResponse();
        assertEquals(new Price("GBP", 1200), added.getTotalPrice());
        // Removing one of three leaves one line of 2 x 400 = 800.
        final UseCaseResult<OrderSummary> removed = purchase.removeProductFromOrder(added, pass, 1);
        assertEquals("Px2=800 GBP", lines(removed.getResponse().getLineItems()));
        // Looking up the first order's id returns the changed order, so changes are stored under
        // the id the order started with.
        assertEquals(removed.getResponse(), purchase.getOrderSummaryById(empty.getOrderId()).getResponse());

        final FinalisedOrder finalised = purchase.finaliseOrder(removed.getResponse()).getResponse();
        assertEquals(new Price("GBP", 800), finalised.getTotalPrice());
        // 10% of 800 = 80, so 800 + 80 = 880 is due.
        assertEquals(new Price("GBP", 80), finalised.getTransactionFee());
        assertEquals(new Price("GBP", 880), finalised.getPaymentDue());
        // The Google Pay request gives the due amount in major units: 880 / 100 = 8.80.
        assertTrue(finalised.getPaymentOptions().getGooglePayPaymentOption().getPaymentDataRequest()
                .contains("\"totalPrice\":\"8.80\""));
        assertEquals(finalised, purchase.getFinalisedOrderById(finalised.getFinalisedOrderId()).getResponse());
    }

    @Test
    public void ordersAreMadeBetweenStationsAndFromProductIds() {
        final List<Station> stations = sdk.getBrandDataUseCases().getStations().getResponse();
        Station central = null;
        Station harbour = null;
        Station airport = null;
        for (final Station station : stations) {
            // Stations are picked by id; an id missing from the list leaves its variable null.
            central = station.getStationId() == 1 ? station : central;
            harbour = station.getStationId() == 2 ? station : harbour;
            airport = station.getStationId() == 4 ? station : airport;
        }
        final UseCaseResult<OrderSummary> journey = purchase.createOrder(central, harbour);
        // Between stations 1 and 2 only the SINGLE-1-2 product is offered.
        assertEquals(Arrays.asList("SINGLE-1-2"), ids(journey.getResponse().getAvailableProducts()));
        assertEquals(central, journey.getResponse().getOriginStation());
        // The pair of stations 2 and 4 is refused outright.
        assertPurchaseError(PurchaseError.CODE_INVALID_STATIONS, purchase.createOrder(harbour, airport));

        final UseCaseResult<OrderSummary> listed =
                purchase.createOrder(Arrays.asList(productId, "SINGLE-1-2", productId));
        // Repeated ids merge into one line at their first position: two passes for 800, then one
        // single for 250, 1050 in all.
        assertEquals("Px2=800 GBP SINGLE-1-2x1=250 GBP", lines(listed.getResponse().getLineItems()));
        assertEquals(new Price("GBP", 1050), listed.getResponse().getTotalPrice());
        // One unknown id refuses the whole order.
        assertPurchaseError(PurchaseError.CODE_PRODUCT_NOT_AVAILABLE,
                purchase.createOrder(Arrays.asList(productId, "NO-SUCH-PRODUCT")));
    }

    @Test
    public void totalsAndFeesFollowTheProductsAddedAndRemoved() {
        server.setTransactionFeePercent(5);
        final OrderSummary empty = purchase.createOrder().getResponse();
        final ProductSummary pass = product(empty, productId);
        final ProductSummary single = product(empty, "SINGLE-1-3");
        // An order with no lines cannot be finalised.
        assertPurchaseError(PurchaseError.CODE_ORDER_IS_EMPTY, purchase.finaliseOrder(empty));

        OrderSummary order = purchase.addProductToOrder(empty, single, 2).getResponse();
        order = purchase.addProductToOrder(order, pass, 1).getResponse();
        order = purchase.addProductToOrder(order, single, 1).getResponse();
        // The two additions of the single merge into one line of 3 at 320 = 960, kept before the
        // pass, for a total of 960 + 400 = 1360.
        assertEquals("SINGLE-1-3x3=960 GBP Px1=400 GBP", lines(order.getLineItems()));
        assertEquals(new Price("GBP", 1360), order.getTotalPrice());
        // Removing more than the line holds, or adding zero, is refused as an invalid quantity.
        assertPurchaseError(PurchaseError.CODE_INVALID_QUANTITY, purchase.removeProductFromOrder(order, pass, 2));
        assertPurchaseError(PurchaseError.CODE_INVALID_QUANTITY, purchase.addProductToOrder(order, pass, 0));

        // Removing the whole quantity drops the line, so a further removal finds the product not
        // in the order.
        order = purchase.removeProductFromOrder(order, pass, 1).getResponse();
        assertEquals("SINGLE-1-3x3=960 GBP", lines(order.getLineItems()));
        assertPurchaseError(PurchaseError.CODE_PRODUCT_NOT_IN_ORDER, purchase.removeProductFromOrder(order, pass, 1));
        // 3 - 1 = 2 singles at 320 = 640.
        order = purchase.removeProductFromOrder(order, single, 1).getResponse();
        final FinalisedOrder finalised = purchase.finaliseOrder(order).getResponse();
        assertEquals(new Price("GBP", 640), finalised.getTotalPrice());
        // 5% of 640 = 32, so 672 is due.
        assertEquals(new Price("GBP", 32), finalised.getTransactionFee());
        assertEquals(new Price("GBP", 672), finalised.getPaymentDue());
        // Finalising leaves the lines as they were.
        assertEquals(finalised.getLineItems(), order.getLineItems());
    }

    @Test
    public void productsTheDeviceDoesNotSupportAreLeftOut() {
        final String tapPassId = productId + "-NFC";
        // The trailing strings are requirements the product declares: ticket-activation alone is
        // offered on this device, while the tap pass, which also lists nfc-tap, is not.
        server.addProduct(SdkTestSupport.BRAND_ID, productId + "-ROVER", "Rover " + productId, null, "GBP", 600,
                null, null, "ticket-activation");
        server.addProduct(SdkTestSupport.BRAND_ID, tapPassId, "Tap " + productId, null, "GBP", 900,
                null, null, "ticket-activation", "nfc-tap");
        final OrderSummary order = purchase.createOrder().getResponse();
        final List<String> offered = ids(order.getAvailableProducts());
        assertTrue(offered.contains(productId));
        assertTrue(offered.contains(productId + "-ROVER"));
        assertFalse(offered.contains(tapPassId));

        // Asking for the unsupported product by id refuses the order.
        assertPurchaseError(PurchaseError.CODE_PRODUCT_NOT_AVAILABLE,
                purchase.createOrder(Arrays.asList(productId, tapPassId)));
        // A summary built by hand for the unsupported product is still refused, so the check does
        // not rely on the summary having come from the order.
        final ProductSummary tapPass = new ProductSummary(tapPassId, "Tap " + productId, null,
                new Price("GBP", 900), null, null, null);
        assertPurchaseError(PurchaseError.CODE_PRODUCT_NOT_AVAILABLE, purchase.addProductToOrder(order, tapPass, 1));
    }
}
