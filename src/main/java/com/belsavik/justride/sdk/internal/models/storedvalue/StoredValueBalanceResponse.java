/*
 * Wraps a stored value balance reply made of the pots, an optional ledger position and two status
 * strings. The constructor stores each value as given and the getters return them. equals and
 * hashCode compare all four fields.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents the balance response for stored value
 */
public class StoredValueBalanceResponse {
    
    @Nonnull
    private StoredValuePots pots;
    /**
     * This is the only nullable field, so getLedgerPosition can return null. equals uses
     * Objects.equals for it, which makes two null positions count as equal.
     */
    @Nullable
    private String ledgerPosition;
    @Nonnull
    private String healthStatus;
    @Nonnull
    private String status;
    
    public StoredValueBalanceResponse(
            @Nonnull StoredValuePots pots,
            @Nullable String ledgerPosition,
            @Nonnull String healthStatus,
            @Nonnull String status
    ) {
        this.pots = pots;
        this.ledgerPosition = ledgerPosition;
        this.healthStatus = healthStatus;
        this.status = status;
    }
    
    @Nonnull
    public StoredValuePots getPots() {
        return pots;
    }
    
    @Nullable
    public String getLedgerPosition() {
        return ledgerPosition;
    }
    
    @Nonnull
    public String getHealthStatus() {
        return healthStatus;
    }
    
    @Nonnull
    public String getStatus() {
        return status;
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        StoredValueBalanceResponse that = (StoredValueBalanceResponse) object;
        // pots, healthStatus and status are compared with their own equals and must be non-null,
        // because a null there throws NullPointerException.
        return pots.equals(that.pots) &&
                Objects.equals(ledgerPosition, that.ledgerPosition) &&
                healthStatus.equals(that.healthStatus) &&
                status.equals(that.status);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(pots, ledgerPosition, healthStatus, status);
    }
}
