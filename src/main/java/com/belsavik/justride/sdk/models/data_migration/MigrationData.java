/*
 * Immutable holder of what a migration hands over: device credentials, user account, session
 * token, tickets JSON and activation records keyed by a string. Every part may be null and nothing
 * is checked here. Equality compares all five parts by value.
 */
package com.belsavik.justride.sdk.models.data_migration;

import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;
import com.belsavik.justride.sdk.models.authentication.DeviceAccount;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The data a client app hands over when it moves to this SDK, kept as given; the migration checks
 * it.
 */
public class MigrationData {

    @Nullable
    private final DeviceAccount deviceAccount;
    @Nullable
    private final UserAccount userAccount;
    @Nullable
    private final AuthenticationToken authenticationToken;
    @Nullable
    private final String tickets;
    /**
     * Stored as the reference passed in, so later changes to the caller's map or its lists show
     * through the getter and change the results of equals and hashCode.
     */
    @Nullable
    private final Map<String, List<TicketActivationRecord>> ticketActivationRecords;

    public MigrationData(
            @Nullable final DeviceAccount deviceAccount,
            @Nullable final UserAccount userAccount,
            @Nullable final AuthenticationToken authenticationToken,
            @Nullable final String tickets,
            @Nullable final Map<String, List<TicketActivationRecord>> ticketActivationRecords
    ) {
        this.deviceAccount = deviceAccount;
        this.userAccount = userAccount;
        this.authenticationToken = authenticationToken;
        this.tickets = tickets;
        this.ticketActivationRecords = ticketActivationRecords;
    }

    /**
     * The app ID and password the device is known by. A migration without it is refused.
     */
    @Nullable
    public DeviceAccount getDeviceAccount() {
        return deviceAccount;
    }

    @Nullable
    public UserAccount getUserAccount() {
        return userAccount;
    }

    @Nullable
    public AuthenticationToken getAuthenticationToken() {
        return authenticationToken;
    }

    /**
     * The tickets as a JSON array of ticket objects, or null to leave the stored tickets alone.
     */
    @Nullable
    public String getTickets() {
        return tickets;
    }

    /**
     * Returns the same map that was given to the constructor.
     */
    @Nullable
    public Map<String, List<TicketActivationRecord>> getTicketActivationRecords() {
        return ticketActivationRecords;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final MigrationData that = (MigrationData) o;
        // Map equality compares entries, and the lists inside compare element by element in order,
        // so the same records in a different order make two objects unequal.
        return Objects.equals(deviceAccount, that.deviceAccount)
                && Objects.equals(userAccount, that.userAccount)
                && Objects.equals(authenticationToken, that.authenticationToken)
                && Objects.equals(tickets, that.tickets)
                && Objects.equals(ticketActivationRecords, that.ticketActivationRecords);
    }

    @Override
    public int hashCode() {
        // Same five fields as equals; change both together.
        return Objects.hash(deviceAccount, userAccount, authenticationToken, tickets,
                ticketActivationRecords);
    }
}
