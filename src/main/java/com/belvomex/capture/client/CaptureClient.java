package com.belvomex.capture.client;

import com.belvomex.capture.AppKey;
import com.belvomex.capture.CaptureError;
import com.belvomex.capture.Event;
import com.belvomex.capture.Notification;
import com.belvomex.capture.Property;
import com.belvomex.capture.client.callbacks.PropertyCallback;
import com.belvomex.capture.jrpc.RpcError;
import com.belvomex.capture.rpc.RpcClient;
import com.belvomex.capture.rpc.http.HttpRpcClient;
import com.belvomex.utils.StringUtils;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * Provide access to a Capture Service.
 *
 * <p>This class will establish a connection to a Capture Service and provide access to services.
 * This class will provide access to the details of the devices attached to the Capture Service.
 */
public final class CaptureClient implements RpcClient.Listener, DeviceClient.StateListener {

  /**
   * Logs the entry and arguments of each call at FINE; quiet unless configureLogging lowers the
   * level.
   */
  private static final Logger log = Logger.getLogger(CaptureClient.class.getName());

  private final Configuration.Final config;

  private final RpcClient rpcClient;
  private final DeviceClientList devices;
  private ConnectionState connectionState;
  /**
   * Counts calls to establishRpcConnection since the last connect(). Retrying stops once it
   * exceeds maxRetries, so with maxRetries 2 the service is tried at most three times.
   */
  private int connectionAttempts;
  private int maxRetries;

  /**
   * Set only when a connection fails for good; reported with the next DISCONNECTING and
   * DISCONNECTED states, then cleared.
   */
  @Nullable
  private CaptureError reasonForDisconnection;
  @Nullable
  private ConnectionCallback connectionStateListener;
  private Listener listener;

  /**
   * Creates a PocketScanner client
   *
   * @see #CaptureClient(Configuration)
   */
  public CaptureClient(AppKey appKey) {
    this(new Configuration().appKey(appKey));
  }

  /**
   * Create a PocketScanner client with optional configuration.
   *
   * <p>Instantiation of a new object is a lightweight operation. Heavyweight operations such as
   * network or disk access do not happen until an operation on the object is performed.
   */
  public CaptureClient(Configuration configuration) {
    log.fine("CaptureClient() called with: configuration = [" + configuration + "]");
    this.config = configuration.makeFinal();
    this.rpcClient = newDefaultRpcClient();
    this.devices = new DeviceClientList();
    this.connectionState = new ConnectionState();  // disconnected by default
    configureLogging(config.logLevels);
  }

  /**
   * Creates a new RPC client. This will be used internally for communication with the service.
   */
  public RpcClient newDefaultRpcClient() {
    return new HttpRpcClient.Builder()
        .setListener(this)
        .build();
  }

  /**
   * Asserts a connection with the underlying service.
   *
   * @param listener notified of changes to connection state
   */
  public void connect(@Nullable ConnectionCallback listener) {
    // Zero retries: a single connection attempt.
    connect(0, listener);
  }

  /** Connects, retrying up to {@code attempts} times when the connection fails. */
  public void connect(int attempts, @Nullable ConnectionCallback connectionStateListener) {
    log.fine(
        "connect() called with: "
            + "maxRetries = ["
            + attempts
            + "], "
            + "callback = ["
            + connectionStateListener
            + "]");
    this.maxRetries = attempts;
    // Stored before the state change below so this listener receives CONNECTING.
    this.connectionStateListener = connectionStateListener;
    updateConnectionState(ConnectionState.CONNECTING);
    // Reset for each connect() call; establishRpcConnection raises it to 1 for the first attempt.
    this.connectionAttempts = 0;
    establishRpcConnection();
  }

  /**
   * Breaks the connection with the underlying service, if a connection exists.
   */
  public void disconnect() {
    log.fine("disconnect() called");
    if (rpcClient.isConnected()) {
      updateConnectionState(ConnectionState.DISCONNECTING, reasonForDisconnection);
      rpcClient.disconnect();
    } else {
      // Nothing to do except notify listener we were already disconnected
      onDisconnected();
    }
  }

  /** Add a global listener to receive feedback from all connected devices. */
  public void setListener(@Nullable Listener listener) {
    log.fine("setListener() called with: listener = [" + listener + "]");
    this.listener = listener;
  }

  /** {@code RpcClient.Listener} lifecycle callback method. */
  @Override
  public void onConnected() {
    log.fine("onConnected() called");
    // Keeps any later retryRpcConnection call from retrying, whatever the error.
    connectionAttempts = maxRetries + 1; // stop retrying
    updateConnectionState(ConnectionState.CONNECTED);
  }

  /** {@code RpcClient.Listener} lifecycle callback method. */
  @Override
  public void onNotification(Notification notification) {
    log.fine("onNotification() called with: notification = [" + notification + "]");
    final int deviceHandle = notification.handle;
    final Event event = notification.event;
    if (event == null) {
      return;
    }
    final int eventId = event.getId();
    // Event ids not listed here are ignored.
    switch (eventId) {
      case 9: // service ready
        updateConnectionState(ConnectionState.READY);
        break;
      case 1: // device arrival
        // The DeviceClient constructor reports the device's first state through
        // onDeviceStateChange before the device is added to the list.
        final DeviceClient added = new DeviceClient(event.device, rpcClient, this);
        devices.add(added);
        break;
      case 2: // device removal
        devices.remove(event.device);
        break;
      case 5: // decoded data
        // Decoded data goes to the device's own subscribers first, then to the global listener.
        final DeviceClient source = devices.get(deviceHandle);
        source.dispatch(event);
        if (listener != null) {
          listener.onData(new DataEvent(source, event.getDecodedData()));
        }
        break;
      case 10: // ownership change
        // we listen to ownership changes so we can emit connection events for devices, meaning
        // DATA_DEVICE_STATE's are synthetic in this implementation, they are not events
        // dispatched from the server.
        final DeviceClient owner = devices.get(deviceHandle);
        owner.updateOwnership(event.getString());
        break;
      case 6: // power state
      case 7: // button
      case 8: // battery level
        devices.get(deviceHandle).dispatch(event);
        break;
    }
  }

