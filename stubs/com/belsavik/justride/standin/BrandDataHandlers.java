/*
 * Part of the server stand-in (see StandInServer): each brand's data (its stations), its
 * universal-ticket faces and its main in-app message.
 */
package com.belsavik.justride.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The plain downloads of brand data, answered from the brands of {@link StandInState}:
 * <ul>
 * <li>{@code GET /edge/brand-data/BRAND.json}: {"brandId", "stations": [{"stationId", "name",
 * ..., "destinationStationIds"}]}, each station's destinations being those the brand's catalogue
 * sells journeys to from it;</li>
 * <li>{@code GET /edge/universal-tickets/BRAND.zip}: the ticket faces, one
 * {@code TEMPLATE.html} for each template name (a ticket names its template with the symbol
 * "template=NAME", and "default" otherwise), and {@code brand_configuration.json}. It is sent with
 * Last-Modified, and answered 304 without a body when unchanged since If-Modified-Since;</li>
 * <li>{@code GET /edge/messaging/api/v1/BRAND/home?appId=APP[&accountId=ACCOUNT]}: the main
 * message, the account's own if it has one, else the brand's; 404 when there is none.</li>
 * </ul>
 */
final class BrandDataHandlers {

    static final String BRAND_DATA_PREFIX = "/edge/brand-data/";
    static final String TICKET_FACES_PREFIX = "/edge/universal-tickets/";
    static final String MESSAGING_PREFIX = "/edge/messaging/api/v1/";
    static final String BRAND_CONFIGURATION_FILE_NAME = "brand_configuration.json";
    static final int TICKET_FACE_HEIGHT = 300;

    private static final String HTTP_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";

    private final StandInState state;

    private BrandDataHandlers(final StandInState state) {
        this.state = state;
    }

    static void register(final StandInServer server, final StandInState state) {
        final BrandDataHandlers handlers = new BrandDataHandlers(state);
        server.addEndpoint(BRAND_DATA_PREFIX, handlers::brandData);
        server.addEndpoint(TICKET_FACES_PREFIX, handlers::ticketFaces);
        server.addEndpoint(MESSAGING_PREFIX, handlers::mainMessage);
    }

    private StandInServer.Response brandData(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        if (!"GET".equals(method) || !path.endsWith(".json") || path.contains("/")) {
            return PurchaseHandlers.notFound(path);
        }
        final StandInState.Brand brand = state.findBrand(path.substring(0, path.length() - ".json".length()));
        final JSONArray stations = new JSONArray();
        for (final StandInState.Station station : brand.stations.values()) {
            final JSONArray destinationStationIds = new JSONArray();
            for (final StandInState.Product product : brand.products.values()) {
                final Integer destination = product.destinationStationId;
                if (Integer.valueOf(station.stationId).equals(product.originStationId) && destination != null
                        && brand.stations.containsKey(destination) && !contains(destinationStationIds, destination)) {
                    destinationStationIds.put(destination.intValue());
                }
            }
            stations.put(new JSONObject()
                    .put("stationId", station.stationId)
                    .put("name", station.name)
                    .put("shortName", station.name)
                    .put("longName", station.name)
                    .put("zoneId", station.zoneId)
                    .put("hidden", station.hidden)
                    .put("important", false)
                    .put("destinationStationIds", destinationStationIds));
        }
        return PurchaseHandlers.json(200, new JSONObject()
                .put("brandId", brand.brandId)
                .put("stations", stations));
    }

    private static boolean contains(final JSONArray values, final int value) {
        for (int index = 0; index < values.length(); index++) {
            if (values.optInt(index) == value) {
                return true;
            }
        }
        return false;
    }

    private StandInServer.Response ticketFaces(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException, IOException {
        if (!"GET".equals(method) || !path.endsWith(".zip") || path.contains("/")) {
            return PurchaseHandlers.notFound(path);
        }
        final StandInState.Brand brand = state.findBrand(path.substring(0, path.length() - ".zip".length()));
        final String lastModified = httpDateFormat().format(new Date(brand.ticketFacesLastModified));
        final Long ifModifiedSince = parseHttpDate(headers.get("if-modified-since"));
        final StandInServer.Response response;
        if (ifModifiedSince != null && brand.ticketFacesLastModified <= ifModifiedSince) {
            response = new StandInServer.Response(304, new byte[0], "application/zip");
        } else {
            response = new StandInServer.Response(200, ticketFacesZip(brand), "application/zip");
        }
        response.headers.put("Last-Modified", lastModified);
        return response;
    }

    private static byte[] ticketFacesZip(final StandInState.Brand brand) throws IOException, JSONException {
        final JSONObject ticketFaceHeights = new JSONObject();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (final Map.Entry<String, String> ticketFace : brand.ticketFaces.entrySet()) {
                zip.putNextEntry(new ZipEntry(ticketFace.getKey() + ".html"));
                zip.write(ticketFace.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                ticketFaceHeights.put(ticketFace.getKey(), TICKET_FACE_HEIGHT);
            }
            final JSONObject brandConfiguration = new JSONObject()
                    .put("ticketFaceHeights", ticketFaceHeights)
                    .put("productNameBackgroundColour", "#E4E4E4")
                    .put("recentActivationIndicatorBackgroundColour", "#BE0F0F")
                    .put("visualValidationDateTimeFormat", "HH:mm:ss dd/MM/yyyy")
                    .put("recentActivationIndicatorDurationInSeconds", 60)
                    .put("selectedForValidationColour", "#2E7D32")
                    .put("secondaryBarcodeNames", new JSONObject())
                    .put("defaultLayoutPreset", "BARCODE_FIRST");
            zip.putNextEntry(new ZipEntry(BRAND_CONFIGURATION_FILE_NAME));
            zip.write(brandConfiguration.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static SimpleDateFormat httpDateFormat() {
        final SimpleDateFormat format = new SimpleDateFormat(HTTP_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /**
     * Only the fixed GMT form "EEE, dd MMM yyyy HH:mm:ss 'GMT'" is read here. HTTP also allows two
     * older date forms in If-Modified-Since, and those fail to parse, giving null, so such a
     * request always gets the full 200 zip rather than a 304.
     */
    private static Long parseHttpDate(final String date) {
        if (date == null) {
            return null;
        }
        try {
            return httpDateFormat().parse(date).getTime();
        } catch (final ParseException e) {
            return null;
        }
    }

    private StandInServer.Response mainMessage(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        final String[] parts = path.split("/");
        if (!"GET".equals(method) || parts.length != 2 || !"home".equals(parts[1])) {
            return PurchaseHandlers.notFound(path);
        }
        final Map<String, String> parameters = PurchaseHandlers.parseQuery(query);
        if (!state.devices.containsKey(parameters.get("appId"))) {
            return PurchaseHandlers.error(400, "UNKNOWN_APP");
        }
        final StandInState.Brand brand = state.findBrand(parts[0]);
        final String accountId = parameters.get("accountId");
        String message = accountId == null ? null : brand.accountMainMessages.get(accountId);
        if (message == null) {
            message = brand.mainMessage;
        }
        if (message == null) {
            return PurchaseHandlers.error(404, "NO_MESSAGE");
        }
        return new StandInServer.Response(200, message.getBytes(StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }
}
