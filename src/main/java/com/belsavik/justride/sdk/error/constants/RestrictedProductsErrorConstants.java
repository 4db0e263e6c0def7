/*
 * Holds, as named Integer values, the codes the broker returns for restricted product failures, so
 * the entitlement use cases can match them. The class has no instances.
 */
package com.belsavik.justride.sdk.error.constants;

/**
 * Codes of the errors the broker's restricted product service reports in the
 * "RestrictedProductServiceError" domain.
 */
public final class RestrictedProductsErrorConstants {

    /**
     * These are the broker's codes, which the entitlement use cases map onto the
     * account.productRestrictions codes. The first two have no CODE_ prefix.
     */
    public static final Integer NON_EXISTING_PRODUCT_RESTRICTION_NAME = 100;
    /**
     * The values 100 to 109 overlap with SDK codes such as AccountError's 100, so a caller must
     * check the broker domain before reading the code.
     */
    public static final Integer MISSING_REQUIRED_PROOF_ID = 101;
    public static final Integer CODE_ACTIVE_ENTITLEMENT_ALREADY_EXIST = 102;
    public static final Integer CODE_INVALID_PROOF_ID = 103;
    public static final Integer CODE_PROOF_ID_EXPIRED = 104;
    public static final Integer CODE_PROOF_ID_ALREADY_USED = 105;
    public static final Integer CODE_ENTITLEMENT_DOES_NOT_EXIST = 106;
    public static final Integer CODE_UNAUTHORIZED_ENTITLEMENT_UPDATE_ATTEMPT = 107;
    public static final Integer CODE_ENTITLEMENT_CREATION_PROHIBITED = 108;
    public static final Integer CODE_ENTITLEMENT_CREATION_REQUEST_FOR_RIDER_LIMIT_RESTRICTION = 109;

    /**
     * Private so that the holder can never be instantiated.
     */
    private RestrictedProductsErrorConstants() {
    }
}
