/*
 * STAND-IN: this stands in for the scanner device's Capture Service (the companion app on the
 * device that owns the Bluetooth scanner). It is not that service and holds none of its code: it is
 * a small JSON-RPC 2.0 over HTTP server on this machine's loopback that answers the calls the
 * com.belvomex.capture SDK makes, for tests and local runs.
 *
 * Setting: the port is the system property "scanner.standin.port" (0 or unset: any free port). The
 * SDK reaches it through its own setting, the system property "com.belvomex.capture.endpoint", set
 * to endpoint() (main prints it).
 *
 * The app key stays in force: this stand-in holds no key material, so it cannot verify any app key
 * and refuses every "openclient" (code -32602), and every call that needs a handle is refused
 * because no handle is ever granted. A scanner arrival and scans queued with deviceArrival/scan are
 * delivered only through "waitforcaptureevent" to an opened client.
 */
package scanner.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScannerServiceStandIn {
    public static final String PORT_PROPERTY = "scanner.standin.port";
    public static final String PATH = "/capture/v1/api";

    private static final int WAIT_TIMEOUT = 1;
    private static final int PARSE_ERROR = -32700;
    private static final int METHOD_NOT_FOUND = -32601;
    private static final int INVALID_PARAMS = -32602;
    private static final int WAIT_SECONDS = 5;

    private final HttpServer server;
    private final Set<Integer> handles = ConcurrentHashMap.newKeySet();
    private final BlockingQueue<JsonObject> events = new LinkedBlockingQueue<>();
    private final AtomicInteger nextHandle = new AtomicInteger(100);
    private volatile int deviceHandle;

    private ScannerServiceStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts on localhost (its first address, the one clients try first) at the given port, 0 for any free one. */
    public static ScannerServiceStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        ScannerServiceStandIn service = new ScannerServiceStandIn(server);
        server.createContext(PATH, service::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return service;
    }

    /** Starts at the port set by {@link #PORT_PROPERTY}; an argument queues a scanner and a scan of that text. */
    public static void main(String[] args) throws IOException {
        ScannerServiceStandIn service = start(Integer.getInteger(PORT_PROPERTY, 0));
        System.out.println("-Dcom.belvomex.capture.endpoint=" + service.endpoint());
        if (args.length > 0) {
            service.deviceArrival("00000000-0000-0000-0000-0000000000a1", "Stand-in scanner");
            service.scan(15, args[0]);
        }
    }

    public String endpoint() {
        return "http://localhost:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Queues the arrival of a scanner (type 0x0003000C, a Bluetooth D750). */
    public void deviceArrival(String guid, String name) {
        JsonObject device = new JsonObject();
        device.addProperty("guid", guid);
        device.addProperty("name", name);
        device.addProperty("type", 0x0003000C);
        events.add(event(1, 5, device));
    }

    /** Queues the decoded data of one scan of the given symbology. */
    public void scan(int dataSourceId, String text) {
        JsonObject data = new JsonObject();
        data.addProperty("id", dataSourceId);
        JsonArray bytes = new JsonArray();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) bytes.add(b);
        data.add("data", bytes);
        events.add(event(5, 4, data));
    }

    private static JsonObject event(int id, int type, JsonElement value) {
        JsonObject event = new JsonObject();
        event.addProperty("id", id);
        event.addProperty("type", type);
        event.add("value", value);
        return event;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject response = new JsonObject();
        response.addProperty("jsonrpc", "2.0");
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject request = JsonParser.parseString(
                    new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            response.add("id", request.get("id"));
            answer(request.get("method").getAsString(),
                    request.has("params") ? request.getAsJsonObject("params") : new JsonObject(),
                    response);
        } catch (RuntimeException e) {
            error(response, PARSE_ERROR, "Parse error");
        }
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void answer(String method, JsonObject params, JsonObject response) {
        if (method.equals("openclient")) {
            // No key can be verified here (there is no key material), so every open is refused.
            boolean missing = !params.has("appKey") || params.get("appKey").getAsString().isEmpty();
            error(response, INVALID_PARAMS, missing ? "Missing app key" : "App key could not be verified");
            return;
        }
        int handle = params.has("handle") ? params.get("handle").getAsInt() : 0;
        if (!handles.contains(handle)) {
            error(response, INVALID_PARAMS, "Unknown handle " + handle);
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("handle", handle);
        switch (method) {
            case "close":
                handles.remove(handle);
                break;
            case "opendevice":
                deviceHandle = nextHandle.incrementAndGet();
                handles.add(deviceHandle);
                result.addProperty("handle", deviceHandle);
                break;
            case "getproperty":
            case "setproperty":
                result.add("property", params.get("property"));
                break;
            case "waitforcaptureevent":
                JsonObject event = poll();
                if (event == null) {
                    error(response, WAIT_TIMEOUT, "Wait timeout");
                    return;
                }
                result.addProperty("handle", event.get("id").getAsInt() == 1 ? handle : deviceHandle);
                result.add("event", event);
                break;
            default:
                error(response, METHOD_NOT_FOUND, "Method not found");
                return;
        }
        response.add("result", result);
    }

    private JsonObject poll() {
        try {
            return events.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private static void error(JsonObject response, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        response.add("error", error);
    }
}
