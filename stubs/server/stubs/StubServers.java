package stubs;

import java.io.IOException;

/**
 * Starts the stand-in servers on 127.0.0.1 and points the app's server settings (system properties read by the
 * app's clients) at them; close() stops them and clears the settings.
 */
public final class StubServers implements AutoCloseable {

    public static final String ACCOUNT_URL = "account.api.url";

    public final AccountServer account;

    private StubServers() throws IOException {
        account = new AccountServer();
        System.setProperty(ACCOUNT_URL, account.actionUrl());
    }

    public static StubServers start() throws IOException {
        return new StubServers();
    }

    @Override
    public void close() {
        System.clearProperty(ACCOUNT_URL);
        account.stop();
    }
}
