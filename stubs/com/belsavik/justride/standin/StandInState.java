/*
 * Part of the server stand-in (see StandInServer): the state it answers from.
 */
package com.belsavik.justride.standin;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the stand-in keeps between requests: devices, their sessions, and what each area adds.
 */
public final class StandInState {

    static final long SESSION_LIFETIME_MILLISECONDS = 60 * 60 * 1000;

    /**
     * A device the SDK installed: its app id and password.
     */
    static final class Device {
        final String appId;
        final String password;

        Device(final String appId, final String password) {
            this.appId = appId;
            this.password = password;
        }
    }

    /**
     * A session token handed to a device, and the account logged in on it, if any.
     */
    static final class Session {
        final String token;
        final long expiry;
        final Device device;
        volatile String accountId;

        Session(final String token, final long expiry, final Device device) {
            this.token = token;
            this.expiry = expiry;
            this.device = device;
        }
    }

    /**
     * An account: how its user signs in, the device it is assigned to and the device changes made
     * to it, its entitlements, and the history events of its travel and top-ups. Guarded by the
     * state's lock.
     */
    static final class Account {
        final String accountId;
        final String username;
        final String emailAddress;
        String password;
        boolean blocked;
        int passwordResetRequests;
        String assignedAppId;
        String assignedDeviceName;
        final List<Long> deviceChanges = new ArrayList<>();
        final List<Entitlement> entitlements = new ArrayList<>();
        /**
         * Each entry is a history hit: {"type": ..., "doc": {...}}.
         */
        final List<JSONObject> history = new ArrayList<>();

        Account(final String accountId, final String username, final String emailAddress, final String password) {
            this.accountId = accountId;
            this.username = username;
            this.emailAddress = emailAddress;
            this.password = password;
        }
    }

    /**
     * An entitlement of an account to a product restriction, made from a device through a channel.
     */
    static final class Entitlement {
        final int id;
        final String appId;
        final String productRestrictionName;
        final long creationTimestamp;
        final long expirationTimestamp;
        final String channel;
        String proofId;
        boolean enabled;

        Entitlement(final int id, final String appId, final String productRestrictionName, final long creationTimestamp,
                final long expirationTimestamp, final String channel, final String proofId) {
            this.id = id;
            this.appId = appId;
            this.productRestrictionName = productRestrictionName;
            this.creationTimestamp = creationTimestamp;
            this.expirationTimestamp = expirationTimestamp;
            this.channel = channel;
            this.proofId = proofId;
            this.enabled = true;
        }
    }

    /**
     * A ticket the server holds: the device it was issued to, the account it belongs to when it
     * was bought logged in, its purchase and refund group, its product and price, and the JSON the
     * SDK reads (whose state and activations the server keeps up to date). Guarded by the state's
     * lock.
     */
    static final class Ticket {
        final String id;
        final String appId;
        final String accountId;
        final String purchaseId;
        final String groupId;
        final int productId;
        final String currencyCode;
        final int amount;
        final JSONObject json;
        final Set<Long> activationStarts = new TreeSet<>();
        int receiptsSent;

        Ticket(final String id, final String appId, final String accountId, final String purchaseId,
                final String groupId, final int productId, final String currencyCode, final int amount,
                final JSONObject json) {
            this.id = id;
            this.appId = appId;
            this.accountId = accountId;
            this.purchaseId = purchaseId;
            this.groupId = groupId;
            this.productId = productId;
            this.currencyCode = currencyCode;
            this.amount = amount;
            this.json = json;
        }
    }

    private final SecureRandom random = new SecureRandom();
    final Map<String, Device> devices = new ConcurrentHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /**
     * Accounts by account id. The accounts, tickets and product ids are read and changed only
     * under the lock of this state object.
     */
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /**
     * Tickets by id, in the order they were issued.
     */
    final Map<String, Ticket> tickets = new LinkedHashMap<>();
    /**
     * Product ids by product name, given out as products are first named.
     */
    final Map<String, Integer> productIds = new LinkedHashMap<>();
    /**
     * The key the stand-in signs its external identity tokens with.
     */
    final byte[] externalTokenKey = new byte[32];
    private int lastEntitlementId;

