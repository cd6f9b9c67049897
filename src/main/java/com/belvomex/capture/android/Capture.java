package com.belvomex.capture.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.belvomex.capture.AppKey;
import com.belvomex.capture.CaptureError;
import com.belvomex.capture.android.events.ConnectionStateEvent;
import com.belvomex.capture.client.CaptureClient;
import com.belvomex.capture.client.Configuration;
import com.belvomex.capture.client.ConnectionCallback;
import com.belvomex.capture.client.ConnectionState;
import com.belvomex.capture.client.DataEvent;
import com.belvomex.capture.client.DeviceClient;
import com.belvomex.capture.client.DeviceStateEvent;
import com.belvomex.tools.jewel.Jewel;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Global entry point that owns the CaptureClient, connects it to Capture Service
 * and forwards its device, data and connection events on an event bus.
 */
@SuppressWarnings({"WeakerAccess", "RedundantFieldInitialization", "unused"})
public final class Capture implements CaptureClient.Listener, ConnectionCallback  {
    // 60 * 10 * 1000 = 600000 ms, the window used by notRestartedRecently.
    private static final int TEN_MINUTES_MILLIS = 60 * 10 * 1000;
    // Passed to client.connect only when the companion service is installed.
    private static final int MAX_RETRIES = 10;
    private final static Logger log = Logger.getLogger(Capture.class.getName());
    // A private bus, so only objects registered here or resumed activities get Capture events.
    private final static EventBus bus = new EventBus();
    private static final CaptureActivityLifecycleCallbacks activityLifecycleCallbacks
            = new CaptureActivityLifecycleCallbacks() {
        // This runs only after init has set sInstance, because the callbacks are registered there.
        @Override
        protected void onVisibilityChanged(Context context, AppVisibility visibility) {
            switch (visibility) {
                case FOREGROUND:
                    CaptureService.start(context);
                    sInstance.connect(context);
                    break;
                case BACKGROUND:
                    sInstance.disconnect();
                    break;
                default:
                    break;
            }
            log.info("Visibility changed: " + visibility);
        }

        /**
         * Registers the activity with the event bus. It will be automatically unregistered when the
         * activity is paused.
         * @param activity the activity that called the onResume() method
         */
        @Override
        public void onActivityResumed(Activity activity) {
            log.fine("onActivityResumed() called with: activity = [" + activity + "]");
            try {
                // EventBus throws when the activity has no subscriber methods; catching it lets
                // such activities resume normally.
                bus.register(activity);
            } catch (EventBusException ignored) {
                log.warning(String.format("Activity {%s} not registered for events, because it does not subscribe to any",
                        activity.getClass().getName()));
            }
        }

        /**
         * Removes the activity from the event bus. You will not receive events while your activity is in
         * the background.
         * @param activity  the activity that called the onPause() method
         */
        @Override
        public void onActivityPaused(Activity activity) {
            log.fine("onActivityPaused() called with: activity = [" + activity + "]");
            bus.unregister(activity);
        }
    };

    private static Capture sInstance;
    // 0 means never restarted: current time minus 0 is far above ten minutes, so
    // notRestartedRecently is true until the first restart.
    private long restartedAt = 0;
    // Written by connect and read in onConnectionStateChanged; volatile makes the latest write
    // visible across threads.
    private volatile boolean companionIsInstalled = false;
    private final CaptureClient client;

    private DeviceClient device;

    private Capture(CaptureClient client) {
        this.client = client;
        client.setListener(this);
    }

    public static class Builder {
        private final Context ctx;
        private AppKey appKey;
        private int logLevel;

        public Builder(Context ctx) {this.ctx = ctx;}

        /** Optionally pass your AppKey object for authenticating this
         * application with Capture Service. If this is set, it will override
         * the {@link AppKey} built with data from the manifest. */
        public Builder appKey(AppKey appKey) {
            this.appKey = appKey;
            return this;
        }

