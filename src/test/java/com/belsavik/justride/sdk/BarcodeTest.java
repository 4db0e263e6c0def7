package com.belsavik.justride.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.HybridBinarizer;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.barcode.BarcodeGenerationResult;
import com.belsavik.justride.sdk.jobs.barcode.BarcodeGenerator;
import com.belsavik.justride.sdk.jobs.barcode.EncodeBarcodeJob;
import com.belsavik.justride.sdk.jobs.barcode.GetBarcodeJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetImplicitlyActivatedTicketUseCase;
import com.belsavik.justride.sdk.jobs.visval.VisualValidationColoursGenerator;
import com.belsavik.justride.sdk.models.ticket.Barcode;
import com.belsavik.justride.sdk.ui.UiElements;
import com.belsavik.justride.sdk.ui.configuration.screens.ticket.BarcodeFormat;
import com.belsavik.justride.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Ticket barcodes and visual validation colours, through TicketUseCases against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    private static final long HOUR = 3_600_000L;
    private static final byte[] STATIC_PART = "STATIC-PART-OF-THE-TICKET".getBytes(StandardCharsets.US_ASCII);

    private AndroidJustRideSdk sdk;

    /**
     * Logs a new account in on a new SDK and gives it a ticket valid now, in the wallet.
     */
    private String walletTicket(final boolean dynamic, final boolean activated) throws Exception {
        final StandInServer server = SdkTestSupport.server();
        final String username = "barcode-" + UUID.randomUUID() + "@example.com";
        server.addAccount(username, "Secret123!");
        if (sdk != null) {
            sdk.getAccountUseCases().accountLogout();
        }
        sdk = SdkTestSupport.newSdk("test");
        assertNull(sdk.getAccountUseCases().accountLogin(username, "Secret123!", false).getError());
        final long now = System.currentTimeMillis();
        final String ticketId = server.addAccountTicket(username, "Day Rider", "GBP", 500,
                now - HOUR, now + 24 * HOUR, 3, 90);
        if (dynamic) {
            server.setTicketBarcodeDynamic(ticketId, STATIC_PART);
        }
        assertNull(sdk.getWalletUseCases().syncWallet().getError());
        if (activated) {
            assertNull(sdk.getTicketUseCases().activateTicket(ticketId).getError());
        }
        return ticketId;
    }

    private static void assertError(final String domain, final int code, final Error error) {
        assertEquals(error.getRecursiveErrorDescription(), domain, error.getDomain());
        assertEquals(error.getRecursiveErrorDescription(), Integer.valueOf(code), error.getCode());
    }

    @Test
    public void getBarcodeGeneratorGivesTheTicketsBarcode() throws Exception {
        final String ticketId = walletTicket(false, false);

        final UseCaseResult<BarcodeGenerator> result = sdk.getTicketUseCases().getBarcodeGenerator(ticketId);

        assertNull(result.getError());
        final Barcode barcode = result.getResponse().getPrimaryBarcode().getBarcode();
        assertTrue(barcode.getPayload(), barcode.getPayload().contains(ticketId));
        assertEquals("AZTEC", barcode.getSymbology());
        assertTrue(barcode.isPrimary());
        assertFalse(barcode.isDynamic());
    }

    /**
     * A dynamic barcode holds the job's dynamic fields (schema version, device time, activation
     * start, uses) in front of the ticket's static part, and ZXing reads that payload back from
     * the image the SDK draws of it.
     */
    @Test
    public void dynamicBarcodeHoldsThePayloadTheJobBuilt() throws Exception {
        final String ticketId = walletTicket(true, true);
        final BarcodeGenerator generator = sdk.getTicketUseCases().getBarcodeGenerator(ticketId).getResponse();

        final long before = System.currentTimeMillis();
        final Barcode barcode = generator.getBarcode("ticket").getBarcode();
        final long after = System.currentTimeMillis();

        assertTrue(barcode.isDynamic());
        final ByteBuffer payload = ByteBuffer.wrap(Base64.getDecoder().decode(barcode.getPayload()));
        final int fields = payload.get();
        final long[] values = new long[fields + 1];
        for (int field = 0; field < fields; field++) {
            final int localId = payload.get();
            values[localId] = payload.getLong();
        }
        assertEquals(4, fields);
        assertEquals(1L, values[1]);
        assertTrue(values[2] >= before && values[2] <= after);
        assertTrue(values[3] >= before - 60_000 && values[3] <= before);
        assertEquals(1L, values[4]);
        final byte[] rest = new byte[payload.remaining()];
        payload.get(rest);
        assertArrayEquals(STATIC_PART, rest);

        assertEquals(barcode.getPayload(), read(new EncodeBarcodeJob()
                .encodeBarcode(barcode.getPayload(), BarcodeFormat.AZTEC, 400).getSuccess()));
    }

    private static String read(final Bitmap bitmap) throws Exception {
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new AztecReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * A static barcode that no flag marks primary is still the ticket's primary barcode, and the
     * ticket screen's job draws it.
     */
    @Test
    public void aStaticBarcodeWithNoPrimaryFlagIsFoundAndDrawn() throws Exception {
        final String ticketId = walletTicket(false, true);
        SdkTestSupport.server().clearTicketBarcodePrimary(ticketId);
        assertNull(sdk.getWalletUseCases().syncWallet().getError());

        final Barcode barcode = sdk.getTicketUseCases().getBarcodeGenerator(ticketId).getResponse()
                .getPrimaryBarcode().getBarcode();
        assertFalse(barcode.isPrimary());
        assertEquals("ticket", sdk.getTicketUseCases().getTicketDetails(ticketId).getResponse()
                .getBarcodeSummaries().get(0).getName());

        final UiElements ui = sdk.getUiElements();
        final Ticket ticket = ui.getPresenterFactory(GetImplicitlyActivatedTicketUseCase.Factory.class)
                .create(ticketId).execute().getSuccess();
        final JobResult<Bitmap> drawn = ui.getPresenterFactory(GetBarcodeJob.Factory.class)
                .create(ticket, BarcodeFormat.AZTEC, 400).execute();
        assertNull(drawn.getFailure());
        assertEquals(barcode.getPayload(), read(drawn.getSuccess()));
    }

    /**
     * The barcode's failures: a dynamic barcode of a ticket not yet activated, a name the ticket
     * has no barcode under, and a ticket the wallet does not hold.
     */
    @Test
    public void barcodeFailures() throws Exception {
        final String ticketId = walletTicket(true, false);
        final BarcodeGenerator generator = sdk.getTicketUseCases().getBarcodeGenerator(ticketId).getResponse();

        final BarcodeGenerationResult inactive = generator.getPrimaryBarcode();
        assertError("ticket.validation", 104, inactive.getError());
        assertError("ticket.validation", 101, inactive.getError().getUnderlyingError());
        assertNull(inactive.getBarcode());
        assertError("ticket.validation", 105, generator.getBarcode("seat").getError());

        final Error unknown = sdk.getTicketUseCases().getBarcodeGenerator(UUID.randomUUID().toString()).getError();
        assertError("ticket.validation", 1, unknown);
    }

    @Test
    public void getVisualValidationColoursGeneratorGivesThreeColours() throws Exception {
        final String ticketId = walletTicket(false, true);

        final UseCaseResult<VisualValidationColoursGenerator> result =
                sdk.getTicketUseCases().getVisualValidationColoursGenerator(ticketId, false);

        assertNull(result.getError());
        final List<Integer> colours = result.getResponse().getColours();
        assertEquals(3, new HashSet<>(colours).size());
        for (final int colour : colours) {
            assertEquals(0xFF, colour >>> 24);
        }
    }

    /**
     * The colours of both generators, taken within one second.
     */
    private static final class Sample {
        final int second = Calendar.getInstance().get(Calendar.SECOND);
        final List<Integer> moving;
        final List<Integer> dimming;

        Sample(final VisualValidationColoursGenerator moving, final VisualValidationColoursGenerator dimming) {
            this.moving = moving.getColours();
            this.dimming = dimming.getColours();
        }

        static Sample take(final VisualValidationColoursGenerator moving,
                final VisualValidationColoursGenerator dimming) {
            Sample sample = new Sample(moving, dimming);
            while (sample.second != Calendar.getInstance().get(Calendar.SECOND)) {
                sample = new Sample(moving, dimming);
            }
            return sample;
        }
    }

    /**
     * With dimming on, band i shows the hour's colour i, dimmed to half brightness in odd seconds;
     * with it off, band i shows colour (i + second) mod 3. The next hour has other colours. A
     * ticket not activated has no colours.
     */
    @Test
    public void coloursChangeOverTimeAsTheRulesSay() throws Exception {
        final String ticketId = walletTicket(false, true);
        final TicketUseCases tickets = sdk.getTicketUseCases();
        final VisualValidationColoursGenerator moving = tickets.getVisualValidationColoursGenerator(ticketId, false).getResponse();
        final VisualValidationColoursGenerator dimming = tickets.getVisualValidationColoursGenerator(ticketId, true).getResponse();

        final Sample first = Sample.take(moving, dimming);
        Sample next = Sample.take(moving, dimming);
        while (next.second == first.second) {
            Thread.sleep(10);
            next = Sample.take(moving, dimming);
        }
        final List<Integer> hour = (first.second % 2 == 0 ? first : next).dimming;
        final List<Integer> dimmed = (first.second % 2 == 0 ? next : first).dimming;
        for (int band = 0; band < 3; band++) {
            assertEquals(hour.get(band) & 0xFF000000 | hour.get(band) >> 1 & 0x7F7F7F, (int) dimmed.get(band));
            assertEquals(hour.get((band + first.second) % 3), first.moving.get(band));
            assertEquals(hour.get((band + next.second) % 3), next.moving.get(band));
        }

        final TimeZone zone = TimeZone.getDefault();
        final int utcHour = (int) (System.currentTimeMillis() / HOUR % 24);
        try {
            TimeZone.setDefault(TimeZone.getTimeZone(utcHour < 23 ? "GMT" : "GMT-01:00"));
            final Set<Integer> thisHour = new HashSet<>(moving.getColours());
            TimeZone.setDefault(TimeZone.getTimeZone(utcHour < 23 ? "GMT+01:00" : "GMT"));
            assertNotEquals(thisHour, new HashSet<>(moving.getColours()));
        } finally {
            TimeZone.setDefault(zone);
        }

        final String inactive = walletTicket(false, false);
        assertError("ticket.validation", 101,
                sdk.getTicketUseCases().getVisualValidationColoursGenerator(inactive, false).getError());
    }
}
