package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.exception.JustRideSdkException;
import com.belsavik.justride.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.justride.sdk.models.account.LoginResponse;
import com.belsavik.justride.sdk.models.wallet.TicketSummary;
import com.belsavik.justride.sdk.models.wallet.WalletStatus;
import com.belsavik.justride.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The example: plays the host app's part against the server stand-in on 127.0.0.1 and prints what
 * each job gives. Run it with {@code mvn -q test -Dtest=Example}.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        System.out.println("Stand-in server on https://" + server.getHostname());

        // The licence check: a configuration we make carries no signature by the maker's key.
        try {
            AndroidJustRideSdk.builder()
                    .application(RuntimeEnvironment.getApplication())
                    .configuration(new ByteArrayInputStream(
                            "{\"brandId\":\"demo\"}".getBytes(StandardCharsets.UTF_8)))
                    .build();
        } catch (final JustRideSdkException e) {
            System.out.println("Builder refused our configuration: " + e.getMessage());
        }

        // Behind that check: an SDK with a configuration of our own that points at the stand-in.
        final AndroidJustRideSdk sdk = SdkTestSupport.newSdk("example");
        server.addAccount("rider@example.com", "Secret123");
        server.addAccountTicket("rider@example.com", "Day Return", "GBP", 1250,
                System.currentTimeMillis(), System.currentTimeMillis() + 86_400_000L, 1, 60);

        final UseCaseResult<LoginResponse> login =
                sdk.getAccountUseCases().accountLogin("rider@example.com", "Secret123", false);
        System.out.println("Log in: " + (login.hasFailed() ? login.getError().getRecursiveErrorDescription()
                : login.getResponse().getLoginResult() + " as " + login.getResponse().getUserAccount().getUsername()));

        final UseCaseResult<WalletStatus> sync = sdk.getWalletUseCases().syncWallet();
        System.out.println("Sync the wallet: " + (sync.hasFailed() ? sync.getError().getRecursiveErrorDescription()
                : sync.getResponse().getActive() + " active, " + sync.getResponse().getInactive() + " inactive"));

        final UseCaseResult<List<TicketSummary>> tickets =
                sdk.getWalletUseCases().getAvailableTickets(AvailableTicketsSortOrder.RECENTLY_PURCHASED);
        if (tickets.hasFailed()) {
            System.out.println("Available tickets: " + tickets.getError().getRecursiveErrorDescription());
        } else {
            for (final TicketSummary ticket : tickets.getResponse()) {
                System.out.println("Available ticket: " + ticket.getProductName() + ", " + ticket.getState()
                        + ", valid to " + ticket.getValidTo());
            }
        }
    }
}
