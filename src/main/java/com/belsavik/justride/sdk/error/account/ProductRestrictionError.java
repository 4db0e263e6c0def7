/*
 * Lists the failures of product-restriction and entitlement requests under the domain
 * "account.productRestrictions". Each of the thirteen codes, 100 to 112, has a description
 * constant with the same suffix. Errors are built only through the single three-argument
 * constructor, so a caller names the code, supplies the matching text and passes any causing
 * error.
 */
package com.belsavik.justride.sdk.error.account;

import com.belsavik.justride.sdk.error.Error;

public class ProductRestrictionError extends Error {

    /**
     * Codes 102 and 104 to 107 also appear in the login domain with other meanings, so this domain
     * string must be checked along with the code.
     */
    public static final String DOMAIN_ACCOUNT = "account.productRestrictions";

    public static final Integer CODE_NO_PRODUCT_RESTRICTION = 100;
    public static final Integer CODE_IS_NOT_SELF_SERVICE = 101;
    public static final Integer CODE_NO_PROOF_ID = 102;
    public static final Integer CODE_NON_EXISTING_PRODUCT_RESTRICTION_NAME = 103;
    public static final Integer CODE_ACTIVE_ENTITLEMENT_ALREADY_EXIST = 104;
    /**
     * Codes 105 to 107 cover the three ways a supplied proof ID is refused: it fails validation,
     * it has expired, or it was already used; 102 covers the case where none was supplied.
     */
    public static final Integer CODE_INVALID_PROOF_ID = 105;
    public static final Integer CODE_EXPIRED_PROOF_ID = 106;
    public static final Integer CODE_PROOF_ID_ALREADY_USED = 107;
    /**
     * Codes 108 to 112 concern entitlements themselves, from a null or unknown entitlement to
     * update and creation being refused.
     */
    public static final Integer CODE_NO_ENTITLEMENT = 108;
    public static final Integer CODE_ENTITLEMENT_DOESNT_EXIST = 109;
    public static final Integer CODE_ENTITLEMENT_UPDATE_UNAUTHORIZED = 110;
    public static final Integer CODE_ENTITLEMENT_CREATION_PROHIBITED = 111;
    public static final Integer CODE_CREATION_REQUEST_FOR_RIDER_LIMIT_RESTRICTION = 112;


    public static final String DESCRIPTION_NO_PRODUCT_RESTRICTION = "The provided product restriction is null.";
    public static final String DESCRIPTION_IS_NOT_SELF_SERVICE = "The provided product restriction is not eligible for self-service enrolment.";
    public static final String DESCRIPTION_NO_PROOF_ID = "The provided product restriction requires a proofId, but no proofId provided.";
    public static final String DESCRIPTION_NON_EXISTING_PRODUCT_RESTRICTION_NAME = "None existing product restriction name.";
    public static final String DESCRIPTION_ACTIVE_ENTITLEMENT_ALREADY_EXIST = "Account id already has an existing active entitlement for the provided product restriction.";
    public static final String DESCRIPTION_INVALID_PROOF_ID = "Proof ID does not pass validation.";
    public static final String DESCRIPTION_EXPIRED_PROOF_ID = "Proof ID has expired.";
    public static final String DESCRIPTION_PROOF_ID_ALREADY_USED = "Proof ID has already been used.";
    public static final String DESCRIPTION_NO_ENTITLEMENT = "The provided entitlement is null.";
    public static final String DESCRIPTION_ENTITLEMENT_DOESNT_EXIST = "No entitlement with provided entitlement id.";
    public static final String DESCRIPTION_ENTITLEMENT_UPDATE_UNAUTHORIZED = "Customer cannot update Entitlements created by customer services.";
    public static final String DESCRIPTION_ENTITLEMENT_CREATION_PROHIBITED = "The requested originated from a channel with no rights to create such an entitlement.";
    public static final String DESCRIPTION_CREATION_REQUEST_FOR_RIDER_LIMIT_RESTRICTION = "An Entitlement cannot be created for RIDER LIMIT product restrictions.";


    /**
     * No shorter overload exists, so every call states the cause argument explicitly.
     */
    public ProductRestrictionError(
            final Integer code,
            final String description,
            final Error cause) {
        super(DOMAIN_ACCOUNT, code, description, cause);
    }

}
