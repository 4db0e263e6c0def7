/*
 * Holds the error domain name and the numeric codes that the account-based ticketing use cases
 * look for in broker HTTP failures, so that BrokerHttpErrorMapper can turn these service refusals
 * into AccountBasedTicketingError codes.
 */
package com.belsavik.justride.sdk.jobs.abt;

/**
 * Codes of the errors the broker's account-based ticketing service reports in the
 * "AccountBasedTicketingServiceError" domain, which the use cases map onto the abt codes.
 */
final class AccountBasedTicketingServiceErrors {

    static final String DOMAIN = "AccountBasedTicketingServiceError";

    static final Integer CODE_SMART_CARD_DOES_NOT_EXIST = 100;
    static final Integer CODE_SMART_CARD_ALREADY_ASSOCIATED = 101;
    static final Integer CODE_ALREADY_ENROLLED_IN_BARCODE_TOKEN_SCHEME = 102;
    static final Integer CODE_NO_BARCODE_TOKEN_SCHEME = 103;

    private AccountBasedTicketingServiceErrors() {
    }
}
