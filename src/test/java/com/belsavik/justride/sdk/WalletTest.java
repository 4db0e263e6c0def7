/*
 * Checks the wallet use cases of a fresh SDK against a shared test server: what a sync returns,
 * how summaries are grouped and counted by state, the order of the available and historical lists,
 * and the details of each ticket. Tickets are seeded on the server through ticket, which sleeps
 * briefly so that each ticket gets a later purchase time, and are then pulled in with sync. The
 * ordering tests depend on that gap. ids and available reduce results to lists of ticket ids, so a
 * whole ordering is checked in one assertion.
 */
package com.belsavik.justride.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.justride.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;
import com.belsavik.justride.sdk.models.wallet.TicketSummary;
import com.belsavik.justride.sdk.models.wallet.WalletContents;
import com.belsavik.justride.sdk.models.wallet.WalletStatus;
import com.belsavik.justride.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The wallet use cases against the stand-in: the sync, the status and contents, the available and
 * historical lists with their orders, and ticket details.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * These are milliseconds, so offsets from now compare directly with Date.getTime.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    private StandInServer server;
    private AndroidJustRideSdk sdk;
    private WalletUseCases wallet;
    private String appId;
    private long now;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
        sdk = SdkTestSupport.newSdk("test");
        wallet = sdk.getWalletUseCases();
        appId = wallet.getWalletId().getResponse();
        // One instant serves the whole test, so expected dates such as now + DAY match the seeded
        // values exactly.
        now = System.currentTimeMillis();
    }

    /**
     * Issues a ticket of 2.50 that may be activated once; each ticket is purchased after the last.
     */
    private String ticket(final String name, final long validFrom, final long validTo) throws InterruptedException {
        // The 3 ms pause gives each ticket a later purchase time than the one before. The
        // RECENTLY_PURCHASED order and the ties in EXPIRING_SOONEST rely on this.
        Thread.sleep(3);
        return server.addTicket(appId, name, "GBP", 250, validFrom, validTo, 1, 90);
    }

    /**
     * Fails on any sync error and returns the status that the sync computed.
     */
    private WalletStatus sync() {
        final UseCaseResult<WalletStatus> result = wallet.syncWallet();
        assertNull(result.getError());
        return result.getResponse();
    }

    private static List<String> ids(final List<TicketSummary> summaries) {
        final List<String> ids = new ArrayList<>();
        for (final TicketSummary summary : summaries) {
            ids.add(summary.getTicketId());
        }
        return ids;
    }

    private List<String> available(final AvailableTicketsSortOrder sortOrder) {
        return ids(wallet.getAvailableTickets(sortOrder).getResponse());
    }

    @Test
    public void walletIdIsTheIdTheServerKnowsTheDeviceBy() {
        // The wallet id is one the server has registered, and asking again returns the same id.
        assertTrue(server.getAppIds().contains(appId));
        assertEquals(appId, wallet.getWalletId().getResponse());
    }

    @Test
    public void syncWalletFetchesTheTicketsAndCountsThemByState() throws Exception {
        ticket("Live", now - HOUR, now + DAY);
        ticket("Future", now + DAY, now + 2 * DAY);
        ticket("Expired", now - 2 * DAY, now - DAY);

        final WalletStatus status = sync();

        // The counts are listed in a fixed order: active, inactive, notYetValid, finalState,
        // unsupported. The live unactivated ticket counts as inactive, the future one as not yet
        // valid and the expired one as final state.
        assertEquals(Arrays.asList(0, 1, 1, 1, 0), Arrays.asList(status.getActive(), status.getInactive(),
                status.getNotYetValid(), status.getFinalState(), status.getUnsupported()));
        assertTrue(status.getLastSynchronisationDate().getTime() >= now);
        // The stored status equals the one the sync returned, including the sync date.
        assertEquals(status, wallet.getWalletStatus().getResponse());
    }

    @Test
    public void walletContentsGroupTheSummariesByState() throws Exception {
        final String live = ticket("Live", now - HOUR, now + DAY);
        final String future = ticket("Future", now + DAY, now + 2 * DAY);
        final String expired = ticket("Expired", now - 2 * DAY, now - DAY);
        final WalletStatus status = sync();

        final WalletContents contents = wallet.getWalletContents().getResponse();

        // The groups mirror the counts: the live ticket is in inactive, and active is empty
        // because nothing was activated.
        assertEquals(Arrays.asList(live), ids(contents.getInactive()));
        assertEquals(Arrays.asList(future), ids(contents.getNotYetValid()));
        assertEquals(Arrays.asList(expired), ids(contents.getFinalState()));
        assertTrue(contents.getActive().isEmpty());
        assertEquals(status.getLastSynchronisationDate(), contents.getLastSynchronisationDate());
    }

    @Test
    public void availableTicketsListTheActiveOnesFirstThenTheRestInTheChosenOrder() throws Exception {
        // The seed order fixes the purchase order, and the validity ends fix the expiry order.
        // soonest and soonestNewer expire together after one day, future after two, oldest after
        // three, lastActivated after four and firstActivated after five.
        final String firstActivated = ticket("Day", now - HOUR, now + 5 * DAY);
        final String oldest = ticket("Week", now - HOUR, now + 3 * DAY);
        final String soonest = ticket("Day", now - HOUR, now + DAY);
        final String future = ticket("Future", now + HOUR, now + 2 * DAY);
        final String soonestNewer = ticket("Day", now - HOUR, now + DAY);
        final String lastActivated = ticket("Day", now - HOUR, now + 4 * DAY);
        ticket("Expired", now - 2 * DAY, now - DAY);
        sync();
        final TicketUseCases tickets = sdk.getTicketUseCases();
        assertNull(tickets.activateTicket(firstActivated).getError());
        // Spaces the two activations so that lastActivated is the later one and is listed first.
        Thread.sleep(3);
        assertNull(tickets.activateTicket(lastActivated).getError());

        // Activated tickets lead, most recently activated first. The rest follow newest purchase
        // first, and the expired ticket is left out.
        assertEquals(Arrays.asList(lastActivated, firstActivated, soonestNewer, future, soonest, oldest),
                available(AvailableTicketsSortOrder.RECENTLY_PURCHASED));
        // Tickets that expire together are listed the most recently purchased first.
        assertEquals(Arrays.asList(lastActivated, firstActivated, soonestNewer, soonest, future, oldest),
                available(AvailableTicketsSortOrder.EXPIRING_SOONEST));
    }

    @Test
    public void historicalTicketsAreTheFinalizedOnesMostRecentlyFinalizedFirst() throws Exception {
        // These validities end two days and one day ago. The most recently finalized ticket,
        // yesterday, comes first, and the live ticket is excluded.
        final String longAgo = ticket("Expired", now - 3 * DAY, now - 2 * DAY);
        final String yesterday = ticket("Expired", now - 2 * DAY, now - DAY);
        ticket("Live", now - HOUR, now + DAY);
        sync();

        final List<TicketSummary> historical = wallet.getHistoricalTickets().getResponse();

        assertEquals(Arrays.asList(yesterday, longAgo), ids(historical));
        assertEquals("EXPIRED", historical.get(0).getState());
        // The finalisation date equals the ticket's validity end, now - DAY.
        assertEquals(now - DAY, historical.get(0).getFinalisationDate().getTime());
    }

    @Test
    public void syncMergesTheServersTicketsWithTheOnesOnTheDevice() throws Exception {
        // All three tickets are live and unactivated, so the first sync counts three inactive.
        final String removed = ticket("Removed", now - HOUR, now + DAY);
        final String kept = ticket("Kept", now - HOUR, now + DAY);
        final String unsupported = ticket("Newer", now - HOUR, now + DAY);
        assertEquals(3, sync().getInactive());

        // Between the two syncs, one ticket is removed from the server, one is added, and one is
        // given a list of required features, after which the sync counts it as unsupported.
        server.removeTicket(removed);
        final String added = ticket("Added", now - HOUR, now + DAY);
        server.setTicketRequiresFeatures(unsupported, "ticket-activation", "teleportation");
        final WalletStatus status = sync();

        // The removed ticket is gone. The unsupported one is left out of the available list and
        // out of getAllTicketDetails, which leaves only added and kept.
        assertEquals(Arrays.asList(added, kept), available(AvailableTicketsSortOrder.RECENTLY_PURCHASED));
        assertEquals(2, status.getInactive());
        assertEquals(1, status.getUnsupported());
        assertEquals(2, wallet.getAllTicketDetails().getResponse().size());
    }

    @Test
    public void ticketDetailsDescribeTheTicketsInTheWallet() throws Exception {
        final String live = ticket("Anytime Return", now - HOUR, now + DAY);
        final String future = ticket("Future", now + DAY, now + 2 * DAY);
        sync();
        final TicketUseCases tickets = sdk.getTicketUseCases();

        // The details read back the seeded values: the name, the LIVE state, 250 in GBP, validTo,
        // and the limit of one activation lasting 90 minutes.
        final TicketDetails details = tickets.getTicketDetails(live).getResponse();

        assertEquals("Anytime Return", details.getProductName());
        assertEquals("LIVE", details.getState());
        assertEquals(250, details.getPrice().getAmount().intValue());
        assertEquals("GBP", details.getPrice().getCurrencyCode());
        assertEquals(now + DAY, details.getValidTo().getTime());
        assertEquals(Integer.valueOf(1), details.getActivationSummary().getMaxActivations());
        assertEquals(Integer.valueOf(0), details.getActivationSummary().getActivationsUsed());
        assertEquals(Integer.valueOf(90), details.getActivationSummary().getActivationDurationMinutes());
        // An unknown id fails in the ticket.access domain.
        assertEquals("ticket.access", tickets.getTicketDetails("no-such-ticket").getError().getDomain());

        // Collects every ticket as "id STATE"; here the expected order matches the seed order.
        final List<String> all = new ArrayList<>();
        for (final TicketDetails each : wallet.getAllTicketDetails().getResponse()) {
            all.add(each.getTicketId() + " " + each.getState());
        }
        assertEquals(Arrays.asList(live + " LIVE", future + " BEFORE_VP"), all);
    }
}
