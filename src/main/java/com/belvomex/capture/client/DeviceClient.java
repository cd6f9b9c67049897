package com.belvomex.capture.client;

import com.belvomex.capture.CaptureError;
import com.belvomex.capture.Event;
import com.belvomex.capture.Property;
import com.belvomex.capture.client.callbacks.PropertyCallback;
import com.belvomex.capture.jrpc.RpcRequest;
import com.belvomex.capture.jrpc.RpcResponse;
import com.belvomex.capture.rpc.RpcClient;
import com.belvomex.capture.types.DataSource;
import com.belvomex.capture.types.DecodedData;
import com.belvomex.capture.types.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Client-side view of one device. Its state is derived from gone, handle and ownership GUID, and
 * every change is pushed to the StateListener.
 */
public final class DeviceClient {

  private static final Logger log = Logger.getLogger(DeviceClient.class.getName());

  /**
   * Has no RPC client and no listener. It is created already gone, so property requests return
   * early and it never notifies.
   */
  public static final DeviceClient NONE = new DeviceClient(Device.NONE, null, null, true);
  /**
   * Ownership value a device starts with and returns to when gone; getDeviceState compares against
   * it.
   */
  private static final String OWNERSHIP_NULL_GUID = "00000000-0000-0000-0000-000000000000";

  // instance members

  private final StateListener listener;
  private final Device device;
  private final RpcClient client;
  /**
   * Maps an event id to its listeners in subscription order. A listener is added once per
   * subscribe call, so subscribing twice delivers events twice.
   */
  private final Map<Integer, List<EventListener>> eventListenerMap;

  // mutable instance members.
  // TODO: Doesn't have to be volatile?
  private volatile int handle = 0;
  private volatile String ownershipGuid = OWNERSHIP_NULL_GUID;
  private volatile boolean gone = false;

  public DeviceClient(Device device, RpcClient client, StateListener listener) {
    this(device, client, listener, false);
  }

  private DeviceClient(Device device, RpcClient client, StateListener listener, boolean gone) {
    this.gone = gone;
    this.device = device;
    this.client = client;
    this.listener = listener;
    this.eventListenerMap = new HashMap<>();
    // Runs inside the constructor, so the listener receives this instance before any caller has
    // stored it.
    notifyConnectionStateChanged();
  }

  // bridge between the lower-level notion of device states
  private DeviceState getDeviceState() {
    // Gone is checked first, so a removed device is 0 whatever its handle. Otherwise it is 2 until
    // a handle is set, 4 with the unset ownership GUID, and 8 once any other GUID is set.
    final int state;
    if (gone) {
      state = 0;
    } else if (handle == 0) {
      state = 2;
    } else if (OWNERSHIP_NULL_GUID.equals(ownershipGuid)) {
      state = 4;
    } else {
      state = 8;
    }
    return new DeviceState(state);
  }

  public String getDeviceGuid() {
    return device.guid;
  }

  // RPC methods with RpcProperty arguments

  /**
   * Request the current status of a symbol
   *
   * @see com.belvomex.capture.types.DataSource
   */
  public void getDataSourceStatus(int dataSourceId, PropertyCallback result) {
    getProperty(Property.create(7798788,
        DataSource.create(dataSourceId)), result);
  }

  /**
   * Disable the specified symbol from being scanned.
   *
   * @see com.belvomex.capture.types.DataSource
   */
  public void disableDataSource(int dataSourceId, PropertyCallback result) {
      setDataSourceStatus(dataSourceId, 2, result);
  }

  /**
   * Enable the specified symbol to be scanned.
   *
   * @see com.belvomex.capture.types.DataSource
   */
  public void enableDataSource(int dataSourceId, PropertyCallback result) {
      setDataSourceStatus(dataSourceId, 3, result);
  }

  private void setDataSourceStatus(int dataSourceId, int newStatus, PropertyCallback result) {
    final Property property = Property.create(7798788,
        DataSource.create(dataSourceId, newStatus));
    setProperty(property, result);
  }

  /** Perform an on-demand scan */
  public void trigger(@Nullable PropertyCallback result) {
    setProperty(Property.create(1179653, Byte.valueOf((byte) 1)), result);
  }

  /**
   * Indicate acceptance of the most-recently scanned data.
   */
  public void acceptData() {
    triggerFeedback(21);
  }

  /**
   * Indicate rejection of the most-recently scanned data.
   */
  public void rejectData() {
    triggerFeedback(42);
  }

  /**
   * Specify the feedback requested from Capture
   *
   * <p>This can be done together the result of data validation. This feedback can trigger the beep
   * and rumble. An ACK can be used to acknowledge that data was successfully processed. A NACK can
   * be used to acknowledge that data wasn't successfully processed.
   */
  public void triggerFeedback(int feedback) {
    final Property property = Property.create(1245450, Integer.valueOf(feedback));
    setProperty(property, ignoreResult);
  }

