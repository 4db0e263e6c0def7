package com.belsavik.justride.sdk.internal.models.purchase;

/**
 * What a payment is taken with: a {@link NewCard}, a {@link SavedCard} or a
 * {@link GooglePayToken}.
 */
public abstract class PaymentMethod {
}