        /** Shortcut for {@code enableLogging(2)}; when disabled the log level is left unchanged. */
        public Builder enableLogging(boolean enable) {
            // Passing false keeps the current level, which is 0 unless set, so logging stays off.
            return enable ? enableLogging(2) : this;
        }

        /** Sets the log level installed for the Capture log tag; 0 or less turns logging off. */
        public Builder enableLogging(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public CaptureClient build() {
            // Once a global instance exists, this builder's app key and log level are ignored and
            // logging is not reconfigured.
            if (sInstance != null) return sInstance.getClient();

            Configuration configuration = new Configuration();

            // Missing manifest entries become empty strings. The app id is "android:" plus the
            // package name, e.g. "android:com.example.app".
            if (appKey == null) {
                ManifestMetadata meta = new ManifestMetadata(ctx);
                String packageName = meta.getPackageName();
                String capturePartnerId = meta.getString("com.belvomex.capture.APP_KEY", "");
                String captureDeveloperId = meta.getString("com.belvomex.capture.DEVELOPER_ID", "");
                String captureAppId = String.format("android:%s", packageName);
                appKey = new AppKey(capturePartnerId, captureAppId, captureDeveloperId);
            }

            configuration.appKey(appKey);
            Map<String, Integer> logTags = new HashMap<>();
            logTags.put("com.belvomex.capture", logLevel);
            // Install comes first and uninstall follows, so a level of 0 or less leaves no logger
            // installed.
            Jewel.install(logTags);
            if (logLevel <= 0) Jewel.uninstall();

            // Throws IllegalArgumentException unless ctx is the Application.
            return init(ctx, configuration);
        }
    }

    /**
     * Factory method for creating a new Capture Builder.
     *
     * Call it during `Application.onCreate()`, for example:
     *
     * ```java
     * public class CaptureApplication extends Application {
     *     @Override
     *     public void onCreate() {
     *         super.onCreate();
     *
     *         Capture.builder(this).enableLogging(BuildConfig.DEBUG)
     *                              .build();
     *     }
     * }
     * ```
     *
     * Unless an {@link AppKey} is set on the builder, it is built from the
     * manifest metadata `com.belvomex.capture.APP_KEY` and
     * `com.belvomex.capture.DEVELOPER_ID`:
     *
     * <pre>
     * &lt;manifest ...&gt;
     *        ...
     *     &lt;application ...&gt;
     *            ...
     *         &lt;meta-data
     *                 android:name="com.belvomex.capture.APP_KEY"
     *                 android:value="you@example.com:your-partner-id" /&gt;
     *            ...
     *     &lt;/application&gt;
     * &lt;/manifest&gt;
     * </pre>
     *
     * Building calls {@link #init(Context, Configuration)}, so calling it yourself is not required.
     *
     * @param ctx android application context
     * @return a new Builder instance
     */
    public static Builder builder(Context ctx) {
        return new Builder(ctx);
    }

    /**
     * Returns the global CaptureClient, creating it with a default
     * {@link Configuration} if it does not exist yet. Unlike
     * {@link #init(Context, Configuration)}, this does not register
     * activities for Capture events automatically.
     */
    public static CaptureClient get() {
        if (sInstance == null) {
            // Created with a default Configuration, without lifecycle callbacks.
            sInstance = newDefaultInstance(new Configuration());
        }
        return sInstance.getClient();
    }

    /**
     * Creates the global CaptureClient with the given configuration, if it
     * does not exist yet, and registers lifecycle callbacks that connect when
     * the app comes to the foreground, disconnect when it goes to the
     * background and register resumed activities for Capture events.
     *
     * ```java
     * public class CaptureApplication extends Application {
     *     @Override
     *     public void onCreate() {
     *         super.onCreate();
     *
     *         Capture.init(this, new Configuration().appKey(new AppKey(your_partner_id, java_package_name, your_developer_id)));
     *     }
     * }
     * ```
     *
     * @param ctx the application instance
     * @param conf the configuration for the client
     * @return the global client
     * @throws IllegalArgumentException if {@code ctx} is not an {@link Application}
     */
    public static CaptureClient init(Context ctx, Configuration conf) {
        if (!(ctx instanceof Application)) {
            throw new IllegalArgumentException(
                    "`Capture.init()` requires the application context" +
                            "as a parameter. If you would not like Capture to " +
                            "automatically register and unregister your activities " +
                            "for Capture events, please use `Capture.get()` instead."
            );
        }

        // Callbacks are registered only when this call creates the instance; if get() created it
        // first, activities are never registered automatically.
        if (sInstance == null) {
            sInstance = newDefaultInstance(conf);
            ((Application) ctx).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }

        return sInstance.getClient();
    }

