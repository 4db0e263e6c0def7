/*
 * Wraps the list of purchase mode names taken from the configuration and answers, with one boolean
 * method per mode, whether that name appears in the list.
 */
package com.belsavik.justride.sdk.jobs.config;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Answers which ways of buying the configuration allows, from the purchase mode names it lists.
 * Matching uses List.contains, so a name must match exactly, including case.
 */
public class PurchaseModes {

    /**
     * Orders are paid through the SDK itself: card, saved card, Google Pay or stored value.
     */
    private static final String SDK = "sdk";
    /**
     * Orders are paid at an external payment terminal, which makes the purchase.
     */
    private static final String EXTERNAL_PAYMENT = "external-payment";
    /**
     * Orders are sold by an external system, which provisions the tickets to the device's wallet.
     */
    private static final String EXTERNAL_PROVISIONING = "external-provisioning";

    @Nonnull
    private final List<String> purchaseModes;

    /**
     * Keeps the given list itself, not a copy, so later changes to that list change the answers.
     * Duplicates do no harm, and an empty list makes every method return false.
     */
    public PurchaseModes(@Nonnull final List<String> purchaseModes) {
        this.purchaseModes = purchaseModes;
    }

    public boolean isSDKPurchaseModeAvailable() {
        return purchaseModes.contains(SDK);
    }

    public boolean isExternalPaymentPurchaseModeAvailable() {
        return purchaseModes.contains(EXTERNAL_PAYMENT);
    }

    public boolean isExternalProvisioningPurchaseModeAvailable() {
        return purchaseModes.contains(EXTERNAL_PROVISIONING);
    }
}
