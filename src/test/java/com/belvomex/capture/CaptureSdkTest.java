/*
 * Exercises the Capture client against an in-process scanner service. Each test starts a fresh
 * service, points the HTTP RPC client at it through a system property, and stops it afterwards.
 * Connection states from client callbacks collect in a queue that the tests drain with timed
 * polls. The other two tests work without the network, covering request building, event parsing,
 * and JSON-RPC rendering and parsing with their error codes.
 */
package com.belvomex.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.belvomex.capture.android.Capture;
import com.belvomex.capture.client.CaptureClient;
import com.belvomex.capture.client.ConnectionState;
import com.belvomex.capture.jrpc.JsonRpcException;
import com.belvomex.capture.jrpc.RpcError;
import com.belvomex.capture.jrpc.RpcFormatter;
import com.belvomex.capture.jrpc.RpcRequest;
import com.belvomex.capture.jrpc.RpcResponse;
import com.belvomex.capture.rpc.http.HttpRpcClient;
import com.belvomex.helpers.JsonArrayWrapper;
import com.belvomex.helpers.JsonObjectWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import scanner.standin.ScannerServiceStandIn;

/** The Capture SDK's open exchange against the scanner-service stand-in, its JSON model and JSON-RPC layer. */
@RunWith(RobolectricTestRunner.class)
public class CaptureSdkTest {

    /** A placeholder the service cannot verify: no app key is made for this app. */
    private static final AppKey UNVERIFIED = new AppKey("unverified", "android:com.zenbeno.nektarapps", "dev");

    private ScannerServiceStandIn service;
    /**
     * The queue is filled from client callbacks, possibly on other threads, hence a blocking
     * queue; JUnit creates a new test instance per test, so it starts empty each time.
     */
    private final BlockingQueue<ConnectionState> states = new LinkedBlockingQueue<>();

    @Before
    public void startService() throws Exception {
        service = ScannerServiceStandIn.start(0);
        // The property must be set before any client connects; clearing it in stopService keeps
        // one test's endpoint from leaking into the next.
        System.setProperty(HttpRpcClient.ENDPOINT_PROPERTY, service.endpoint());
    }

    @After
    public void stopService() {
        service.stop();
        System.clearProperty(HttpRpcClient.ENDPOINT_PROPERTY);
    }