    StandInState() {
        random.nextBytes(externalTokenKey);
    }

    Device installDevice(final String password) {
        final Device device = new Device(UUID.randomUUID().toString(), password);
        devices.put(device.appId, device);
        return device;
    }

    Session openSession(final Device device) {
        final byte[] token = new byte[24];
        random.nextBytes(token);
        final Session session = new Session(java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(token),
                System.currentTimeMillis() + SESSION_LIFETIME_MILLISECONDS, device);
        sessions.put(session.token, session);
        return session;
    }

    /**
     * @return the live session with this token, or null.
     */
    Session findSession(final String token) {
        final Session session = token == null ? null : sessions.get(token);
        return session == null || session.expiry < System.currentTimeMillis() ? null : session;
    }

    /**
     * @return the number of devices installed so far.
     */
    public int getDeviceCount() {
        return devices.size();
    }

    /**
     * @return the account whose username is this one, ignoring case, or null.
     */
    Account findAccountByUsername(final String username) {
        for (final Account account : accounts.values()) {
            if (account.username.equalsIgnoreCase(username)) {
                return account;
            }
        }
        return null;
    }

    /**
     * @return the account with this e-mail address, ignoring case, or null.
     */
    Account findAccountByEmailAddress(final String emailAddress) {
        for (final Account account : accounts.values()) {
            if (account.emailAddress.equalsIgnoreCase(emailAddress)) {
                return account;
            }
        }
        return null;
    }

    Account createAccount(final String username, final String emailAddress, final String password) {
        final Account account = new Account(UUID.randomUUID().toString(), username, emailAddress, password);
        accounts.put(account.accountId, account);
        return account;
    }

    int nextEntitlementId() {
        return ++lastEntitlementId;
    }

    /**
     * @return the product id of a product name, given out the first time the name is seen.
     */
    int productId(final String productName) {
        Integer productId = productIds.get(productName);
        if (productId == null) {
            productId = productIds.size() + 1;
            productIds.put(productName, productId);
        }
        return productId;
    }

    /**
     * @return the tickets a session's wallet holds: those issued to its device without an account,
     * and those of the account logged in on it.
     */
    List<Ticket> wallet(final Session session) {
        final List<Ticket> wallet = new ArrayList<>();
        for (final Ticket ticket : tickets.values()) {
            if (ticket.accountId == null ? ticket.appId.equals(session.device.appId)
                    : ticket.accountId.equals(session.accountId)) {
                wallet.add(ticket);
            }
        }
        return wallet;
    }

    // What the purchase, stored value, brand data and account-based ticketing areas keep. All of
    // it but the service tokens is read and changed only under the lock of this state object.

    static final String DEFAULT_CURRENCY_CODE = "GBP";
    static final long DEFAULT_MINIMUM_TOP_UP = 500;
    static final long DEFAULT_MAXIMUM_TOP_UP = 10000;

    /**
     * A product of a brand's catalogue: what the product lookup lists, and what its tickets are
     * made of when it is bought.
     */
    static final class Product {
        final String productId;
        final String name;
        final String subBrandId;
        final String currencyCode;
        final int amount;
        final Integer originStationId;
        final Integer destinationStationId;
        final List<String> requiredFeatures;
        String fareType = "Adult";
        int validityMinutes = 24 * 60;
        /**
         * Null for tickets that may be activated any number of times.
         */
        Integer maxActivations = 1;
        int activationDurationMinutes = 90;

        Product(final String productId, final String name, final String subBrandId, final String currencyCode,
                final int amount, final Integer originStationId, final Integer destinationStationId,
                final List<String> requiredFeatures) {
            this.productId = productId;
            this.name = name;
            this.subBrandId = subBrandId;
            this.currencyCode = currencyCode;
            this.amount = amount;
            this.originStationId = originStationId;
            this.destinationStationId = destinationStationId;
            this.requiredFeatures = requiredFeatures;
        }
    }

    /**
     * A station of a brand's data. Its destinations are those its catalogue sells journeys to.
     */
    static final class Station {
        final int stationId;
        final String name;
        final String zoneId;
        /**
         * Not offered for selection, though tickets may still name it.
         */
        boolean hidden;

