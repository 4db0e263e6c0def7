/*
 * Stand-in for the SDK's servers: a small program that answers what the SDK's own clients call
 * (the encrypted broker, and the plain endpoints beside it) over TLS on 127.0.0.1, keeping real
 * state of its own. It is not the real service; payments are billing and answer declined unless a
 * test's own call sets them paid.
 */
package com.belsavik.justride.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in server. {@link #start(int)} serves on 127.0.0.1 at the given port (0 for any free
 * one) with a TLS certificate made for it at start; {@link #trustInThisProcess()} lets this
 * process's TLS clients accept that certificate.
 */
public final class StandInServer {

    private static final String PASSWORD = "standin";

    /**
     * Answers one request: the method, the path after the endpoint's prefix, the query, the
     * headers and the body.
     */
    interface Endpoint {
        Response handle(String method, String path, String query, Map<String, String> headers, byte[] body)
                throws Exception;
    }

    /**
     * An answer: a status, a body and its content type, and any further headers.
     */
    static final class Response {
        final int status;
        final byte[] body;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(final int status, final byte[] body, final String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    private final HttpsServer httpsServer;
    private final File trustStore;
    private final StandInState state = new StandInState();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final BrokerEndpoint broker;

    private StandInServer(final HttpsServer httpsServer, final File trustStore) throws Exception {
        this.httpsServer = httpsServer;
        this.trustStore = trustStore;
        broker = new BrokerEndpoint(state);
    }

    /**
     * Runs the stand-in until the process is stopped: {@code StandInServer PORT}.
     */
    public static void main(final String[] args) throws Exception {
        final StandInServer server = start(Integer.parseInt(args[0]));
        System.out.println("Stand-in server on https://" + server.getHostname());
        System.out.println("Network key: " + java.util.Base64.getEncoder().encodeToString(server.getNetworkKey()));
    }

    /**
     * Starts a stand-in on 127.0.0.1.
     *
     * @param port the port, or 0 for any free one.
     */
    public static StandInServer start(final int port) throws Exception {
        final File folder = Files.createTempDirectory("standin").toFile();
        final File keyStore = new File(folder, "server.p12");
        final File trustStore = new File(folder, "trust.p12");
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD);
        final File certificate = new File(folder, "server.cer");
        keytool("-exportcert", "-alias", "standin", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                "-file", certificate.getPath());
        keytool("-importcert", "-noprompt", "-alias", "standin", "-file", certificate.getPath(),
                "-storetype", "PKCS12", "-keystore", trustStore.getPath(), "-storepass", PASSWORD);

        final KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        final KeyManagerFactory keyManagerFactory =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keys, PASSWORD.toCharArray());
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);

        final HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        httpsServer.setExecutor(Executors.newCachedThreadPool());
        final StandInServer server = new StandInServer(httpsServer, trustStore);
        httpsServer.createContext("/", server::serve);
        server.registerEndpoints();
        httpsServer.start();
        return server;
    }

    private static void keytool(final String... args) throws IOException, InterruptedException {
        final String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final String output = new String(readAll(process.getInputStream()));
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    private void registerEndpoints() {
        addEndpoint(BrokerEndpoint.PREFIX, broker);
        AuthenticationHandlers.register(broker, state);
        AccountHandlers.register(this, broker, state);
        TicketHandlers.register(broker, state);
        PurchaseHandlers.register(this, broker, state);
        StoredValueHandlers.register(this, state);
        BrandDataHandlers.register(this, state);
        AbtHandlers.register(broker, state);
    }

    /**
     * Adds an endpoint under a path prefix, such as "/broker/enc/rest/V3.5/". Each request is
     * answered under the state's lock.
     */
    void addEndpoint(final String prefix, final Endpoint endpoint) {
        endpoints.put(prefix, endpoint);
    }

    private void serve(final HttpExchange exchange) throws IOException {
        Response response;
        try {
            final String path = exchange.getRequestURI().getPath();
            final Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            final byte[] body = readAll(exchange.getRequestBody());
            response = new Response(404, ("No endpoint for " + path).getBytes(), "text/plain");
            for (final Map.Entry<String, Endpoint> endpoint : endpoints.entrySet()) {
                if (path.startsWith(endpoint.getKey())) {
                    synchronized (state) {
                        response = endpoint.getValue().handle(exchange.getRequestMethod(),
                                path.substring(endpoint.getKey().length()), exchange.getRequestURI().getRawQuery(),
                                headers, body);
                    }
                    break;
                }
            }
        } catch (final Exception e) {
            response = new Response(500, String.valueOf(e).getBytes(), "text/plain");
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (final Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static byte[] readAll(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Makes this process's default TLS trust (which the SDK's HTTP client uses) accept the
     * stand-in's certificate.
     */
    public void trustInThisProcess() {
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * @return "127.0.0.1:PORT", the hostname an SDK configuration names to reach the stand-in.
     */
    public String getHostname() {
        return "127.0.0.1:" + httpsServer.getAddress().getPort();
    }

    /**
     * @return the broker's public key, which an SDK configuration names as its network key.
     */
    public byte[] getNetworkKey() {
        return broker.getPublicKey();
    }

    /**
     * @return the state the stand-in answers from, which a test may read or set.
     */
    public StandInState getState() {
        return state;
    }

    /**
     * @return the app ids of the devices installed so far, in no particular order.
     */
    public List<String> getAppIds() {
        return new ArrayList<>(state.devices.keySet());
    }

    /**
     * Makes an account, as if it had been created elsewhere; its username is its e-mail address.
     *
     * @return the account id.
     */
    public String addAccount(final String username, final String password) {
        synchronized (state) {
            if (state.findAccountByUsername(username) != null) {
                throw new IllegalArgumentException("Username taken: " + username);
            }
            return state.createAccount(username, username, password).accountId;
        }
    }

    /**
     * Blocks or unblocks an account, as customer services would; a blocked account cannot log in.
     */
    public void setAccountBlocked(final String username, final boolean blocked) {
        synchronized (state) {
            final StandInState.Account account = account(username);
            account.blocked = blocked;
        }
    }

    /**
     * Adds a product restriction to a brand, or replaces the one with the same name.
     *
     * @param entitlementDurationDays    how long an entitlement to it lasts.
     * @param proofRequired              whether an entitlement needs a proof id.
     * @param selfServiceSignUpPermitted whether an account may make its own entitlement to it.
     * @param riderLimit                 whether it limits who may ride, so that no entitlement can
     *                                   be made for it.
     */
    public void addProductRestriction(
            final String brandId,
            final String name,
            final String displayName,
            final String description,
            final int entitlementDurationDays,
            final boolean proofRequired,
            final boolean selfServiceSignUpPermitted,
            final boolean riderLimit
    ) {
        synchronized (state) {
            state.brand(brandId).productRestrictions.put(name, new StandInState.ProductRestriction(name, displayName,
                    description, entitlementDurationDays, proofRequired, selfServiceSignUpPermitted, riderLimit));
        }
    }

    /**
     * @return how many password resets were asked for the account with this e-mail address.
     */
    public int getPasswordResetRequestCount(final String emailAddress) {
        synchronized (state) {
            final StandInState.Account account = state.findAccountByEmailAddress(emailAddress);
            if (account == null) {
                throw new IllegalArgumentException("No account with e-mail address " + emailAddress);
            }
            return account.passwordResetRequests;
        }
    }

    /**
     * @return an external identity token for the username, valid for ten minutes, that the
     * external-token login accepts (it accepts only tokens the stand-in issued).
     */
    public String issueExternalToken(final String username) {
        return issueExternalToken(username, System.currentTimeMillis()
                + AccountHandlers.EXTERNAL_TOKEN_LIFETIME_MILLISECONDS);
    }

    /**
     * @return an external identity token for the username that expires at the given time, in epoch
     * milliseconds (the token carries it in whole seconds).
     */
    public String issueExternalToken(final String username, final long expiresAtMilliseconds) {
        try {
            return AccountHandlers.externalToken(state, username, expiresAtMilliseconds);
        } catch (final JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds an event to an account's history, as travel or a top-up would.
     *
     * @param type    the event's type: "abt.trip_events" (timed by its "tripStart") or
     *                "sva.top_ups" (timed by its "serverTimestamp").
     * @param docJson the event's document, a JSON object.
     */
    public void addAccountHistoryEvent(final String username, final String type, final String docJson) {
        synchronized (state) {
            try {
                account(username).history.add(new JSONObject().put("type", type).put("doc", new JSONObject(docJson)));
            } catch (final JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * Issues a ticket to a device without an account, as a paid purchase would: state LIVE, not
     * yet activated, its own purchase and refund group.
     *
     * @param maxActivations            null for a ticket that may be activated any number of times.
     * @param activationDurationMinutes how long each activation lasts.
     * @param ticketSymbolIds           symbols of the product, "name=value" each.
     * @return the ticket id.
     */
    public String addTicket(
            final String appId,
            final String productName,
            final String currencyCode,
            final int amount,
            final long validFromMilliseconds,
            final long validToMilliseconds,
            final Integer maxActivations,
            final int activationDurationMinutes,
            final String... ticketSymbolIds
    ) {
        synchronized (state) {
            if (!state.devices.containsKey(appId)) {
                throw new IllegalArgumentException("No device " + appId);
            }
            return addTicket(appId, null, productName, currencyCode, amount, validFromMilliseconds,
                    validToMilliseconds, maxActivations, activationDurationMinutes, ticketSymbolIds);
        }
    }

    /**
     * Issues a ticket to an account, like {@link #addTicket}; it is in the wallet of any device the
     * account is logged in on.
     *
     * @return the ticket id.
     */
    public String addAccountTicket(
            final String username,
            final String productName,
            final String currencyCode,
            final int amount,
            final long validFromMilliseconds,
            final long validToMilliseconds,
            final Integer maxActivations,
            final int activationDurationMinutes,
            final String... ticketSymbolIds
    ) {
        synchronized (state) {
            final StandInState.Account account = account(username);
            return addTicket(account.assignedAppId, account.accountId, productName, currencyCode, amount,
                    validFromMilliseconds, validToMilliseconds, maxActivations, activationDurationMinutes,
                    ticketSymbolIds);
        }
    }

    private String addTicket(
            final String appId,
            final String accountId,
            final String productName,
            final String currencyCode,
            final int amount,
            final long validFromMilliseconds,
            final long validToMilliseconds,
            final Integer maxActivations,
            final int activationDurationMinutes,
            final String[] ticketSymbolIds
    ) {
        final TicketHandlers.NewTicket newTicket = new TicketHandlers.NewTicket();
        newTicket.appId = appId;
        newTicket.accountId = accountId;
        newTicket.productName = productName;
        newTicket.currencyCode = currencyCode;
        newTicket.amount = amount;
        newTicket.validFromTimestamp = validFromMilliseconds;
        newTicket.validToTimestamp = validToMilliseconds;
        newTicket.maxActivations = maxActivations;
        newTicket.activationDurationMinutes = activationDurationMinutes;
        newTicket.ticketSymbolIds = Arrays.asList(ticketSymbolIds);
        try {
            return TicketHandlers.issue(state, newTicket).id;
        } catch (final JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Withdraws a ticket: the devices holding it delete it at their next sync.
     */
    public void removeTicket(final String ticketId) {
        synchronized (state) {
            state.tickets.remove(ticketId);
        }
    }

    /**
     * Makes the ticket need features of the SDK holding it, as a newer product would: an SDK that
     * lacks one leaves the ticket out of its wallet. Devices get the change at their next sync.
     */
    public void setTicketRequiresFeatures(final String ticketId, final String... features) {
        synchronized (state) {
            final StandInState.Ticket ticket = ticket(ticketId);
            try {
                ticket.json.put("requiresFeature", new org.json.JSONArray(Arrays.asList(features)));
            } catch (final JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * @return the state the server gives the ticket now, such as "LIVE" or "REFUNDED", or null for
     * a ticket it does not hold.
     */
    public String getTicketState(final String ticketId) {
        synchronized (state) {
            final StandInState.Ticket ticket = state.tickets.get(ticketId);
            try {
                return ticket == null ? null : TicketHandlers.currentState(ticket);
            } catch (final JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * @return how many times the ticket's receipt was sent again.
     */
    public int getReceiptCount(final String ticketId) {
        synchronized (state) {
            final StandInState.Ticket ticket = ticket(ticketId);
            return ticket.receiptsSent;
        }
    }

    // Purchase.

    /**
     * Adds a product to a brand's catalogue, or replaces the product with the same id. Its tickets
     * are valid for a day from purchase and may be activated once, for 90 minutes.
     *
     * @param subBrandId           null for the brand itself.
     * @param originStationId      with the destination, makes it a product for the journey between
     *                             them; null for none.
     * @param destinationStationId null for none.
     * @param requiredFeatures     the features a device must support to be sold the product.
     */
    public void addProduct(
            final String brandId,
            final String productId,
            final String name,
            final String subBrandId,
            final String currencyCode,
            final int amount,
            final Integer originStationId,
            final Integer destinationStationId,
            final String... requiredFeatures
    ) {
        synchronized (state) {
            state.brand(brandId).products.put(productId, new StandInState.Product(productId, name, subBrandId,
                    currencyCode, amount, originStationId, destinationStationId, Arrays.asList(requiredFeatures)));
        }
    }

    /**
     * Sets the transaction fee, a percentage of an order's total rounded half up; 0 at start.
     */
    public void setTransactionFeePercent(final int percent) {
        synchronized (state) {
            state.transactionFeePercent = percent;
        }
    }

    /**
     * Makes card, 3DS, Google Pay and external payments and top-ups paid, or declined (as at
     * start).
     */
    public void setPaymentsPaid(final boolean paid) {
        synchronized (state) {
            state.paymentsPaid = paid;
        }
    }

    /**
     * Makes card purchases of the second format answer a 3DS challenge (declining those whose app
     * handles no 3DS version 1); off at start.
     */
    public void setThreeDSecureRequired(final boolean required) {
        synchronized (state) {
            state.threeDSecureRequired = required;
        }
    }

    // Stored value.

    /**
     * Sets the balance of an account's stored-value pot, as customer services would.
     */
    public void setStoredValueBalance(final String username, final String currencyCode, final long amount) {
        synchronized (state) {
            final StandInState.Pot pot = state.pot(account(username).accountId);
            pot.currencyCode = currencyCode;
            pot.amount = amount;
            pot.ledgerPosition++;
        }
    }

    /**
     * @return the balance of an account's stored-value pot, in minor units.
     */
    public long getStoredValueBalance(final String username) {
        synchronized (state) {
            return state.pot(account(username).accountId).amount;
        }
    }

    /**
     * Sets the smallest and largest amount one top-up of the account may add; 500 and 10000 at
     * start.
     */
    public void setTopUpRestrictions(final String username, final long minimum, final long maximum) {
        synchronized (state) {
            final StandInState.Pot pot = state.pot(account(username).accountId);
            pot.minimumTopUp = minimum;
            pot.maximumTopUp = maximum;
        }
    }

    /**
     * Pays cash against an InComm barcode at a store, once and within its limits, which raises
     * the balance of the account it was made for.
     *
     * @return the new balance.
     */
    public long payInCommBarcode(final String barcode, final long amount) {
        synchronized (state) {
            return StoredValueHandlers.payInCommBarcode(state, barcode, amount);
        }
    }

    // Brand data and messaging.

    /**
     * Adds a station to a brand's data, or replaces the one with the same id. Its destinations
     * are those the brand's catalogue sells journeys to from it.
     */
    public void addStation(final String brandId, final int stationId, final String name, final String zoneId) {
        synchronized (state) {
            state.brand(brandId).stations.put(stationId, new StandInState.Station(stationId, name, zoneId));
        }
    }

    /**
     * Hides a station of a brand's data, which the app then does not offer for selection, or shows
     * it again.
     */
    public void setStationHidden(final String brandId, final int stationId, final boolean hidden) {
        synchronized (state) {
            final StandInState.Station station = state.findBrand(brandId).stations.get(stationId);
            if (station == null) {
                throw new IllegalArgumentException("No station " + stationId);
            }
            station.hidden = hidden;
        }
    }

    /**
     * Sets the ticket face of a template, such as "default", which changes the brand's ticket
     * faces zip and its Last-Modified time.
     */
    public void setTicketFace(final String brandId, final String templateName, final String html) {
        synchronized (state) {
            final StandInState.Brand brand = state.brand(brandId);
            brand.ticketFaces.put(templateName, html);
            brand.ticketFacesLastModified = Math.max(System.currentTimeMillis() / 1000 * 1000,
                    brand.ticketFacesLastModified + 1000);
        }
    }

    /**
     * Sets a brand's main in-app message, a JSON text, or with null removes it.
     */
    public void setMainMessage(final String brandId, final String messageJson) {
        synchronized (state) {
            state.brand(brandId).mainMessage = messageJson;
        }
    }

    /**
     * Sets the main in-app message one account is shown instead of the brand's, or with null
     * removes it.
     */
    public void setAccountMainMessage(final String brandId, final String username, final String messageJson) {
        synchronized (state) {
            final Map<String, String> messages = state.brand(brandId).accountMainMessages;
            if (messageJson == null) {
                messages.remove(account(username).accountId);
            } else {
                messages.put(account(username).accountId, messageJson);
            }
        }
    }

    // Account-based ticketing.

    /**
     * Makes a smart card exist, not yet associated with any account.
     *
     * @return the card's token id.
     */
    public String addSmartCard(final String inventoryControlNumber) {
        synchronized (state) {
            return AbtHandlers.addSmartCard(state, inventoryControlNumber);
        }
    }

    /**
     * Gives the brands a barcode token scheme to enrol in (as at start), or takes it away.
     */
    public void setBarcodeTokenSchemeAvailable(final boolean available) {
        synchronized (state) {
            state.barcodeTokenSchemeAvailable = available;
        }
    }

    /**
     * Gives the ticket a dynamic barcode, as a brand whose barcodes carry the moment they are shown
     * issues it: the payload becomes the Base64 text of the static part, encoding type "FT1", and
     * the device adds the dynamic fields when it draws the barcode. Devices holding the ticket get
     * the change at their next sync.
     */
    public void setTicketBarcodeDynamic(final String ticketId, final byte[] staticPayload) {
        synchronized (state) {
            final StandInState.Ticket ticket = ticket(ticketId);
            try {
                ticket.json.getJSONArray("payloads").getJSONObject(0)
                        .put("payload", java.util.Base64.getEncoder().encodeToString(staticPayload))
                        .put("encodingType", "FT1")
                        .put("dynamic", true);
            } catch (final JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Leaves the primary flag out of the ticket's barcode, as a brand that marks no barcode primary
     * issues it. Devices holding the ticket get the change at their next sync.
     */
    public void clearTicketBarcodePrimary(final String ticketId) {
        synchronized (state) {
            final StandInState.Ticket ticket = ticket(ticketId);
            try {
                ticket.json.getJSONArray("payloads").getJSONObject(0).remove("primary");
            } catch (final JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private StandInState.Ticket ticket(final String ticketId) {
        final StandInState.Ticket ticket = state.tickets.get(ticketId);
        if (ticket == null) {
            throw new IllegalArgumentException("No ticket " + ticketId);
        }
        return ticket;
    }

    private StandInState.Account account(final String username) {
        final StandInState.Account account = state.findAccountByUsername(username);
        if (account == null) {
            throw new IllegalArgumentException("No account " + username);
        }
        return account;
    }

    public void stop() {
        httpsServer.stop(0);
    }
}
