/*
 * Reports failures across ticket purchases and stored value top-ups under the "purchase" domain,
 * with codes 100 to 140 running without gaps. Callers choose the code and description and may
 * attach the error that caused the failure, which the recursive description then prints after this
 * one.
 */
package com.belsavik.justride.sdk.error.purchase;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from buying tickets or topping up stored value.
 */
public class PurchaseError extends Error {
    public static final String DOMAIN_PURCHASE = "purchase";

    /**
     * Callers test for this domain by its name, "purchase", before wrapping an error again.
     */
    public static final Integer CODE_SDK_PURCHASE_MODE_NOT_FOUND = 100;
    public static final Integer CODE_EXTERNAL_PROVISIONING_PURCHASE_MODE_NOT_FOUND = 101;
    /**
     * StoredValueError gives the code with this name the value 100, not 102, so a code means
     * something only together with its domain.
     */
    public static final Integer CODE_STORED_VALUE_ENTITLEMENT_REQUIRED = 102;
    public static final Integer CODE_TOP_UP_USER_NOT_LOGGED_IN = 103;
    /**
     * 104 and 105 are distinct values despite their close names, so callers must match the exact
     * constant.
     */
    public static final Integer CODE_TOP_UP_INFO_NOT_FOUND = 104;
    public static final Integer CODE_NO_TOP_UP_INFO_FOUND = 105;
    public static final Integer CODE_AMOUNT_BELOW_MIN = 106;
    public static final Integer CODE_AMOUNT_ABOVE_MAX = 107;
    /**
     * Codes from 128 up fall outside the range Integer is certain to cache, so == between two
     * boxed codes can be false even when the values are equal; compare with equals.
     */
    public static final Integer CODE_AMOUNT_ABOVE_INTEGER_MAX = 108;
    public static final Integer CODE_COULD_NOT_GET_TOKEN = 109;
    public static final Integer CODE_COULD_NOT_GET_LOCAL_ENVIRONMENT_INFO = 110;
    public static final Integer CODE_FAILED_GETTING_PAN = 111;
    public static final Integer CODE_PAN_NOT_FOUND = 112;
    public static final Integer CODE_FAILED_GETTING_SECURITY_CODE = 113;
    public static final Integer CODE_SECURITY_CODE_NOT_FOUND = 114;
    public static final Integer CODE_SECURITY_CODE_INCORRECT = 115;
    public static final Integer CODE_FAILED_MAKING_PAYMENT = 116;
    public static final Integer CODE_SPLIT_PAYMENT_NOT_SUPPORTED = 117;
    public static final Integer CODE_SPLIT_PAYMENT_DOES_NOT_SUPPORT_SECURE_PAYMENTS = 118;
    public static final Integer CODE_SPLIT_PAYMENT_AMOUNT_LESS_THAN_MIN_SPLIT_PAYMENT_AMOUNT = 119;
    public static final Integer CODE_SUM_OF_SPLIT_PAYMENT_AMOUNTS_NOT_EQUAL_TO_THE_PAYMENT_DUE = 120;
    public static final Integer CODE_ORDER_NOT_FOUND = 121;
    public static final Integer CODE_FINALISED_ORDER_NOT_FOUND = 122;
    public static final Integer CODE_PRODUCT_NOT_AVAILABLE = 123;
    public static final Integer CODE_PRODUCT_NOT_IN_ORDER = 124;
    public static final Integer CODE_INVALID_QUANTITY = 125;
    public static final Integer CODE_ORDER_IS_EMPTY = 126;
    public static final Integer CODE_INVALID_STATIONS = 127;
    public static final Integer CODE_INVALID_CARD_NUMBER = 128;
    public static final Integer CODE_INVALID_EXPIRY_DATE = 129;
    public static final Integer CODE_CARD_EXPIRED = 130;
    public static final Integer CODE_INVALID_SECURITY_CODE = 131;
    public static final Integer CODE_INVALID_PAYMENT_TOKEN = 132;
    public static final Integer CODE_PAYMENT_IN_PROGRESS = 133;
    public static final Integer CODE_ORDER_ALREADY_PAID = 134;
    public static final Integer CODE_STORED_VALUE_NOT_SUPPORTED = 135;
    public static final Integer CODE_EFFECTIVE_PURCHASE_DATE_ENTITLEMENT_REQUIRED = 136;
    public static final Integer CODE_EXTERNAL_PAYMENT_PURCHASE_MODE_NOT_FOUND = 137;
    public static final Integer CODE_UNSUPPORTED_PAYMENT_DATA = 138;
    public static final Integer CODE_STORED_VALUE_USER_NOT_LOGGED_IN = 139;
    /**
     * A new code takes 141, the next free number. Reusing a number would make two failures
     * impossible to tell apart.
     */
    public static final Integer CODE_GUEST_EMAIL_ADDRESS_REQUIRED = 140;

    public PurchaseError(
            @Nonnull final Integer code,
            @Nullable final String description
    ) {
        // With no cause, the recursive description stops at this error.
        super(DOMAIN_PURCHASE, code, description);
    }

    public PurchaseError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_PURCHASE, code, description, underlyingError);
    }
}
