/*
 * Error type for failed reads, writes and deletes on the activation store. Each operation has its
 * own code (100, 101, 102) and fixed description under one domain.
 */
package com.belsavik.justride.sdk.error.ticket_activation;

import com.belsavik.justride.sdk.error.Error;

/**
 * An error that has occurred while trying to read/write/delete an activation from the activations
 * store.
 */
public class ActivationAccessError extends Error {
    public static final String DOMAIN_ACTIVATION_ACCESS = "ticket.activation.access";

    public static final Integer CODE_READ_FAILED = 100;
    public static final String DESCRIPTION_READ_FAILED = "Read failed";

    public static final Integer CODE_WRITE_FAILED = 101;
    public static final String DESCRIPTION_WRITE_FAILED = "Write failed";

    public static final Integer CODE_DELETE_FAILED = 102;
    public static final String DESCRIPTION_DELETE_FAILED = "Delete failed";

    /**
     * The only constructor always takes an underlying error argument, so the lower-level failure
     * can be carried along with the access error.
     */
    public ActivationAccessError(
            final Integer code,
            final String description,
            final Error underlyingError
    ) {
        super(DOMAIN_ACTIVATION_ACCESS, code, description, underlyingError);
    }

}