    /**
     * Subscribes the given object to the events posted by this library:
     * {@link ConnectionStateEvent}, {@link DeviceStateEvent} and {@link DataEvent}.
     *
     * @param obj the instance for callback after receiving an event
     */
    public static void register(Object obj) {
        bus.register(obj);
    }

    /**
     * Unsubscribes the given object from Capture events.
     *
     * @param obj the instance previously passed to {@link #register(Object)}
     */
    public static void unregister(Object obj) {
        bus.unregister(obj);
    }


    private static Capture newDefaultInstance(Configuration conf) {
        return new Capture(new CaptureClient(conf));
    }

    public static void installCompanion(Context context) {
        CaptureService.install(context);
    }

    /**
     * @return true if more than ten minutes have passed since the last
     *         {@link #restart(Context)}, or if it was never called;
     *         false otherwise
     */
    public static boolean notRestartedRecently() {
        // Requires that get() or init() has already created the instance.
        return (System.currentTimeMillis() - sInstance.restartedAt) > TEN_MINUTES_MILLIS;
    }

    /**
     * Disconnects and reconnects the client to Capture Service, recording
     * the time of this restart.
     * @param ctx any context.
     */
    public static void restart(Context ctx) {
        // Recorded before reconnecting, so notRestartedRecently returns false from this point on.
        sInstance.restartedAt = System.currentTimeMillis();
        sInstance.disconnect();
        sInstance.connect(ctx);
    }


    @Override
    public void onDeviceStateEvent(DeviceStateEvent event) {
        // state 2: device arrived, state 0: device removed
        if (device == null && event.getState() == 2) {
            device = event.getDevice();
            device.open();
        }

        // Events from untracked devices are not posted.
        if (device != null && event.isFrom(device)) {
            // Cleared before posting so that the next arrival can be tracked; the removal event is
            // still posted.
            if (event.getState() == 0) device = null;
            // Sticky, so subscribers registered later still get the latest device state.
            bus.postSticky(event);
        }
    }

    @Override
    public void onData(DataEvent data) {
        // Not sticky: only subscribers registered at this moment receive the data.
        bus.post(data);
    }

    @Override
    public void onError(CaptureError error) {
        log.fine("onError() called with: error = [" + error + "]");
    }

    private CaptureClient getClient() {
        return client;
    }

    @Override
    public void onConnectionStateChanged(ConnectionState state) {
        log.fine("onConnectionStateChanged() called with: state = [" + state + "]");
        CaptureError error = state.getError();
        // report error -32500 as "Service not installed" when the companion is not installed
        if (error != null && error.getCode() == -32500 && !companionIsInstalled) {
            state = state.copyWith(
                new CaptureError(-587, "Service not installed")
            );
        }
        // Sticky, so activities resumed later see the current connection state.
        bus.postSticky(new ConnectionStateEvent(getClient(), state));
    }

    private void connect(Context ctx) {
        // Rechecked on every connect, so the error mapping in onConnectionStateChanged follows the
        // latest install state.
        companionIsInstalled = CaptureService.isInstalled(ctx);
        if (companionIsInstalled) {
            CaptureService.start(ctx);
            client.connect(MAX_RETRIES, this);
        }
        else {
            client.connect(this);
        }
    }

    private void disconnect() {
        client.disconnect();
    }
}
