/*
 * Sends JSON request bodies by HTTP POST to one endpoint and runs a repeating wait request that
 * delivers notifications to a listener. send() goes through okClient asynchronously and reports
 * back to its Callback on OkHttp's threads. subscribe() hands the wait body to Consumer, which
 * builds one Call and schedules Wait on its own single-thread executor. Each Wait run blocks on a
 * copy of that call and forwards the body or a failure to Consumer, which passes it to the current
 * RpcTransport.Listener. unsubscribe() clears that listener, cancels the consumer client's calls
 * and stops the schedule; a later subscribe() starts a fresh executor.
 */
package com.belvomex.capture.rpc.http;

import com.belvomex.capture.rpc.RpcTransport;
import com.belvomex.utils.LogExceptionRunnable;
import com.belvomex.utils.StringUtils;
import com.belvomex.utils.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public final class HttpRpcTransport implements RpcTransport {

  /**
   * Connects must succeed within 600 ms, but an open request may wait up to 60 s for data before a
   * read timeout ends it.
   */
  private static final int CONNECTION_TIMEOUT_MS = 600;
  private static final int READ_TIMEOUT_MS = 60000;
  private static final Logger log = Logger.getLogger(HttpRpcTransport.class.getName());
  /**
   * Parsed once at class load; makeUrl turns a malformed literal into a RuntimeException there.
   */
  private static final URL DEFAULT_API_ENDPOINT =
      makeUrl("http://localhost:18481/capture/v1/api");
  private static final MediaType
      JSON = MediaType.parse("application/json; charset=utf-8");

  private final URL apiEndpoint;
  private final OkHttpClient okClient;
  private final Consumer consumer;

  private HttpRpcTransport(URL apiEndpoint) {
    this.apiEndpoint = apiEndpoint;
    // Client for send(): a failed connection is not retried, so the caller's Callback gets onError
    // instead of a silent second attempt.
    okClient = new OkHttpClient.Builder()
            .connectTimeout(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .build();
    // The wait client gets its own single-thread dispatcher, so stop() can cancel every call on it
    // without touching calls made by send(); it keeps OkHttp's default retry on connection
    // failure.
    OkHttpClient client = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(Executors.newSingleThreadExecutor()))
            .connectTimeout(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .build();
    consumer = new Consumer(apiEndpoint, client);
  }

  private static URL makeUrl(String s) {
    try {
      return new URL(s);
    } catch (MalformedURLException e) {
      // The message names the default endpoint whatever string was passed in.
      throw new RuntimeException("Invalid DEFAULT_API_ENDPOINT");
    }
  }

  @Override
  public void send(@Nonnull String requestBody, @Nonnull final Callback callback) {
    log.finer(StringUtils.format("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd REQ: %s", requestBody));
    // enqueue returns at once; the response or failure arrives later on a dispatcher thread.
    okClient.newCall(new Request.Builder()
            .url(apiEndpoint)
            .post(RequestBody.create(JSON, requestBody))
            .build())
            .enqueue(new okhttp3.Callback() {
              // Reached for connect failures, timeouts and cancelled calls alike.
              @Override public void onFailure(Call call, IOException e) {
                callback.onError();
              }
              // A non-2xx status or an empty body calls onError, so the callback always hears
              // back for that request.
              @Override public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                  String body = Ok.readResponseBody(response);
                  log.finer(StringUtils.format("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd RES: %s", body));
                  if (!TextUtils.isEmpty(body)) {
                    callback.onResponse(body);
                    return;
                  }
                }
                // Frees the connection when the status was not 2xx; a 2xx response reaching here
                // had an empty body.
                response.close();
                callback.onError();
              }
            });
  }

  @Override
  public void subscribe(
          @Nonnull String waitRequestBody,
          @Nonnull RpcTransport.Listener listener
  ) {
    log.finer("subscribe() called with: "
            + "waitRequestBody = [" + waitRequestBody + "], "
            + "listener = [" + listener + "]");
    // While a wait loop runs, later subscribe calls are ignored, so their body and listener are
    // never used.
    if (!consumer.isRunning()) {
      consumer.start(waitRequestBody, listener);
    }
  }

  @Override
  public void unsubscribe() {
    log.finer("unsubscribe() called");
    consumer.stop();
  }

  //CHECKSTYLE.OFF: HideUtilityClassConstructor
  private static class Ok {
    /**
     * Returns "" both when there is no body and when reading it fails, so callers treat either
     * case as an empty reply.
     */
    static String readResponseBody(Response response) {
      ResponseBody body = response.body();
      if (body != null) {
        try {
          return body.string();
        } catch (IOException e) {
          //no-op
        }
      }
      return "";
    }

    /**
     * Writes the request body into a buffer to get it back as UTF-8 text; "" when there is none or
     * writing fails.
     */
    static String readRequestBody(Call call) {
      Buffer buffer = new Buffer();
      try {
        RequestBody body = call.request().body();
        if (body != null) {
          body.writeTo(buffer);
          return buffer.readUtf8();
        }
      } catch (IOException e) {
        //no-op
      }
      return "";
    }
  }
  //CHECKSTYLE.ON: HideUtilityClassConstructor

  private static class Wait implements Runnable {
    private final Call okHttpCall;
    private final String requestBody;
    private final Listener listener;

    Wait(Call okHttpCall, Listener listener) {
      this.okHttpCall = okHttpCall;
      this.listener = listener;
      // Read once here, because every run sends the same request.
      this.requestBody = Ok.readRequestBody(okHttpCall);
    }

    @Override public void run() {
      try {
        log.finest(StringUtils.format("\ufffd\ufffd\ufffd REQ: %s", requestBody));
        // An OkHttp Call can be executed only once, so each run sends a fresh clone of the stored
        // call and blocks until it returns.
        Response response = okHttpCall.clone().execute();
        if (response.isSuccessful()) {
          String body = Ok.readResponseBody(response);
          log.finest(StringUtils.format("\ufffd\ufffd\ufffd RES: %s", body));
          if (!TextUtils.isEmpty(body)) {
            listener.onResponse(body);
            return;
          }
        } else {
          response.close();
        }
      } catch (IOException e) {
        //no-op
      }
      // Reached for a non-2xx status, an empty body, or an I/O failure, including the cancellation
      // done by stop().
      listener.onError();
    }

    interface Listener {
      void onResponse(String responseBody);

      void onError();
    }
  }

  private static class Consumer implements Wait.Listener {
    private final URL endpoint;
    private final OkHttpClient okClient;
    /**
     * Non-null exactly while the loop is scheduled; isRunning() depends on this.
     */
    private ScheduledFuture<?> thread;
    private ScheduledExecutorService executor;
    private RpcTransport.Listener listener;
    @Override public void onError() {
      // Copied to a local so a stop() on another thread that nulls the field after the check
      // cannot cause a NullPointerException.
      RpcTransport.Listener listener = this.listener;
      if (listener != null) {
        listener.transportConnectionFailure();
      }
    }

    @Override public void onResponse(String responseBody) {
      RpcTransport.Listener listener = this.listener;
      if (listener != null) {
        listener.transportReceivedNotification(responseBody);
      }
    }

    Consumer(URL endpoint, OkHttpClient okClient) {
      this.endpoint = endpoint;
      this.okClient = okClient;
    }

    boolean isRunning() {
      return thread != null;
    }

    void start(String body, RpcTransport.Listener listener) {
      if (!isRunning()) {
        this.listener = listener;
        Call call = okClient.newCall(new Request.Builder()
                .url(endpoint)
                .post(RequestBody.create(JSON, body))
                .build());
        // A new executor each time, because stop() shuts the old one down.
        this.executor = Executors.newSingleThreadScheduledExecutor();
        // Fixed delay counts from the end of each run: if a wait returns at 1200 ms, the next
        // request starts at 1250 ms.
        this.thread = executor
                .scheduleWithFixedDelay(
                        new LogExceptionRunnable(new Wait(call, this)), 0, 50, TimeUnit.MILLISECONDS
                );
      }
    }

    void stop() {
      // Cleared first, so results from the cancelled call are dropped rather than delivered after
      // unsubscribe.
      this.listener = null;
      okClient.dispatcher().cancelAll();
      if (isRunning()) {
        // true interrupts the worker thread if it is inside a run.
        thread.cancel(true);
        executor.shutdown();
        executor = null;
        thread = null;
      }
    }
  }

  public static class Builder {
    private URL endpoint;

    public Builder setEndpoint(URL endpoint) {
      this.endpoint = endpoint;
      return this;
    }

    public HttpRpcTransport build() {
      if (endpoint == null) {
        // Without setEndpoint, or after setEndpoint(null), the default local endpoint is used.
        endpoint = DEFAULT_API_ENDPOINT;
      }
      return new HttpRpcTransport(endpoint);
    }
  }
}
