/*
 * The constructor starts the servers in a fixed order and sets each one's property right after it
 * starts; the panel comes before the backend, which is given the panel's URL. If a later server
 * fails, its catch block stops what already started and clears those properties before rethrowing.
 * main blocks on a latch that is never counted down, and its shutdown hook calls close.
 */
package stubs;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * Starts the stand-in servers on 127.0.0.1 and points the app's server settings (system properties read by the
 * app's clients) at them; close() stops them and clears the settings. The IPTV panel has no setting: the user types
 * its address, {@code panel.url()}.
 */
public final class StubServers implements AutoCloseable {

    public static final String ACCOUNT_URL = "account.api.url";
    public static final String SPEEDTEST_URL = "speedtest.url";
    public static final String BACKEND_URL = "backend.api.url";
    public static final String MOVIEDB_URL = "tmdb.api.url";
    public static final String PAYMENT_CONFIG_URL = "payment.config.url";
    public static final String PAYMENT_PAGE_URL = "payment.page.url";

    public final AccountServer account;
    public final SpeedTestServer speedTest;
    public final PanelServer panel;
    public final BackendServer backend;
    public final MovieDbServer movieDb;
    public final PaymentConfigServer payment;

    private StubServers() throws IOException {
        account = new AccountServer();
        System.setProperty(ACCOUNT_URL, account.actionUrl());
        speedTest = new SpeedTestServer();
        System.setProperty(SPEEDTEST_URL, speedTest.url());
        try {
            panel = new PanelServer();
        } catch (IOException | RuntimeException e) {
            close(null);
            throw e;
        }
        try {
            backend = new BackendServer(panel.url());
        } catch (IOException | RuntimeException e) {
            close(panel);
            throw e;
        }
        System.setProperty(BACKEND_URL, backend.apiUrl());
        try {
            movieDb = new MovieDbServer();
        } catch (IOException | RuntimeException e) {
            System.clearProperty(BACKEND_URL);
            backend.stop();
            close(panel);
            throw e;
        }
        System.setProperty(MOVIEDB_URL, movieDb.movieUrl());
        try {
            payment = new PaymentConfigServer();
        } catch (IOException | RuntimeException e) {
            close();
            throw e;
        }
        System.setProperty(PAYMENT_CONFIG_URL, payment.configUrl());
        System.setProperty(PAYMENT_PAGE_URL, payment.pageUrl());
    }

    public static StubServers start() throws IOException {
        return new StubServers();
    }

    @Override
    public void close() {
        System.clearProperty(PAYMENT_CONFIG_URL);
        System.clearProperty(PAYMENT_PAGE_URL);
        if (payment != null) payment.stop();
        System.clearProperty(MOVIEDB_URL);
        movieDb.stop();
        System.clearProperty(BACKEND_URL);
        backend.stop();
        close(panel);
    }

    private void close(PanelServer startedPanel) {
        System.clearProperty(ACCOUNT_URL);
        account.stop();
        System.clearProperty(SPEEDTEST_URL);
        if (speedTest != null) speedTest.stop();
        if (startedPanel != null) startedPanel.stop();
    }

    /** Starts every stand-in, prints their addresses and waits until the process is stopped. */
    public static void main(String[] args) throws Exception {
        StubServers servers = start();
        Runtime.getRuntime().addShutdownHook(new Thread(servers::close));
        System.out.println("account server: " + servers.account.actionUrl());
        System.out.println("IPTV panel:     " + servers.panel.url() + "  (player_api.php, data " + PanelServer.DATA_FILE + ")");
        System.out.println("backend:        " + servers.backend.apiUrl() + "  (data " + BackendServer.DATA_FILE + ")");
        System.out.println("speed test:     " + servers.speedTest.url());
        System.out.println("movie database: " + servers.movieDb.movieUrl() + "  (data " + MovieDbServer.DATA_FILE + ")");
        System.out.println("payment host:   " + servers.payment.configUrl() + ", " + servers.payment.pageUrl() + "  (data " + PaymentConfigServer.DATA_FILE + ")");
        System.out.println("Stop with Ctrl+C.");
        new CountDownLatch(1).await();
    }
}
