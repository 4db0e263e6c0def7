/*
 * Answers feature checks against a list of entitlement strings supplied at construction. Each
 * check matches with List.contains, so names must match exactly, including case. The all entry
 * grants every feature except account-based ticketing, which comes instead from its own entry or
 * the separate boolean flag.
 */
package com.belsavik.justride.sdk.jobs.config;

import java.util.List;

import javax.annotation.Nonnull;

public class ApiEntitlements {

    private static final String ALL = "all";
    private static final String TICKET_ACTIVATION = "ticket-activation";
    private static final String TICKET_DETAILS = "ticket-details";
    private static final String TICKET_VALIDATION = "ticket-validation";
    private static final String DATA_MIGRATION = "data-migration";
    private static final String DEVICE_RESET = "device-reset";
    private static final String EFFECTIVE_PURCHASE_DATE = "effective-purchase-date";
    private static final String RETAIL_ACCESS = "retail-access";
    private static final String EXTERNAL_AUTHENTICATION = "external-authentication";
    private static final String UNIVERSAL_TICKET = "universal-ticket";
    private static final String STORED_VALUE = "stored-value";
    private static final String ACCOUNT_BASED_TICKETING = "account-based-ticketing";

    /**
     * Kept as the caller's list reference, so later changes to that list change the answers of the
     * checks; an empty list makes every check false except account-based ticketing when the flag
     * is set.
     */
    @Nonnull
    private List<String> apiEntitlements;

    /**
     * Enables account-based ticketing on its own, even when the list lacks that entitlement.
     */
    private boolean accountBasedTicketingEnabled;

    public ApiEntitlements(@Nonnull final List<String> apiEntitlements,
            final boolean accountBasedTicketingEnabled) {

        this.apiEntitlements = apiEntitlements;
        this.accountBasedTicketingEnabled = accountBasedTicketingEnabled;
    }

    public boolean hasTicketActivation() {
        // For example, a list of ["all"] or ["ticket-activation"] returns true, while
        // ["Ticket-Activation"] returns false.
        return apiEntitlements.contains(ALL) || apiEntitlements.contains(TICKET_ACTIVATION);
    }

    public boolean hasTicketDetails() {
        return apiEntitlements.contains(ALL) || apiEntitlements.contains(TICKET_DETAILS);
    }

    public boolean hasTicketValidation() {
        return apiEntitlements.contains(ALL) || apiEntitlements.contains(TICKET_VALIDATION);
    }

    public boolean hasDataMigration() {
        return apiEntitlements.contains(ALL) || apiEntitlements.contains(DATA_MIGRATION);
    }

    public boolean hasDeviceReset() {
        return apiEntitlements.contains(ALL) || apiEntitlements.contains(DEVICE_RESET);
    }

    public boolean hasEffectivePurchaseDate() {
        return apiEntitlements.contains(ALL) || apiEntitlements.contains(EFFECTIVE_PURCHASE_DATE);
    }

    public boolean hasRetailAccess() {
        return apiEntitlements.contains(ALL) || apiEntitlements.contains(RETAIL_ACCESS);
    }

    public boolean hasExternalAuthentication() {
        return apiEntitlements.contains(ALL) || apiEntitlements.contains(EXTERNAL_AUTHENTICATION);
    }

    public boolean hasUniversalTicket() {
        return apiEntitlements.contains(ALL) || apiEntitlements.contains(UNIVERSAL_TICKET);
    }

    public boolean hasStoredValueAccount() {
        return apiEntitlements.contains(ALL) || apiEntitlements.contains(STORED_VALUE);
    }

    public boolean hasAccountBasedTicketing() {
        // Unlike the other checks, all is not consulted here, so ["all"] with the flag false
        // returns false.
        return apiEntitlements.contains(ACCOUNT_BASED_TICKETING) || accountBasedTicketingEnabled;
    }
}
