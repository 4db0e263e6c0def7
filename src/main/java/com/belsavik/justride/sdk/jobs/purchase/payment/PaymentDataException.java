/*
 * Lets PaymentDataFactory report bad payment data by throwing. The cause is a
 * ConvertedErrorException in the purchase domain, with the same code and message as the exception
 * and no cause of its own.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.ConvertedErrorException;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;

import javax.annotation.Nonnull;

/**
 * Thrown when payment data cannot be turned into what is sent to the payment server. Its cause
 * carries the purchase error, so that ExceptionToErrorConverter keeps the error's code.
 */
public class PaymentDataException extends Exception {

    public PaymentDataException(@Nonnull final Integer purchaseErrorCode, @Nonnull final String message) {
        super(message, new ConvertedErrorException(PurchaseError.DOMAIN_PURCHASE, purchaseErrorCode, message, null));
    }
}
