// Stand-in for the traffic-map data server (the "domain" of the analyst's permission answer, which the overlay's
// PopDataManager posts its bubble requests to): it listens on this machine's loopback address at a free port and
// answers a POST to .../<name> with the data file stubs/answers/<name>.json (HttpGroup's lookup), sent the way
// PopDataManager reads an answer ({"code":"0","body": the file gzip-compressed, then Base64}); a name without a data
// file gets 404.
package com.weltetia.jdma.http;

import com.sun.net.httpserver.HttpServer;
import com.weltetia.jdma.codec.PayloadCodec;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TrafficMapServer {
    private final HttpServer server;

    private TrafficMapServer(HttpServer server) {
        this.server = server;
    }

    public static TrafficMapServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = HttpGroup.answerFile(path.substring(path.lastIndexOf('/') + 1));
            byte[] body = new byte[0];
            int status = 404;
            if ("POST".equals(exchange.getRequestMethod()) && file != null) {
                String data = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                try {
                    body = new JSONObject().put("code", "0")
                            .put("body", PayloadCodec.encodeToString(PayloadCodec.compress(data.getBytes(StandardCharsets.UTF_8))))
                            .toString().getBytes(StandardCharsets.UTF_8);
                    status = 200;
                } catch (Exception e) {
                    status = 500;
                }
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new TrafficMapServer(server);
    }

    /** The address to hand out as the data server's domain, e.g. http://127.0.0.1:40000 for the port it got. */
    public String address() {
        InetSocketAddress at = server.getAddress();
        return "http://" + at.getAddress().getHostAddress() + ":" + at.getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