        Station(final int stationId, final String name, final String zoneId) {
            this.stationId = stationId;
            this.name = name;
            this.zoneId = zoneId;
        }
    }

    /**
     * A product restriction of a brand, which accounts hold entitlements to.
     */
    static final class ProductRestriction {
        final String name;
        final String displayName;
        final String description;
        final int entitlementDurationDays;
        final boolean proofRequired;
        final boolean selfServiceSignUpPermitted;
        /**
         * A rider limit restricts who may ride; no entitlement can be made for it.
         */
        final boolean riderLimit;

        ProductRestriction(final String name, final String displayName, final String description,
                final int entitlementDurationDays, final boolean proofRequired,
                final boolean selfServiceSignUpPermitted, final boolean riderLimit) {
            this.name = name;
            this.displayName = displayName;
            this.description = description;
            this.entitlementDurationDays = entitlementDurationDays;
            this.proofRequired = proofRequired;
            this.selfServiceSignUpPermitted = selfServiceSignUpPermitted;
            this.riderLimit = riderLimit;
        }
    }

    /**
     * What the stand-in keeps per brand, each part only as a caller added it: the product
     * catalogue, the stations, the ticket faces (by template name) with when they last changed,
     * the product restrictions (by name) and the main in-app messages.
     */
    static final class Brand {
        final String brandId;
        final Map<String, Product> products = new LinkedHashMap<>();
        final Map<Integer, Station> stations = new LinkedHashMap<>();
        final Map<String, String> ticketFaces = new LinkedHashMap<>();
        final Map<String, ProductRestriction> productRestrictions = new LinkedHashMap<>();
        long ticketFacesLastModified;
        String mainMessage;
        /**
         * Messages for one account, by account id, shown to it instead of the brand's.
         */
        final Map<String, String> accountMainMessages = new HashMap<>();

        Brand(final String brandId) {
            this.brandId = brandId;
        }
    }

    /**
     * A card a payer saved with a paid payment.
     */
    static final class SavedCard {
        final String token;
        final String cardType;
        final String lastFourDigits;
        final String expiryDate;

        SavedCard(final String token, final String cardType, final String lastFourDigits, final String expiryDate) {
            this.token = token;
            this.cardType = cardType;
            this.lastFourDigits = lastFourDigits;
            this.expiryDate = expiryDate;
        }
    }

    /**
     * A 3DS (version 1) challenge a purchase waits on: the purchase request, the brand it was
     * made to, and what the issuer's page and the return page exchange.
     */
    static final class Challenge {
        final String md;
        final String paReq;
        final String paRes;
        final String termUrl;
        final String brandId;
        final String subBrandId;
        final JSONObject request;
        final JSONObject claims;

        Challenge(final String md, final String paReq, final String paRes, final String termUrl, final String brandId,
                final String subBrandId, final JSONObject request, final JSONObject claims) {
            this.md = md;
            this.paReq = paReq;
            this.paRes = paRes;
            this.termUrl = termUrl;
            this.brandId = brandId;
            this.subBrandId = subBrandId;
            this.request = request;
            this.claims = claims;
        }
    }

    /**
     * The primary stored-value pot of an account: its balance, the limits of one top-up, and its
     * ledger position, which moves with every change of the balance.
     */
    static final class Pot {
        String currencyCode = DEFAULT_CURRENCY_CODE;
        long amount;
        long minimumTopUp = DEFAULT_MINIMUM_TOP_UP;
        long maximumTopUp = DEFAULT_MAXIMUM_TOP_UP;
        int ledgerPosition;
    }

    /**
     * A cash top-up barcode handed out for an account, to be paid at a store within its limits
     * before it expires.
     */
    static final class InCommBarcode {
        final String accountId;
        final long lowerLimit;
        final long upperLimit;
        final long expirationDate;
        boolean paid;

        InCommBarcode(final String accountId, final long lowerLimit, final long upperLimit,
                final long expirationDate) {
            this.accountId = accountId;
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.expirationDate = expirationDate;
        }
    }

    /**
     * A smart card that exists, named by the inventory control number printed on it, and the
     * account it is associated with, if any.
     */
    static final class SmartCard {
        final String inventoryControlNumber;
        final String tokenId;
        String accountId;