  /**
   * Turns off the device's local acknowledgment by clearing its device and beep feedback
   * settings. The callback fires once both settings have completed.
   */
  public void disableLocalAcknowledgment(PropertyCallback result) {
    final MultiSetCallback set = new MultiSetCallback(2, result);
    setProperty(Property.create(131340, Byte.valueOf((byte) 0x0)), set);
    setProperty(Property.create(131337, Byte.valueOf((byte) 0x0)), set);
  }

  /**
   * Turns on the device's local acknowledgment by setting its device and beep feedback
   * settings. The callback fires once both settings have completed.
   */
  public void enableLocalAcknowledgment(PropertyCallback result) {
    final MultiSetCallback set = new MultiSetCallback(2, result);
    setProperty(Property.create(131340,
        Byte.valueOf((byte) 0x7)), set);
    setProperty(Property.create(131337,
        Byte.valueOf((byte) 0x1)), set);
  }

  /**
   * Send a command directly to the device.
   */
  public void sendSpecificCommand(byte[] allTheBytes, @Nullable PropertyCallback result) {
    final Property prop = Property.create(4456451, allTheBytes);
    setProperty(prop, result);
  }

  // notification methods

  // Events: BATTERY_LEVEL, POWER_STATE, BUTTON
  public void subscribe(EventListener listener) {
    // Collects notification flags. Only listeners that need a device-side subscription add to it.
    int events = 0;
    if (listener instanceof BatteryLevelListener) {
      addListener(8, listener);
      events |= 32;
    }
    // Data needs no flag, so a DataListener alone is registered locally and nothing is sent.
    if (listener instanceof DataListener) {
      addListener(5, listener);
    }
    if (listener instanceof PowerStateListener) {
      addListener(6, listener);
      events |= 0x10;
    }
    // Button events are registered only for listeners that implement both button interfaces, as
    // ButtonStateListener does.
    if (listener instanceof PowerButtonListener && listener instanceof TriggerButtonListener) {
      addListener(7, listener);
      events |= 4;
      events |= 8;
      events |= 1;
      events |= 2;
    }
    if (events == 0) {
      return;
    }
    final Property property = Property.create(196883, Integer.valueOf(events));
    setProperty(property, ignoreResult);
  }

  public void open() {
    client.openDevice(getDeviceGuid(), new RpcRequest.Callback() {
      @SneakyThrows
      @Override
      public void onResponse(RpcResponse response) {
        final JSONObject object = response.getResult();
        if (object != null) {
          // The handle comes from the open response; a null result leaves the handle unchanged.
          setHandle(object.getInt("handle"));
        }
      }
    });
  }

  public void close() {
    // Closes the current handle. Any response resets it to 0, because its content is not checked.
    client.closeDevice(handle, new RpcRequest.Callback() {
            @Override
            public void onResponse(RpcResponse response) {
              setHandle(0);
            }
        });
  }

  // Package-private methods for communicating with the DeviceClientList
  void gone() {
    // Fields are cleared before gone is set and listeners are notified, so the device reports
    // state 0.
    ownershipGuid = OWNERSHIP_NULL_GUID;
    handle = 0;
    this.gone = true;
    notifyConnectionStateChanged();
  }

  int getHandle() {
    return handle;
  }

  void setHandle(int handle) {
    if (gone) {
      return; // we don't ever re-open if already removed
    }
    this.handle = handle;
    notifyConnectionStateChanged();
  }

  // Used by the ownership change event to simulate state changes for individual devices.
  void updateOwnership(String newGuid) {
    if (gone) {
      return; // we don't re-claim devices that have been removed.
    }
    this.ownershipGuid = newGuid;
    notifyConnectionStateChanged();
  }

  private void notifyConnectionStateChanged() {
    if (listener != null) {
      listener.onDeviceStateChange(this, getDeviceState());
    }
  }

  void dispatch(Event event) {
    log.fine("dispatch() called with: event = [" + event + "]");
    // Events with no subscribers for their id are dropped.
    final List<EventListener> listeners = eventListenerMap.get(event.id);
    if (listeners == null) {
      return;
    }
    for (EventListener listener : listeners) {
      try {
        switch (event.id) {
          case 8: // battery level
            ((BatteryLevelListener) listener).onBatteryLevelChanged(event.getInt());
            break;
          case 5: // decoded data
            ((DataListener) listener).onData(event.getDecodedData());
            break;
          case 6: // power state
            ((PowerStateListener) listener).onPowerStateChanged(event.getInt());
            break;
          case 7: // button
            ((ButtonStateListener) listener).onButton(event.getByte());
            break;
        }
      } catch (ClassCastException ex) {
        // log this somehow.
      }
    }
  }

