/*
 * Starts an HTTP server on a free loopback port. It stores every request body in a queue and
 * replies with status 200 and whatever the reply function makes of that body.
 */
package com.getui.gtc;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Function;

/** A server on 127.0.0.1 standing in for gtc's servers: answers each request body with reply(body). */
public final class LocalServer implements AutoCloseable {
    public final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public LocalServer(Function<byte[], byte[]> reply) throws Exception {
        // Port 0 lets the system pick a free port, and url() reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // The body is queued before the reply is built, so a test can still take it from
            // received if reply throws.
            received.add(body.toByteArray());
            byte[] out = reply.apply(body.toByteArray());
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
