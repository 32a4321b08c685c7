/*
 * Starts a JDK HttpServer on a free loopback port when constructed and serves every path with one
 * handler that records the request and answers with the canned reply whose key occurs in the path,
 * or with 200 and {} when none does. Tests read requests back through await, which idles the
 * Robolectric main looper between polls so callbacks the app posted can run. serveApp points the
 * app at this server through the game extra, and stop frees the port.
 */
package com.belretor.supercat2;

import android.content.Context;
import android.os.Bundle;

import com.obdavex.youli.android.api.FYDConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** An HTTP server on 127.0.0.1 for tests: records each request and answers as told. */
public class TestServer {

    public static class Request {
        public String path;
        public String body;
        /**
         * Set by await, so each request is handed to one await call only.
         */
        boolean taken;
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<Request>();
    private final Map<String, Object[]> replies = new LinkedHashMap<String, Object[]>();

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Request request = new Request();
                request.path = exchange.getRequestURI().toString();
                request.body = read(exchange.getRequestBody());
                int status = 200;
                byte[] body = "{}".getBytes("UTF-8");
                // Locks the TestServer object, the same lock its synchronized methods take, so the
                // reply map and request list change under one thread at a time.
                synchronized (TestServer.this) {
                    requests.add(request);
                    // Every matching entry is applied in insertion order, so when two keys both
                    // occur in the path, the one added later wins; adding an existing key again
                    // keeps its old place.
                    for (Map.Entry<String, Object[]> reply : replies.entrySet()) {
                        if (request.path.contains(reply.getKey())) {
                            status = (Integer) reply.getValue()[0];
                            body = (byte[]) reply.getValue()[1];
                        }
                    }
                }
                // The reply is written outside the lock, so a slow client does not hold up
                // recording or reply changes.
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void reply(String pathPart, int status, String body) {
        try {
            replies.put(pathPart, new Object[] {status, body.getBytes("UTF-8")});
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized List<Request> requests() {
        // Returns a copy, so the caller can iterate while the handler thread keeps adding.
        return new ArrayList<Request>(requests);
    }

    /** The first request not yet taken whose path holds pathPart, or null after timeoutMs. */
    public Request await(String pathPart, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            synchronized (this) {
                for (Request request : requests) {
                    if (!request.taken && request.path.contains(pathPart)) {
                        request.taken = true;
                        return request;
                    }
                }
            }
            // Idling between polls runs work the app posted to the main looper, such as request
            // callbacks, while the test waits.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait ends early with null, as a timeout does.
                return null;
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    public static void putMetaData(Context context, String key, String value) {
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        metaData.putString(key, value);
    }

    /** Points the app's servers at this one, through the game extra server_url. */
    public static void serveApp(Context context, TestServer server) {
        // The JSON is built by concatenation, so the url must hold no quote; FYDConfig.initConfig
        // then reads the meta-data again, so the new extra takes effect.
        putMetaData(context, "FY_GAME_EXTRA_JSON", "{\"server_url\":\"" + server.url() + "\"}");
        FYDConfig.initConfig(context);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 only at end of stream; each chunk of up to 4096 bytes is copied, and the
        // whole body is decoded as UTF-8 at the end, so a multi-byte character split across chunks
        // stays whole.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
