/*
 * Stand-in for the reverse-geocoding server (no real service is reachable from here).
 *
 * It answers the app's StandaloneAddressClient: POST /v1/reverse-geocode with a JSON body
 * {"latitude": .., "longitude": ..} gets {"address": .., "province": .., "provider": "AMap"},
 * the nearest place of the small table below. failNext(n, seconds) makes the next n requests
 * answer 503 with that Retry-After. Run alone: java stubs/geocoder/geocoder/GeocoderStub.java [port]
 * (default 8089, the app's default geocoder URL); tests start it in-process on a free port.
 */
package geocoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GeocoderStub {
    /** Latitude, longitude, province, address. */
    private static final Object[][] PLACES = {
        {39.9042, 116.4074, "北京市", "北京市东城区东华门街道"},
        {31.2304, 121.4737, "上海市", "上海市黄浦区南京东路街道"},
        {23.1291, 113.2644, "广东省", "广东省广州市越秀区北京街道"},
        {30.5728, 104.0668, "四川省", "四川省成都市青羊区少城街道"},
        {25.0389, 102.7183, "云南省", "云南省昆明市五华区华山街道"},
        {27.7050, 100.2263, "云南省", "云南省丽江市古城区大研街道"},
        {21.9990, 100.7980, "云南省", "云南省西双版纳傣族自治州景洪市允景洪街道"},
        {26.6470, 106.6302, "贵州省", "贵州省贵阳市云岩区中华北路街道"},
        {30.2741, 120.1551, "浙江省", "浙江省杭州市上城区湖滨街道"},
        {45.8038, 126.5349, "黑龙江省", "黑龙江省哈尔滨市道里区中央大街"},
        {43.8171, 125.3235, "吉林省", "吉林省长春市南关区南岭街道"},
        {29.6520, 91.1721, "西藏自治区", "西藏自治区拉萨市城关区八廓街道"},
    };

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private final AtomicInteger failuresLeft = new AtomicInteger();
    private volatile long failRetryAfterSeconds;

    public GeocoderStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/reverse-geocode", this::handle);
        server.start();
    }

    /** The base URL the app's geocoder setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Requests received so far. */
    public int requestCount() {
        return requests.get();
    }

    /** The next {@code count} requests answer 503 with Retry-After {@code retryAfterSeconds}. */
    public void failNext(int count, long retryAfterSeconds) {
        failRetryAfterSeconds = retryAfterSeconds;
        failuresLeft.set(count);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (failuresLeft.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            exchange.getResponseHeaders().set("Retry-After", Long.toString(failRetryAfterSeconds));
            reply(exchange, 503, "{\"message\":\"服务繁忙\"}");
            return;
        }
        Double lat = number(body, "latitude");
        Double lon = number(body, "longitude");
        if (!"POST".equals(exchange.getRequestMethod()) || lat == null || lon == null
                || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            reply(exchange, 400, "{\"message\":\"坐标无效\"}");
            return;
        }
        Object[] nearest = PLACES[0];
        for (Object[] place : PLACES) {
            if (distance(lat, lon, place) < distance(lat, lon, nearest)) nearest = place;
        }
        reply(exchange, 200, "{\"address\":\"" + nearest[3] + "\",\"province\":\"" + nearest[2]
                + "\",\"provider\":\"AMap\"}");
    }

    private static Double number(String body, String field) {
        Matcher m = Pattern.compile("\"" + field + "\"\\s*:\\s*(-?[0-9.eE+-]+)").matcher(body);
        return m.find() ? Double.valueOf(m.group(1)) : null;
    }

    /** Squared equirectangular distance, enough to rank places. */
    private static double distance(double lat, double lon, Object[] place) {
        double dLat = lat - (double) place[0];
        double dLon = (lon - (double) place[1]) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLon * dLon;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        GeocoderStub stub = new GeocoderStub(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("geocoder stand-in at " + stub.url());
    }
}
