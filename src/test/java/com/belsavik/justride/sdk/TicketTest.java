/*
 * Drives the SDK's ticket use cases against a test server. Each test seeds tickets on the server
 * with addTicket, pulls them into the SDK's wallet with a sync, acts on them, and then checks both
 * what the SDK reports locally and what the server holds. setUp gives every test a fresh SDK, its
 * wallet id and one "now" timestamp, and every validity window is an offset from that timestamp.
 * The order is always seed, sync, act, check. Activations reach the server only after a later
 * syncWallet call, which is why several tests check both sides around a second sync.
 */
package com.belsavik.justride.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.justride.sdk.models.ticket.ActivationSummary;
import com.belsavik.justride.sdk.models.ticket.RefundPreview;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;
import com.belsavik.justride.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationPreview;
import com.belsavik.justride.sdk.models.ticket_activation.UsagePeriodSummary;
import com.belsavik.justride.sdk.models.wallet.TicketSummary;
import com.belsavik.justride.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * The ticket use cases against the stand-in: activation with its limits, refund, receipt, and the
 * state and usage period that ticket details show.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    /**
     * These are millisecond units, so offsets such as now + 30 * MINUTE compare directly with
     * Date.getTime values.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private StandInServer server;
    private AndroidJustRideSdk sdk;
    private TicketUseCases tickets;
    private String appId;
    /**
     * Captured once per test so that every seeded window and every expected boundary is measured
     * from the same instant; the exact-time assertions depend on this.
     */
    private long now;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
        sdk = SdkTestSupport.newSdk("test");
        tickets = sdk.getTicketUseCases();
        appId = sdk.getWalletUseCases().getWalletId().getResponse();
        now = System.currentTimeMillis();
    }

    /**
     * Seeds a ticket priced 350 in GBP for this device's wallet id. maxActivations may be null,
     * activationMinutes is the length of one activation, and the symbols are passed through
     * unchanged, for example the string built by usagePeriod. The SDK sees the ticket only after
     * the next sync.
     */
    private String ticket(final long validFrom, final long validTo, final Integer maxActivations,
            final int activationMinutes, final String... symbols) {
        return server.addTicket(appId, "Anytime Day", "GBP", 350, validFrom, validTo, maxActivations,
                activationMinutes, symbols);
    }

    /**
     * Fails the test on any sync error, so later assertions never run against a stale wallet.
     */
    private void sync() {
        assertNull(sdk.getWalletUseCases().syncWallet().getError());
    }

    private TicketDetails details(final String ticketId) {
        final UseCaseResult<TicketDetails> result = tickets.getTicketDetails(ticketId);
        assertNull(result.getError());
        return result.getResponse();
    }

    /**
     * Joins the domain and the code into one string so that a failure message shows both, e.g.
     * "ticket.activation 102". A null error throws NullPointerException here instead of failing an
     * assertion.
     */
    private static void assertError(final String domain, final int code, final UseCaseResult<?> result) {
        final Error error = result.getError();
        assertEquals(domain + " " + code, error.getDomain() + " " + error.getCode());
    }

    /**
     * @return a usage period symbol for the daily window from start to end, in the brand's zone.
     */
    private static String usagePeriod(final long start, final long end) {
        // HH:mm drops seconds and milliseconds, so callers that compare exact boundaries pass
        // values already rounded by toMinute. Setting the Europe/London zone writes the window in
        // that zone's wall-clock time, whatever the JVM's default zone is.
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        return "usagePeriod=" + format.format(start) + "-" + format.format(end);
    }

    private static long toMinute(final long timestamp) {
        // Rounds down to the start of the minute. For example, 125_500 % 60_000 = 5_500, which
        // gives 120_000.
        return timestamp - timestamp % MINUTE;
    }

    @Test
    public void activateTicketStartsAnActivationThatTheNextSyncUploads() {
        // The ticket is valid from an hour ago to a day ahead, with two activations of 30 minutes
        // each.
        final String id = ticket(now - HOUR, now + DAY, 2, 30);
        sync();

        assertNull(tickets.activateTicket(id).getError());

        // These values are read before the second sync, so they come from the local activation
        // alone.
        ActivationSummary activation = details(id).getActivationSummary();
        assertEquals("ACTIVE", details(id).getState());
        assertEquals(Integer.valueOf(1), activation.getActivationsUsed());
        assertTrue(activation.getActivationStart().getTime() >= now);
        // The end is the start plus the 30-minute duration set when the ticket was seeded.
        assertEquals(activation.getActivationStart().getTime() + 30 * MINUTE, activation.getActivationEnd().getTime());
        // This sync uploads the activation. Afterwards the server records ACTIVE, and the
        // refreshed details must still count one activation, not two.
        sync();
        assertEquals("ACTIVE", server.getTicketState(id));
        activation = details(id).getActivationSummary();
        assertEquals(Integer.valueOf(1), activation.getActivationsUsed());
        assertEquals(activation.getActivationStart(), activation.getFirstActivated());
    }

    @Test
    public void activationPreviewShowsTheUsagePeriodAndConfirmingActivates() {
        // Both ends are rounded to the minute because the usage period symbol carries only hours
        // and minutes, so the parsed start and end can equal these values exactly.
        final long periodStart = toMinute(now - HOUR);
        final long periodEnd = toMinute(now + HOUR);
        final String id = ticket(now - HOUR, now + DAY, 1, 90, usagePeriod(periodStart, periodEnd));
        sync();

        final TicketActivationPreview preview = tickets.requestTicketActivationPreview(id).getResponse();

        assertEquals(id, preview.getTicketId());
        assertEquals(Integer.valueOf(0), preview.getActivationSummary().getActivationsUsed());
        final UsagePeriodSummary period = preview.getUsagePeriodSummary();
        assertEquals(periodStart, period.getStart().getTime());
        assertEquals(periodEnd, period.getEnd().getTime());
        // The remaining time is measured at a moment after now, so it is positive and no larger
        // than periodEnd - now.
        assertTrue(period.getRemainingMillis() > 0 && period.getRemainingMillis() <= periodEnd - now);
        assertNull(tickets.confirmTicketActivation(preview).getError());
        final TicketDetails details = details(id);
        assertEquals("ACTIVE", details.getState());
        // The activation lasts 90 minutes, but not past the usage period.
        assertEquals(periodEnd, details.getActivationSummary().getActivationEnd().getTime());
        // validTo is also reported as the period end, even though the ticket was seeded valid for
        // a whole day.
        assertEquals(periodEnd, details.getValidTo().getTime());
    }

    @Test
    public void aTicketIsActivatedOnlyWhileLiveAndWithActivationsLeft() {
        // Activations that end at once leave the ticket LIVE until its last one is used.
        final String twice = ticket(now - HOUR, now + DAY, 2, 0);
        // This ticket starts an hour from now, so it is not yet valid and its activation is
        // refused with code 103.
        final String future = ticket(now + HOUR, now + DAY, 1, 90);
        sync();

        assertNull(tickets.activateTicket(twice).getError());
        assertEquals("LIVE", details(twice).getState());
        assertNull(tickets.activateTicket(twice).getError());
        assertEquals("USED", details(twice).getState());

        // Once the ticket is USED, both activation and its preview are refused with 102, and an
        // unknown id gives 101.
        assertError("ticket.activation", 102, tickets.activateTicket(twice));
        assertError("ticket.activation", 102, tickets.requestTicketActivationPreview(twice));
        assertError("ticket.activation", 103, tickets.activateTicket(future));
        assertError("ticket.activation", 101, tickets.activateTicket("no-such-ticket"));
        // After the sync, the server also holds USED, and the merged details keep the count of two
        // activations.
        sync();
        assertEquals("USED", server.getTicketState(twice));
        assertEquals(Integer.valueOf(2), details(twice).getActivationSummary().getActivationsUsed());
    }

    @Test
    public void stateAndUsagePeriodFollowTheTicketsValidity() {
        final String before = ticket(now + HOUR, now + DAY, 1, 90);
        final String live = ticket(now - HOUR, now + DAY, 1, 90);
        // periodEnd is rounded so that getExpiryDate can equal it exactly; the start is left
        // unrounded because only the end is compared.
        final long periodEnd = toMinute(now + HOUR);
        final String inPeriod = ticket(now - HOUR, now + DAY, 1, 90, usagePeriod(now - HOUR, periodEnd));
        // Validity ends 30 minutes from now, before the period ends an hour from now, so the
        // expiry date is the validity end and not the period end.
        final String endsFirst = ticket(now - HOUR, now + 30 * MINUTE, 1, 90, usagePeriod(now - HOUR, periodEnd));
        // The window runs two to three hours ahead. The ticket is live by its validity but outside
        // its window, so it is LIVE_UNUSABLE and activation is refused with 103.
        final String outOfPeriod = ticket(now - HOUR, now + DAY, 1, 90,
                usagePeriod(now + 2 * HOUR, now + 3 * HOUR));
        final String expired = ticket(now - 2 * DAY, now - DAY, 1, 90);
        sync();

        assertEquals("BEFORE_VP", details(before).getState());
        assertEquals("LIVE", details(live).getState());
        // A ticket with no usage period symbol reports false, false and no expiry date.
        assertEquals(new UsagePeriodInfo(false, false, null), details(live).getUsagePeriodInfo());
        assertEquals("LIVE", details(inPeriod).getState());
        assertEquals(new UsagePeriodInfo(true, true, new java.util.Date(periodEnd)),
                details(inPeriod).getUsagePeriodInfo());
        assertEquals(now + 30 * MINUTE, details(endsFirst).getUsagePeriodInfo().getExpiryDate().getTime());
        assertEquals("LIVE_UNUSABLE", details(outOfPeriod).getState());
        assertTrue(details(outOfPeriod).getUsagePeriodInfo().isUsagePeriodTicket());
        assertFalse(details(outOfPeriod).getUsagePeriodInfo().isInUsagePeriod());
        assertEquals("EXPIRED", details(expired).getState());
        assertError("ticket.activation", 103, tickets.activateTicket(outOfPeriod));
    }

    @Test
    public void refundPreviewGivesTheAmountsAndAConfirmedRefundStaysRefundedAfterTheNextSync() {
        // The two tickets are identical. Only the second is activated and synced, so the two
        // refund previews can be compared.
        final String unused = ticket(now - HOUR, now + DAY, 1, 90);
        final String activated = ticket(now - HOUR, now + DAY, 1, 90);
        sync();
        assertNull(tickets.activateTicket(activated).getError());
        sync();

        // The activated ticket previews a refund of 0 out of 350 and lists itself as
        // non-refundable, and confirming that preview fails with ticket.refund 102.
        final RefundPreview none = tickets.requestTicketRefundPreview(activated).getResponse();
        assertEquals(Arrays.asList(350, 0), Arrays.asList(none.getPurchasePrice().getAmount(),
                none.getRefundAmount().getAmount()));
        assertEquals(Collections.singletonList(activated), none.getNonRefundableTicketIds());
        assertError("ticket.refund", 102, tickets.confirmTicketRefund(none));

        // The unused ticket previews the full 350 back and appears only in the refundable list.
        final RefundPreview preview = tickets.requestTicketRefundPreview(unused).getResponse();
        assertEquals(Arrays.asList(350, 350), Arrays.asList(preview.getPurchasePrice().getAmount(),
                preview.getRefundAmount().getAmount()));
        assertEquals("GBP", preview.getRefundAmount().getCurrencyCode());
        assertEquals(Collections.singletonList(unused), preview.getRefundableTicketIds());
        assertTrue(preview.getNonRefundableTicketIds().isEmpty());
        assertNull(tickets.confirmTicketRefund(preview).getError());
        // Confirming again is refused and keeps the refunded ticket.
        assertNotNull(tickets.confirmTicketRefund(preview).getError());

        // The server state is checked without a sync in between, so confirmTicketRefund itself has
        // reached the server.
        assertEquals("REFUNDED", server.getTicketState(unused));
        // The refunded ticket moves to the historical list, while the activated one stays
        // available.
        assertEquals(Collections.singletonList(unused + " REFUNDED"), summaries(
                sdk.getWalletUseCases().getHistoricalTickets().getResponse()));
        assertEquals(Collections.singletonList(activated + " ACTIVE"), summaries(sdk.getWalletUseCases()
                .getAvailableTickets(AvailableTicketsSortOrder.RECENTLY_PURCHASED).getResponse()));
        // A sync after the refund must not bring the ticket back: it stays historical and counts
        // as the wallet's one final-state ticket.
        sync();
        assertEquals(Collections.singletonList(unused + " REFUNDED"), summaries(
                sdk.getWalletUseCases().getHistoricalTickets().getResponse()));
        assertEquals(1, sdk.getWalletUseCases().getWalletStatus().getResponse().getFinalState());
    }

    /**
     * Flattens summaries into "id STATE" strings, in list order, so that one assertEquals checks
     * both membership and order.
     */
    private static List<String> summaries(final List<TicketSummary> summaries) {
        final List<String> result = new ArrayList<>();
        for (final TicketSummary summary : summaries) {
            result.add(summary.getTicketId() + " " + summary.getState());
        }
        return result;
    }

    @Test
    public void requestTicketReceiptSendsTheReceiptAgain() {
        final String id = ticket(now - HOUR, now + DAY, 1, 90);
        sync();

        assertNull(tickets.requestTicketReceipt(id).getError());

        // The server has recorded exactly one receipt request for this ticket, and an unknown id
        // fails in the ticket.receipt domain.
        assertEquals(1, server.getReceiptCount(id));
        assertEquals("ticket.receipt", tickets.requestTicketReceipt("no-such-ticket").getError().getDomain());
    }
}