    private ConnectionState nextErrorState() throws InterruptedException {
        // Skips states without an error; each poll waits up to ten seconds, so the loop gives up
        // only after ten seconds with no new state.
        for (ConnectionState s; (s = states.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (s.hasError()) return s;
        }
        throw new AssertionError("no connection state with an error");
    }

    @Test
    public void openIsRefusedAndTheErrorReachesTheAppCallback() throws Exception {
        // The app's manifest has no app key: the SDK refuses locally, after reporting CONNECTING.
        CaptureClient app = Capture.builder(RuntimeEnvironment.getApplication()).enableLogging(false).build();
        // connect throws synchronously, but the CONNECTING state has already been delivered, so
        // the poll below, which does not wait, finds it.
        IllegalArgumentException missing = assertThrows(IllegalArgumentException.class, () -> app.connect(states::add));
        assertEquals("Missing appkey", missing.getMessage());
        assertTrue(states.poll().isConnecting());

        // A key the service cannot verify: the service refuses the open and the callback gets the error.
        new CaptureClient(UNVERIFIED).connect(states::add);
        ConnectionState refused = nextErrorState();
        assertTrue(refused.isDisconnected());
        assertEquals(RpcError.INVALID_PARAMS, refused.getError().getCode());
        assertEquals("App key could not be verified", refused.getError().getMessage());
        // No handle was obtained, so no connected state follows the refusal.
        for (ConnectionState s; (s = states.poll(1, TimeUnit.SECONDS)) != null; ) assertFalse(s.isConnected());

        // No service answering: a connection error, not retried with zero retries.
        service.stop();
        // After stop nothing listens at the endpoint, so the open fails at the transport level.
        new CaptureClient(UNVERIFIED).connect(states::add);
        assertEquals(RpcError.CONNECTION_ERROR, nextErrorState().getError().getCode());
    }

    @Test
    public void jsonModelWrapsCopiesAndKeepsOneKindOfParams() throws JSONException {
        JSONObject params = new JSONObject().put("handle", 5);
        // The second setParams replaces the array, so the request ends up with object params only.
        RpcRequest request = new RpcRequest.Builder().setId(1).setMethod(RpcRequest.METHOD_WAIT)
                .setParams(new JsonArrayWrapper(new JSONArray("[1]")))
                .setParams(new JsonObjectWrapper(params)).build();
        // Changing the source object after build leaves the request at 5, which shows the wrapper
        // took a copy.
        params.put("handle", 6);
        assertEquals(RpcRequest.PARAMS_TYPE_OBJECT, request.getParamsType());
        assertEquals(5, request.getParamsObject().getInt("handle"));

        // A null object stays null, so the rendered request has no params.
        RpcRequest bare = new RpcRequest.Builder().setId("x").setMethod(RpcRequest.METHOD_CLOSE_CLIENT)
                .setParams(new JsonObjectWrapper(null)).build();
        // A wrapper around null counts as no params, and the rendered JSON leaves out the key
        // entirely.
        assertFalse(new JSONObject(bare.toJsonString()).has("params"));

        // For an event of type 4, the data array inside value is decoded into the string checked
        // below.
        Event scan = Event.valueOf(new JSONObject("{\"id\":5,\"type\":4,\"value\":{\"id\":15,\"data\":[72,105]}}"));
        assertEquals("Hi", scan.getDecodedData().getString());
        // An event of type 5 with an empty value is rejected with a JSONException.
        assertThrows(JSONException.class, () -> Event.valueOf(new JSONObject("{\"id\":1,\"type\":5,\"value\":{}}")));
    }

    @Test
    public void rpcFormattingAndErrorPaths() throws JSONException {
        RpcFormatter formatter = new RpcFormatter();
        JSONObject open = new JSONObject(formatter.renderRpcRequest(new RpcRequest.Builder()
                .setId("transport-open").setMethod(RpcRequest.METHOD_OPEN_CLIENT).setParams(UNVERIFIED).build()));
        assertEquals("2.0", open.getString("jsonrpc"));
        // The AppKey passed as params renders its app ID under appId.
        assertEquals("android:com.zenbeno.nektarapps", open.getJSONObject("params").getString("appId"));

        RpcResponse ok = formatter.parseRpcResponse("{\"jsonrpc\":\"2.0\",\"id\":7,\"result\":{\"handle\":3}}");
        assertEquals(7, ok.getId());
        assertEquals(3, ok.getResult().getInt("handle"));
        assertNull(ok.getError());
        // Rendering a response and parsing it again keeps its result.
        RpcResponse again = formatter.parseRpcResponse(ok.toJsonString());
        assertEquals(3, again.getResult().getInt("handle"));

        RpcResponse failed = formatter.parseRpcResponse("{\"jsonrpc\":\"2.0\",\"id\":\"a\",\"error\":{\"code\":-93}}");
        assertNull(failed.getResult());
        assertEquals(-93, failed.getError().getCode());
        // An error object with only a code gets a default message when parsed.
        assertEquals("Unknown - no message provided", failed.getError().getMessage());

        // parseRpcResponse returns null on malformed text, whereas createFromJsonString throws a
        // JsonRpcException carrying a code, as codeOf checks below.
        assertNull(formatter.parseRpcResponse("not json"));
        assertEquals(RpcError.PARSE_ERROR, codeOf(() -> RpcResponse.createFromJsonString("{")));
        // A response needs exactly one of result and error; this case has neither and the next has
        // both, and each gives INVALID_REQUEST.
        assertEquals(RpcError.INVALID_REQUEST, codeOf(() -> RpcResponse.createFromJsonString("{\"jsonrpc\":\"2.0\",\"id\":1}")));
        assertEquals(RpcError.INVALID_REQUEST, codeOf(() -> RpcResponse.createFromJsonString(
                "{\"jsonrpc\":\"2.0\",\"result\":{},\"error\":{\"code\":1}}")));
        assertEquals(RpcError.INVALID_REQUEST, codeOf(() -> RpcRequest.createFromJsonString("{\"jsonrpc\":\"2.0\"}")));

        // An RpcError built from a code alone still renders a message.
        RpcResponse transportFailure = new RpcResponse.Builder().setError(new RpcError(RpcError.CONNECTION_ERROR)).build();
        assertEquals("Connection error", new JSONObject(transportFailure.toJsonString())
                .getJSONObject("error").getString("message"));
    }

    private static int codeOf(Runnable parse) {
        // Fails the test unless the parse throws a JsonRpcException, then returns the error code
        // it carries.
        return assertThrows(JsonRpcException.class, parse::run).getError().getCode();
    }
}
