/*
 * Pairs an account balance with a health status string as an immutable value that equals another
 * only when both match.
 */
package com.belsavik.justride.sdk.models.storedvalue;

import com.belsavik.justride.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The balance of the logged-in user's stored value account and the account's health status as
 * the server reports it.
 */
public class StoredValueInfo {

    @Nonnull
    private final Money balance;
    /**
     * A free-form server string, compared by exact text.
     */
    @Nonnull
    private final String healthStatus;

    public StoredValueInfo(@Nonnull final Money balance, @Nonnull final String healthStatus) {
        this.balance = balance;
        this.healthStatus = healthStatus;
    }

    @Nonnull
    public Money getBalance() {
        return balance;
    }

    @Nonnull
    public String getHealthStatus() {
        return healthStatus;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final StoredValueInfo that = (StoredValueInfo) o;
        // Plain equals on both fields, since both are non-null by contract.
        return balance.equals(that.balance) && healthStatus.equals(that.healthStatus);
    }

    @Override
    public int hashCode() {
        return Objects.hash(balance, healthStatus);
    }
}
