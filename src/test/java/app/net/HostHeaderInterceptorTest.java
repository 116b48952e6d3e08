/*
 * Runs a local JDK HttpServer on a free loopback port and sends a request through
 * OkHttpClientProvider's client to the numeric address with an explicit Host header. It then
 * checks the Host header the server received. The handler runs on the server's own thread, so it
 * stores the header in an AtomicReference that the test reads afterwards.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import com.jd.mobile.image.core.fetch.OkHttpClientProvider;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image client sends a request to an IP with a Host header to that IP under the header's name. */
@RunWith(RobolectricTestRunner.class)
public class HostHeaderInterceptorTest {

    @Test
    public void aHostHeaderWithAPortReachesTheIpUnderThatName() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 uses
        // the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> host = new AtomicReference<>();
        server.createContext("/", exchange -> {
            host.set(exchange.getRequestHeaders().getFirst("Host"));
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            int port = server.getAddress().getPort();
            Request request = new Request.Builder().url("http://127.0.0.1:" + port + "/a.png")
                    .header("Host", "img.example.com:" + port).build();
            // try-with-resources closes the response even if the assert fails.
            try (Response response = OkHttpClientProvider.createClient().newCall(request).execute()) {
                assertEquals(200, response.code());
            }
            // The server must see the name together with its port, for example
            // "img.example.com:5123", not the IP it was reached at.
            assertEquals("img.example.com:" + port, host.get());
        } finally {
            // Placed in finally so that a failed assert does not leave the server running.
            server.stop(0);
        }
    }
}
