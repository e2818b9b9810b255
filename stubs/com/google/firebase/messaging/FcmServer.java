// Stand-in for the FCM push endpoint (fcm.googleapis.com not reachable here): an HTTP server on loopback that keeps the sends it gets.
package com.google.firebase.messaging;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * start() listens on 127.0.0.1 at a port the OS picks and points the app at it by setting the System property "fcm.url" to
 * its http://127.0.0.1:PORT/fcm/send URL. Each POST there is kept (body and Authorization header) and answered like FCM's
 * legacy send: 200 with one message id per send.
 */
public class FcmServer {

    private final HttpServer server;
    private final String url;
    private final List<String> received = new ArrayList<>();
    private String lastAuthorization;

    private FcmServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/fcm/send";
        server.createContext("/fcm/send", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody());
                int id;
                synchronized (FcmServer.this) {
                    received.add(body);
                    // The key is kept but never checked, where FCM answers 401 to a missing or
                    // wrong server key.
                    lastAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
                    id = received.size();
                }
                // Always one success and one result, whatever the body holds, where FCM's legacy
                // endpoint gives one result per registration id and errors for unknown tokens.
                byte[] answer = ("{\"multicast_id\":" + id + ",\"success\":1,\"failure\":0,\"canonical_ids\":0,"
                        + "\"results\":[{\"message_id\":\"0:" + id + "\"}]}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        server.start();
    }

    public static FcmServer start() {
        try {
            FcmServer fcm = new FcmServer();
            System.setProperty("fcm.url", fcm.url);
            return fcm;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The request bodies received, in order. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public synchronized String lastAuthorization() {
        return lastAuthorization;
    }

    public void stop() {
        server.stop(0);
        if (url.equals(System.getProperty("fcm.url"))) System.clearProperty("fcm.url");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }
}
