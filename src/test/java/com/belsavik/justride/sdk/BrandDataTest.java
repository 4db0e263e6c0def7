package com.belsavik.justride.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.inappmessaging.InAppMessagingError;
import com.belsavik.justride.sdk.internal.models.ticket.UniversalTicketBrandConfiguration;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Brand data (stations, ticket faces and their brand configuration), guest storage and the main
 * in-app message, each through its use-case group, for a brand of its own on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandDataTest {

    private StandInServer server;
    private String brandId;

    /**
     * An SDK for a brand no other test touches, so its stations, faces and messages are this
     * test's own.
     */
    private AndroidJustRideSdk newSdk() throws Exception {
        server = SdkTestSupport.server();
        brandId = "brand-data-" + UUID.randomUUID();
        return SdkTestSupport.newSdk(SdkTestSupport.configurationBuilder("test")
                .setBrandId(brandId).setBrandName("Brand Data Transit")
                .setApiEntitlements(Collections.singletonList("all")).setAccountBasedTicketingEnabled(false).build());
    }

    private static List<String> names(final List<Station> stations) {
        final List<String> names = new ArrayList<>();
        for (final Station station : stations) {
            names.add(station.getName());
        }
        return names;
    }

    @Test
    public void stationsAndDestinationsAreReadFromTheBrandDataLeavingHiddenOnesOut() throws Exception {
        final BrandDataUseCases brandData = newSdk().getBrandDataUseCases();
        SdkTestSupport.addStationsAndSingles(brandId);
        server.addStation(brandId, 5, "Docks", "2");
        server.setStationHidden(brandId, 4, true);

        final List<Station> stations = brandData.getStations().getResponse();
        assertEquals(Arrays.asList("Central", "Harbour", "University", "Docks"), names(stations));
        final Station central = stations.get(0);
        assertEquals("1", central.getZoneId());

        // Central sells journeys to Harbour, Airport (hidden) and University.
        assertEquals(Arrays.asList("Harbour", "University"),
                names(brandData.getDestinationStations(central).getResponse()));
        assertEquals(Collections.emptyList(), brandData.getDestinationStations(stations.get(3)).getResponse());

        // The brand data is kept on the device: a change on the server shows only after a day.
        server.addStation(brandId, 6, "Quay", "2");
        assertEquals(4, brandData.getStations().getResponse().size());
    }

    @Test
    public void ticketFacesAreDownloadedAndUnzippedWithTheirBrandConfigurationOnceADay() throws Exception {
        final BrandDataUseCases brandData = newSdk().getBrandDataUseCases();
        final UniversalTicketBrandConfiguration defaults = brandData.getUniversalTicketBrandConfiguration().getResponse();
        assertEquals(Collections.singletonMap("default", 300), defaults.getTicketFaceHeights());
        assertNull(defaults.getSelectedForValidationColour());

        server.setTicketFace(brandId, "special", "<html><body>special</body></html>");
        assertNull(brandData.updateTicketFaces().getError());
        final UniversalTicketBrandConfiguration configuration =
                brandData.getUniversalTicketBrandConfiguration().getResponse();
        assertEquals(Integer.valueOf(300), configuration.getTicketFaceHeights().get("special"));
        assertEquals(Integer.valueOf(0xFF2E7D32), configuration.getSelectedForValidationColour());
        assertEquals(0xFFBE0F0F, configuration.getRecentActivationIndicatorBackgroundColour());
        assertEquals("BARCODE_FIRST", configuration.getDefaultLayoutPreset());

        // Checked less than a day ago, so a newer face is not fetched yet.
        server.setTicketFace(brandId, "later", "<html><body>later</body></html>");
        assertNull(brandData.updateTicketFaces().getError());
        assertFalse(brandData.getUniversalTicketBrandConfiguration().getResponse()
                .getTicketFaceHeights().containsKey("later"));
    }

    @Test
    public void guestDataIsSavedReadBackReplacedAndDeleted() throws Exception {
        final StorageUseCases storage = newSdk().getStorageUseCases();
        assertNull(storage.getGuestData().getResponse());
        assertNull(storage.saveGuestData("{\"email\":\"guest@example.com\"}").getError());
        assertEquals("{\"email\":\"guest@example.com\"}", storage.getGuestData().getResponse());
        storage.saveGuestData("second");
        assertEquals("second", storage.getGuestData().getResponse());

        assertNull(storage.deleteGuestData().getError());
        assertNull(storage.getGuestData().getResponse());
        assertNull(storage.getGuestData().getError());
        assertNull(storage.deleteGuestData().getError());
    }

    @Test
    public void mainMessageIsTheBrandsOrTheLoggedInAccountsOwn() throws Exception {
        final AndroidJustRideSdk sdk = newSdk();
        final InAppMessagingUseCases messaging = sdk.getInAppMessagingUseCases();
        final Error none = messaging.getMainMessage().getError();
        assertEquals(InAppMessagingError.CODE_MESSAGE_NOT_FOUND, none.getCode());

        server.setMainMessage(brandId, "{\"title\":\"Welcome\"}");
        assertEquals("{\"title\":\"Welcome\"}", messaging.getMainMessage().getResponse());

        final String username = "msg-" + UUID.randomUUID() + "@example.com";
        server.addAccount(username, "Secret123!");
        server.setAccountMainMessage(brandId, username, "{\"title\":\"Hello rider\"}");
        assertNull(sdk.getAccountUseCases().accountLogin(username, "Secret123!", false).getError());
        assertEquals("{\"title\":\"Hello rider\"}", messaging.getMainMessage().getResponse());
    }
}
