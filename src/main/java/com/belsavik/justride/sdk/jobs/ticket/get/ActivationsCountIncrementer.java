/*
 * Adds a number of activations to the stored count in place: 2 stored with an increment of 1 give
 * 3, and an increment of 0 leaves the count unchanged.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;

import javax.annotation.Nonnull;

/**
 * Adds the activations made on the device, and not yet known to the broker, to a ticket's
 * activation count, changing the details in place.
 */
public class ActivationsCountIncrementer {

    public void accept(@Nonnull final ActivationDetails activationDetails, final int increment) {
        activationDetails.setActivations(activationDetails.getActivations() + increment);
    }
}
