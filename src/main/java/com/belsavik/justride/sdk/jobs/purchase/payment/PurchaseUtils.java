/*
 * Static helpers that pull single values out of login status, purchase options and purchase
 * responses for the purchase jobs. Each one turns an absent input into null or an empty list
 * instead of throwing. The class is final and has a private constructor, so it cannot be
 * instantiated or extended, and its methods share no state.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.internal.models.purchase.PaymentReference;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV2;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Small readings shared by the purchase jobs, each safe for a missing value.
 */
final class PurchaseUtils {

    /**
     * The quoted T and Z are written as literal characters, and SSS gives three digits of
     * milliseconds.
     */
    private static final String UTC_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private PurchaseUtils() {
    }

    /**
     * @return the logged-in user's account ID, or null for a guest.
     */
    @Nullable
    static String getAccountIdNullSafe(@Nonnull final LoginStatus loginStatus) {
        // A status that is logged in but has no account is treated like a guest and gives null.
        if (!loginStatus.isLoggedIn() || loginStatus.getUserAccount() == null) {
            return null;
        }
        return loginStatus.getUserAccount().getAccountId();
    }

    /**
     * @return the effective purchase date in UTC, for example "2024-03-01T09:30:00.000Z", or null
     * when the options name none.
     */
    @Nullable
    static String getEffectivePurchaseDateUTC(@Nullable final PurchaseOptions purchaseOptions) {
        if (purchaseOptions == null || purchaseOptions.getEffectivePurchaseDate() == null) {
            return null;
        }
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits and layout fixed whatever the device locale.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(UTC_DATE_FORMAT, Locale.US);
        // Setting UTC makes the literal Z suffix true; without it the time would be written in the
        // device's zone and still end in Z.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(purchaseOptions.getEffectivePurchaseDate());
    }

    /**
     * @return the 3DS versions of the options, or an empty list for no options.
     */
    @Nonnull
    static List<String> getSupported3DSVersions(@Nullable final PurchaseOptions purchaseOptions) {
        if (purchaseOptions == null) {
            // An empty list rather than null, matching the non-null 3DS versions parameter of
            // PurchaseRequestV2Builder.setAuthRequest.
            return Collections.emptyList();
        }
        return purchaseOptions.getSupported3DSVersions();
    }

    /**
     * @return the merchant reference of the first payment the server took, or null when it lists
     * none.
     */
    @Nullable
    static String getMerchantReference(@Nonnull final PurchaseResponseV2 response) {
        final List<PaymentReference> paymentReferences = response.getPaymentReferences();
        if (paymentReferences.isEmpty()) {
            return null;
        }
        // Only the first reference is read; any further references are ignored.
        return paymentReferences.get(0).getMerchantReference();
    }
}
