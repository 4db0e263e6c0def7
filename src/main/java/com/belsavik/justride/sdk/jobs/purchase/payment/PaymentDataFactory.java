/*
 * Prepares the payment data an app gives in two steps. convertSecurePaymentDataToPaymentData swaps
 * secure card data for plain card data, filling in the card number and security code held in
 * encrypted memory under an ID. convertCardPaymentDataToPaymentModel then maps new-card,
 * saved-card or Google Pay data to the PaymentMethod put in the request. Both steps report
 * problems only by throwing PaymentDataException with a purchase error code. Secure data must go
 * through them in this order.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.Address;
import com.belsavik.justride.sdk.internal.models.purchase.GooglePayToken;
import com.belsavik.justride.sdk.internal.models.purchase.NewCard;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentMethod;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCard;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.GooglePayPaymentData;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Turns the payment data an app gives into what is sent to the payment server, completing secure
 * card data from encrypted memory.
 */
public class PaymentDataFactory {

    /**
     * Holds the card number and security code entered in secure text views, looked up by the ID
     * passed to the conversion.
     */
    @Nonnull
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;

    public PaymentDataFactory(@Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage) {
        this.encryptedMemoryStorage = encryptedMemoryStorage;
    }

    /**
     * Completes secure card data with the card values stored under the ID, which stay stored;
     * other data is returned as it is.
     */
    @Nonnull
    public PaymentData convertSecurePaymentDataToPaymentData(
            @Nonnull final PaymentData paymentData,
            @Nonnull final String id) throws PaymentDataException {
        // The non-secret fields come from the app's data. Only the card number and the security
        // code are read from storage, and a missing value for either throws before anything is
        // built.
        if (paymentData instanceof SecureNewCardPaymentData) {
            final SecureNewCardPaymentData secureNewCardPaymentData = (SecureNewCardPaymentData) paymentData;
            return new NewCardPaymentData.Builder()
                    .setCardholderName(secureNewCardPaymentData.getCardholderName())
                    .setCardExpiryDate(secureNewCardPaymentData.getCardExpiryDate())
                    .setPostalCode(secureNewCardPaymentData.getPostalCode())
                    .setShouldSave(secureNewCardPaymentData.shouldSave())
                    .setEmailAddress(secureNewCardPaymentData.getEmailAddress())
                    .setFullPAN(getPaymentCardNumber(id))
                    .setSecurityCode(getSecurityCode(id, true))
                    .build();
        }
        if (paymentData instanceof SecureSavedCardPaymentData) {
            final SecureSavedCardPaymentData secureSavedCardPaymentData = (SecureSavedCardPaymentData) paymentData;
            // As with CompletePaymentWithSecureSavedCardJob, an empty code is passed on.
            return new SavedCardPaymentData.Builder()
                    .setToken(secureSavedCardPaymentData.getToken())
                    .setEmailAddress(secureSavedCardPaymentData.getEmailAddress())
                    .setSecurityCode(getSecurityCode(id, false))
                    .build();
        }
        // Plain data, or any kind this step does not handle, passes on unchanged; the next step
        // decides whether it can be sent.
        return paymentData;
    }

    /**
     * Gives the payment method of new-card, saved-card or Google Pay data. Secure data must have
     * been converted first; it and any other data are refused.
     */
    @Nonnull
    public PaymentMethod convertCardPaymentDataToPaymentModel(@Nonnull final PaymentData paymentData)
            throws PaymentDataException {
        if (paymentData instanceof NewCardPaymentData) {
            final NewCardPaymentData newCardPaymentData = (NewCardPaymentData) paymentData;
            // The postal code alone fills the address. The fields are taken as they are given,
            // with no check for empty values in this step.
            return new NewCard(
                    newCardPaymentData.getCardholderName(),
                    newCardPaymentData.getFullPAN(),
                    newCardPaymentData.getCardExpiryDate(),
                    newCardPaymentData.getSecurityCode(),
                    new Address(newCardPaymentData.getPostalCode()),
                    newCardPaymentData.getShouldSave());
        }
        if (paymentData instanceof SavedCardPaymentData) {
            final SavedCardPaymentData savedCardPaymentData = (SavedCardPaymentData) paymentData;
            // A saved card is sent only as its token and security code, so a null or empty token
            // is refused.
            if (StringUtils.isEmpty(savedCardPaymentData.getToken())) {
                throw new PaymentDataException(PurchaseError.CODE_INVALID_PAYMENT_TOKEN,
                        "The saved card has no token.");
            }
            return new SavedCard(savedCardPaymentData.getToken(), savedCardPaymentData.getSecurityCode());
        }
        if (paymentData instanceof GooglePayPaymentData) {
            final GooglePayPaymentData googlePayPaymentData = (GooglePayPaymentData) paymentData;
            if (StringUtils.isEmpty(googlePayPaymentData.getToken())) {
                throw new PaymentDataException(PurchaseError.CODE_INVALID_PAYMENT_TOKEN,
                        "The Google Pay data has no token.");
            }
            return new GooglePayToken(googlePayPaymentData.getToken());
        }
        // Any type not matched above is refused with CODE_UNSUPPORTED_PAYMENT_DATA, and its simple
        // class name goes into the message.
        throw new PaymentDataException(PurchaseError.CODE_UNSUPPORTED_PAYMENT_DATA,
                "Payment data of type " + paymentData.getClass().getSimpleName() + " cannot be sent.");
    }

    @Nonnull
    private String getPaymentCardNumber(@Nonnull final String id) throws PaymentDataException {
        // There are two kinds of failure. A storage read error gives CODE_FAILED_GETTING_PAN,
        // while a read that succeeds with a null or empty value gives CODE_PAN_NOT_FOUND.
        final Result<String> pan = encryptedMemoryStorage.getPaymentCardNumber(id);
        if (pan.hasFailed()) {
            throw new PaymentDataException(PurchaseError.CODE_FAILED_GETTING_PAN,
                    "Failed getting the card number for the selected finalised order.");
        }
        if (StringUtils.isEmpty(pan.getSuccess())) {
            throw new PaymentDataException(PurchaseError.CODE_PAN_NOT_FOUND,
                    "Card number not found for the selected finalised order. "
                            + "Ensure you have called the setUp method of the secure text view");
        }
        return pan.getSuccess();
    }

    @Nullable
    private String getSecurityCode(@Nonnull final String id, final boolean required) throws PaymentDataException {
        // As with the card number, a read error always throws. An empty value throws only when
        // required is true; otherwise it is returned as it is and may be null, as the annotation
        // allows.
        final Result<String> securityCode = encryptedMemoryStorage.getSecurityCode(id);
        if (securityCode.hasFailed()) {
            throw new PaymentDataException(PurchaseError.CODE_FAILED_GETTING_SECURITY_CODE,
                    "Failed getting the security code for the selected finalised order.");
        }
        if (required && StringUtils.isEmpty(securityCode.getSuccess())) {
            throw new PaymentDataException(PurchaseError.CODE_SECURITY_CODE_NOT_FOUND,
                    "Security code not found for the selected finalised order. "
                            + "Ensure you have called the setUp method of the secure text view.");
        }
        return securityCode.getSuccess();
    }
}
