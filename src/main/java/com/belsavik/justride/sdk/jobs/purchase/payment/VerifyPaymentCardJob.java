/*
 * Validates a PaymentData before it is sent, choosing the checks by its runtime type. It returns a
 * JobResult that is empty on success or holds a PurchaseError. A plain new card has its number,
 * expiry date and security code checked, in that order, while a secure new card has only its
 * expiry date checked. Saved, secure saved and Google Pay data each need a non-empty token, and a
 * plain saved card's optional security code is checked as well. The Luhn test is left to the
 * injected LuhnAlgorithm, and any PaymentData type not listed passes with no checks.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.LuhnAlgorithm;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.purchase.GooglePayPaymentData;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Checks payment data before anything is sent; the failure names the first field that is wrong.
 */
public class VerifyPaymentCardJob {

    /**
     * A month from 01 to 12 with its leading zero, a slash, then a two-digit year, so "9/27" and
     * "13/27" are both refused.
     */
    private static final Pattern EXPIRY_DATE = Pattern.compile("^(0[1-9]|1[0-2])/(\\d{2})$");
    /**
     * Digits only, three or four of them; spaces, letters or five digits fail.
     */
    private static final Pattern SECURITY_CODE = Pattern.compile("^\\d{3,4}$");
    /**
     * A card number outside 12 to 19 characters fails before the Luhn test runs.
     */
    private static final int MINIMUM_CARD_NUMBER_LENGTH = 12;
    private static final int MAXIMUM_CARD_NUMBER_LENGTH = 19;

    @Nonnull
    private final LuhnAlgorithm luhnAlgorithm;

    public VerifyPaymentCardJob(@Nonnull final LuhnAlgorithm luhnAlgorithm) {
        this.luhnAlgorithm = luhnAlgorithm;
    }

    @Nonnull
    public JobResult<Void> verifyPaymentData(@Nullable final PaymentData paymentData) {
        if (paymentData == null) {
            return notifyError(PurchaseError.CODE_UNSUPPORTED_PAYMENT_DATA, "No payment data was given.");
        }
        if (paymentData instanceof NewCardPaymentData) {
            final NewCardPaymentData newCardPaymentData = (NewCardPaymentData) paymentData;
            if (!isCardNumberValid(newCardPaymentData.getFullPAN())) {
                return notifyError(PurchaseError.CODE_INVALID_CARD_NUMBER, "The card number is not valid.");
            }
            // The expiry check builds its own result, so its failure, whether a bad format or an
            // expired card, is passed on unchanged.
            final JobResult<Void> expiryDateResult = verifyExpiryDate(newCardPaymentData.getCardExpiryDate());
            if (expiryDateResult.hasFailed()) {
                return expiryDateResult;
            }
            if (!isSecurityCodeValid(newCardPaymentData.getSecurityCode())) {
                return notifyError(PurchaseError.CODE_INVALID_SECURITY_CODE,
                        "The security code must be 3 or 4 digits.");
            }
        } else if (paymentData instanceof SecureNewCardPaymentData) {
            // The card number and security code are held in encrypted memory, not here.
            return verifyExpiryDate(((SecureNewCardPaymentData) paymentData).getCardExpiryDate());
        } else if (paymentData instanceof SavedCardPaymentData) {
            final SavedCardPaymentData savedCardPaymentData = (SavedCardPaymentData) paymentData;
            if (StringUtils.isEmpty(savedCardPaymentData.getToken())) {
                return notifyError(PurchaseError.CODE_INVALID_PAYMENT_TOKEN, "The saved card has no token.");
            }
            // A saved card's security code is optional, but if given it must be well formed.
            if (StringUtils.isNotEmpty(savedCardPaymentData.getSecurityCode())
                    && !isSecurityCodeValid(savedCardPaymentData.getSecurityCode())) {
                return notifyError(PurchaseError.CODE_INVALID_SECURITY_CODE,
                        "The security code must be 3 or 4 digits.");
            }
        } else if (paymentData instanceof SecureSavedCardPaymentData) {
            if (StringUtils.isEmpty(((SecureSavedCardPaymentData) paymentData).getToken())) {
                return notifyError(PurchaseError.CODE_INVALID_PAYMENT_TOKEN, "The saved card has no token.");
            }
        } else if (paymentData instanceof GooglePayPaymentData) {
            if (StringUtils.isEmpty(((GooglePayPaymentData) paymentData).getToken())) {
                return notifyError(PurchaseError.CODE_INVALID_PAYMENT_TOKEN, "The Google Pay data has no token.");
            }
        }
        // Success carries neither a value nor a failure.
        return new JobResult<>(null, null);
    }

    private boolean isCardNumberValid(@Nullable final String cardNumber) {
        // The null and length tests short-circuit, so a 25-digit number or a null never reaches
        // the Luhn test.
        return cardNumber != null
                && cardNumber.length() >= MINIMUM_CARD_NUMBER_LENGTH
                && cardNumber.length() <= MAXIMUM_CARD_NUMBER_LENGTH
                && luhnAlgorithm.isValid(cardNumber);
    }

    private boolean isSecurityCodeValid(@Nullable final String securityCode) {
        return securityCode != null && SECURITY_CODE.matcher(securityCode).matches();
    }

    /**
     * A card is valid to the end of its expiry month, so "09/27" is refused from October 2027.
     */
    @Nonnull
    private JobResult<Void> verifyExpiryDate(@Nullable final String expiryDate) {
        // A null date is reported as a format error instead of throwing.
        final Matcher matcher = expiryDate == null ? null : EXPIRY_DATE.matcher(expiryDate);
        if (matcher == null || !matcher.matches()) {
            return notifyError(PurchaseError.CODE_INVALID_EXPIRY_DATE, "The expiry date must be given as MM/YY.");
        }
        final int month = Integer.parseInt(matcher.group(1));
        // Two-digit years are read from 2000 on, so "27" becomes 2027 and "99" becomes 2099.
        final int year = 2000 + Integer.parseInt(matcher.group(2));

        // The current date is taken in the device's default time zone, so near a month boundary
        // the result follows local time.
        final Calendar now = Calendar.getInstance();
        final int currentYear = now.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added to compare them with the month parsed above,
        // which counts from 1.
        final int currentMonth = now.get(Calendar.MONTH) + 1;
        // Tracing "09/27": month 9, year 2027. In September 2027 neither test holds and the card
        // passes, while in any year after 2027 the first test fails.
        if (year < currentYear || (year == currentYear && month < currentMonth)) {
            return notifyError(PurchaseError.CODE_CARD_EXPIRED, "The card has expired.");
        }
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Integer code, @Nonnull final String message) {
        return new JobResult<>(null, new PurchaseError(code, message));
    }
}
