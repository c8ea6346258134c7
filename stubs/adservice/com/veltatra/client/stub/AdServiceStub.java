package com.veltatra.client.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.Ad;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.MobadsRequest;
import com.veltatra.client.ads.internals.proto.MobileAdProto530.MobadsResponse;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the ad service (a remote server that can't be had here): one loopback HTTP server
 * that the SDK reaches at its own fixed URLs through the JVM's http.proxyHost/http.proxyPort, so
 * requests come in proxy form ("GET http://api.example/api/def HTTP/1.1"). /api/def reads the
 * MobadsRequest and answers a MobadsResponse with the ads registered for its ad_slot_id (or the
 * registered error code); /ip/ answers the caller's address; registered URLs (videos, images, APKs,
 * update answers) answer their bytes or status; anything else 404. Every URL asked is recorded, so
 * tracking URLs can be checked.
 */
public class AdServiceStub implements Closeable {

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, List<Ad>> ads = new ConcurrentHashMap<>();
    private final Map<String, Long> errorCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    private final List<MobadsRequest> requests = Collections.synchronizedList(new ArrayList<>());

    private AdServiceStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the server and points the JVM's HTTP proxy at it. */
    public static AdServiceStub start() {
        AdServiceStub stub;
        try {
            stub = new AdServiceStub();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
        return stub;
    }

    public void setAds(String slotId, Ad... list) {
        ads.put(slotId, Arrays.asList(list));
    }

    public void setErrorCode(String slotId, long code) {
        errorCodes.put(slotId, code);
    }

    public void putFile(String absoluteUrl, byte[] body) {
        files.put(absoluteUrl, body);
    }

    public void setStatus(String absoluteUrl, int code) {
        statuses.put(absoluteUrl, code);
    }

    public List<String> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    public List<MobadsRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String url = exchange.getRequestURI().toString();
        String bare = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        String path = exchange.getRequestURI().getPath();
        hits.add(url);
        byte[] in = exchange.getRequestBody().readAllBytes();
        int code = 200;
        byte[] body = new byte[0];
        if (statuses.containsKey(url) || statuses.containsKey(bare)) {
            code = statuses.containsKey(url) ? statuses.get(url) : statuses.get(bare);
        } else if (files.containsKey(url) || files.containsKey(bare)) {
            body = files.containsKey(url) ? files.get(url) : files.get(bare);
        } else if ("/api/def".equals(path)) {
            body = answer(MobadsRequest.parseFrom(in)).toByteArray();
        } else if ("/ip/".equals(path)) {
            body = exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8);
        } else {
            code = 404;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private MobadsResponse answer(MobadsRequest request) {
        requests.add(request);
        String slot = request.getAdSlotId();
        long error = errorCodes.getOrDefault(slot, 0L);
        MobadsResponse.Builder response = MobadsResponse.newBuilder().setErrorCode(error)
                .setRequestId(request.hasRequestId() ? request.getRequestId() : UUID.randomUUID().toString());
        if (error == 0) {
            response.addAllAds(ads.getOrDefault(slot, Collections.emptyList()));
        }
        return response.build();
    }

    /** Stops the server and clears the proxy setting. */
    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        pool.shutdownNow();
    }
}