        SmartCard(final String inventoryControlNumber, final String tokenId) {
            this.inventoryControlNumber = inventoryControlNumber;
            this.tokenId = tokenId;
        }
    }

    /**
     * A token of an account: a smart card (with its inventory control number) or its barcode
     * token.
     */
    static final class AccountToken {
        final String tokenId;
        final String tokenType;
        final String inventoryControlNumber;

        AccountToken(final String tokenId, final String tokenType, final String inventoryControlNumber) {
            this.tokenId = tokenId;
            this.tokenType = tokenType;
            this.inventoryControlNumber = inventoryControlNumber;
        }
    }

    /**
     * The account-based ticketing tokens of an account, in the order it got them (the first is
     * its primary tap-and-ride token), and its barcode token's payload once enrolled.
     */
    static final class AccountTokens {
        final List<AccountToken> tokens = new ArrayList<>();
        String barcodeTokenId;
        String barcodePayloadData;
    }

    /**
     * The claims of each service token the tokens call issued, by token.
     */
    final Map<String, JSONObject> serviceTokens = new ConcurrentHashMap<>();
    final Map<String, Brand> brands = new LinkedHashMap<>();
    /**
     * Saved cards by payer: the account id of a logged-in user, or else the app id.
     */
    final Map<String, List<SavedCard>> savedCards = new HashMap<>();
    /**
     * The answers to the payments that went through, by request reference, so that a repeated
     * request gets the same answer and is not paid twice.
     */
    final Map<String, JSONObject> completedPayments = new HashMap<>();
    /**
     * Open 3DS challenges by their merchant data (MD).
     */
    final Map<String, Challenge> challenges = new HashMap<>();
    /**
     * Stored-value pots by account id.
     */
    final Map<String, Pot> pots = new HashMap<>();
    final Map<String, InCommBarcode> inCommBarcodes = new HashMap<>();
    /**
     * Smart cards by inventory control number.
     */
    final Map<String, SmartCard> smartCards = new LinkedHashMap<>();
    final Map<String, AccountTokens> accountTokens = new HashMap<>();
    /**
     * Card, 3DS, Google Pay and external payments and top-ups are declined unless a test sets
     * them paid.
     */
    boolean paymentsPaid;
    boolean threeDSecureRequired;
    int transactionFeePercent;
    boolean barcodeTokenSchemeAvailable = true;

    /**
     * @return the claims of the service token of an "Authorization: Bearer TOKEN" header, when
     * the tokens call issued it for this service and it has not expired; otherwise null.
     */
    JSONObject serviceTokenClaims(final String authorization, final String service) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        final JSONObject claims = serviceTokens.get(authorization.substring("Bearer ".length()));
        return claims == null || !service.equals(claims.optString("service"))
                || claims.optLong("exp") <= System.currentTimeMillis() ? null : claims;
    }

    /**
     * @return a random URL-safe text of the given number of random bytes.
     */
    String randomText(final int byteCount) {
        final byte[] bytes = new byte[byteCount];
        random.nextBytes(bytes);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * @return a random text of decimal digits.
     */
    String randomDigits(final int count) {
        final StringBuilder digits = new StringBuilder();
        for (int index = 0; index < count; index++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    /**
     * @return the brand with this id, made empty the first time a caller adds to it.
     */
    Brand brand(final String brandId) {
        return brands.computeIfAbsent(brandId, Brand::new);
    }

    /**
     * @return the brand with this id, or for a brand no caller added to an empty one, not kept.
     */
    Brand findBrand(final String brandId) {
        final Brand brand = brands.get(brandId);
        return brand != null ? brand : new Brand(brandId);
    }

    /**
     * @return the account's pot, made empty with the default currency and limits the first time.
     */
    Pot pot(final String accountId) {
        Pot pot = pots.get(accountId);
        if (pot == null) {
            pot = new Pot();
            pots.put(accountId, pot);
        }
        return pot;
    }

    AccountTokens accountTokens(final String accountId) {
        AccountTokens tokens = accountTokens.get(accountId);
        if (tokens == null) {
            tokens = new AccountTokens();
            accountTokens.put(accountId, tokens);
        }
        return tokens;
    }
}
