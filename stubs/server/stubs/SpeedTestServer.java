package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the speed-test host NetworkSpeedActivity measures against (setting {@code speedtest.url}). GET on the
 * file serves {@link #SIZE} bytes generated on the fly (a repeating byte pattern, written in 64 KiB blocks); POST
 * reads and discards the upload body and answers 200 with an empty body. It counts the bytes it sent and received.
 */
public final class SpeedTestServer {

    /** Size of the served file: 16 MiB. */
    public static final int SIZE = 16 * 1024 * 1024;

    public final HttpServer server;
    public final AtomicLong bytesSent = new AtomicLong();
    public final AtomicLong bytesReceived = new AtomicLong();

    public SpeedTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/speedtest.bin", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** URL of the test file. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/speedtest.bin";
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] block = new byte[64 * 1024];
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    int read;
                    while ((read = in.read(block)) != -1) {
                        bytesReceived.addAndGet(read);
                    }
                }
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            for (int i = 0; i < block.length; i++) {
                block[i] = (byte) i;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int sent = 0; sent < SIZE; sent += block.length) {
                    out.write(block);
                    bytesSent.addAndGet(block.length);
                }
            }
        } catch (IOException e) {
            // The client stopped reading (its phase ended): nothing more to send.
        } finally {
            exchange.close();
        }
    }

    public void stop() {
        server.stop(0);
    }
}