  /** {@code RpcClient.Listener} lifecycle callback method. */
  @Override
  public void onError(RpcError rpcError) {
    log.fine("onError() called with: rpcError = [" + rpcError + "]");
    final CaptureError captureError = new CaptureError(rpcError);
    final int captureErrorCode = captureError.getCode();
    if (captureErrorCode == -47) {
      // Reported as a connected state carrying the error instead of going to the listener
      updateConnectionState(ConnectionState.CONNECTED, captureError);
      return;
    }
    if (listener != null) {
      listener.onError(captureError);
    }
  }

  /** {@code RpcClient.Listener} lifecycle callback method. */
  @Override
  public void onDisconnected() {
    log.fine("onDisconnected() called");
    // Devices are removed before listeners see DISCONNECTED.
    devices.removeAll();
    updateConnectionState(ConnectionState.DISCONNECTED, reasonForDisconnection);
    reasonForDisconnection = null; // "one time use"
  }

  @Override
  public void onConnectionFailure(RpcError rpcError) {
    log.fine("onConnectionFailure() called");
    // Only error code -32500 is retried. Any other failure, and an exhausted or interrupted retry,
    // ends as a disconnection carrying this error.
    if (rpcError.getCode() == -32500) {
      if (retryRpcConnection()) {
        return;
      }
    }
    // Error at this level is considered unrecoverable
    this.reasonForDisconnection = new CaptureError(rpcError);
    // Just call disconnect because it will check our state and handle connection state here
    disconnect();
  }

  // logic methods
  private void configureLogging(Map<String, Level> logLevels) {
    if (logLevels.isEmpty()) {
      // no levels configured: only report severe messages from this library
      Logger.getLogger("com.belvomex").setLevel(Level.SEVERE);
    }
    for (Map.Entry<String, Level> e : logLevels.entrySet()) {
      Logger.getLogger(e.getKey()).setLevel(e.getValue());
    }
  }

  /**
   * Convenience method adapts PropertyCallback to RpcClient.Callback.
   */
  private void setProperty(Property property, PropertyCallback callback) {
    if (!isConnected()) {
      return; // TODO: should map to error object
    }
    rpcClient.setProperty(property, new PropertyCallbackAdapter(callback));
  }


  /**
   * @return Did client retry?
   */
  private boolean retryRpcConnection() {
    try {
      // Runs on the thread that delivered onConnectionFailure, and that thread sleeps through the
      // delay.
      if (connectionAttempts > maxRetries) {
        // attempts were exhausted
        log.finer("Not retrying connection");
        if (connectionAttempts >= maxRetries) {
          log.finer(StringUtils.format("Still unable to connect after %d retries", maxRetries));
        }
        return false;
      }
      // the delay grows linearly with the number of attempts made so far
      // TODO: Use exponential back-off instead of linear offset
      final int timeOut = connectionAttempts * 100; // milliseconds
      log.finer(StringUtils.format("Retrying connection after %d millisecond delay", timeOut));
      Thread.sleep(timeOut);
      establishRpcConnection();
      return true;
    } catch (InterruptedException ex) {
      // An interrupted wait counts as not retried, so the caller records the error and
      // disconnects.
      return false;
    }
  }

  private void establishRpcConnection() {
    connectionAttempts++;
    rpcClient.connect(config.appKey);
  }

  // other public methods

  /**
   * Is this client currently connected?
   *
   * @return true if the client is connected, or false otherwise
   */
  public boolean isConnected() {
    // True only in the CONNECTED state; READY, CONNECTING and the others give false.
    return connectionState.isConnected();
  }

  private void updateConnectionState(int state) {
    notifyConnectionStateListener(connectionState.transitionTo(state));
  }

  private void updateConnectionState(int state, @Nullable CaptureError error) {
    notifyConnectionStateListener(connectionState.transitionTo(state, error));
  }

  private void notifyConnectionStateListener(ConnectionState connState) {
    // The new state is stored before notifying, so the listener's calls to isConnected() agree
    // with the state it receives.
    this.connectionState = connState;
    if (connectionStateListener != null) {
      connectionStateListener.onConnectionStateChanged(connState);
    }
  }

  /**
   * Returns a list of currently connected Devices.
   *
   * <p>An empty list will be returned if no devices are connected.
   */
  public Collection<DeviceClient> getDevices() {
    return devices.getAllOpen();
  }

  @Override
  public void onDeviceStateChange(DeviceClient device, DeviceState state) {
    // State 4 is what DeviceClient reports for a device that has a handle and the unset ownership
    // GUID.
    if (state.intValue() == 4) {
      devices.markAsOpen(device);
    }
    if (listener != null) {
      listener.onDeviceStateEvent(new DeviceStateEvent(device, state));
    }
  }

  /**
   * Event handler for global PocketScanner events.
   */
  public interface Listener {

    /** Decoded data from any connected scanner */
    void onData(DataEvent dataEvent);

    /** All non-data feedback from any connected scanner. */
    void onDeviceStateEvent(DeviceStateEvent deviceStateEvent);

    /** Errors that are non-recoverable without user intervention. */
    void onError(CaptureError error);
  }
}