  //
  // Private logic method
  //

  private void addListener(int id, EventListener listener) {
    List<EventListener> listeners = eventListenerMap.get(id);
    if (listeners == null) {
      listeners = new ArrayList<EventListener>(2);
      eventListenerMap.put(id, listeners);
    }
    listeners.add(listener);
  }

  private void getProperty(Property property, PropertyCallback callback) {
    // Once gone, no request is sent and the callback is not invoked.
    if (gone) {
      return;
    }
    client.getDeviceProperty(handle, property, new PropertyCallbackAdapter(callback));
  }

  private void setProperty(Property property, PropertyCallback callback) {
    if (gone) {
      return;
    }
    // Uses the current handle, which is 0 until open() completes.
    client.setDeviceProperty(handle, property, new PropertyCallbackAdapter(callback));
  }

  /**
   * Shared callback for sets whose outcome is discarded.
   */
  private final PropertyCallback ignoreResult =
      new PropertyCallback() {
        @Override
        public void onComplete(@Nullable CaptureError error, @Nullable Property result) {
          // don't care
        }
      };

  // marker interface. Used to attach event listeners using addListener() method
  // above. Use directly, not useful
  interface EventListener {}

  interface StateListener {
    void onDeviceStateChange(DeviceClient device, DeviceState newState);
  }

  interface TriggerButtonListener extends EventListener {}

  public interface PowerButtonListener extends EventListener {}

  /**
   * Listener for the raw button state events.
   *
   * @see ButtonEvent for the abstraction across both
   */
  public interface ButtonStateListener extends PowerButtonListener, TriggerButtonListener {
    /** Call me for the full set of button values */
    void onButton(final int buttonData);
  }

  /**
   * Listener for when the battery level has changed.
   */
  public interface BatteryLevelListener extends EventListener {
    void onBatteryLevelChanged(final int percentCharged);
  }

  /**
   * Listener for when the power state has changed.
   */
  public interface PowerStateListener extends EventListener {
    void onPowerStateChanged(final int state);
  }

  public interface DataListener extends EventListener {
    void onData(DecodedData decodedData);
  }

  /**
   * This is a default implementation of all the Button listener interfaces.
   * It turns the raw button state into presses and releases.
   * All you need to do is respond to the specific kind of button states you care about.
   */
  public static abstract class ButtonListener implements ButtonStateListener {
    private int lastButtonState;

    @Override
    public void onButton(final int buttonState) {
      // Going from 0 to 1 gives +1, a TRIGGER DOWN, and going back gives -1, a TRIGGER UP since -1
      // & 7 is 7. Going from 0 to 8 gives +8, a POWER DOWN.
      final int buttonsChanged = buttonState - lastButtonState;
      int direction = (buttonsChanged > 0) ? ButtonEvent.DOWN : ButtonEvent.UP;
      // Trigger bits are tested before the power bit, so a change touching both reports only the
      // trigger.
      if ((buttonsChanged & 7) != 0) {
        // some trigger events changed
        onButtonEvent(new ButtonEvent(ButtonEvent.TRIGGER, direction));
      } else if ((buttonsChanged & 8) != 0) {
        // some power button events changed
        onButtonEvent(new ButtonEvent(ButtonEvent.POWER, direction));
      }
      // Stored even when no event was reported, so the next call compares against the latest
      // state.
      lastButtonState = buttonState;
    }

    /**
     * Override me to respond to the button events derived from the low-level button state.
     */
    protected abstract void onButtonEvent(ButtonEvent buttonEvent);
  }

  /**
   * A button press or release derived from the low-level button state.
   */
  public static final class ButtonEvent {

    public static final int TRIGGER = 1;
    public static final int POWER = 2;
    public static final int UP = 1;
    public static final int DOWN = 2;

    private final int button;
    private final int direction;

    ButtonEvent(int trigger, int released) {
      this.button = trigger;
      this.direction = released;
    }

    @Override
    public String toString() {
      return "ButtonEvent{" +
          "button=" + getButtonString() +
          ", direction=" + getDirectionString() +
          '}';
    }

    private String getButtonString() {
      switch (button) {
        case TRIGGER:
          return "TRIGGER";
        case POWER:
          return "POWER";
      }
          return "UNKNOWN";
    }

    private String getDirectionString() {
      switch (direction) {
        case UP:
          return "UP";
        case DOWN:
          return "DOWN";
      }
      return "UNKNOWN";
    }
  }

  /**
   * Implements every listener type, so one subscribe call registers it for battery, data, power
   * state and button events.
   */
  public static abstract class OmniListener extends ButtonListener
      implements BatteryLevelListener, DataListener, PowerStateListener {
  }



}
