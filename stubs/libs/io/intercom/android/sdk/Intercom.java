// Stand-in for the Intercom Android SDK (io.intercom.android:intercom-sdk, not served by any registry).
// Here it is a plain recorder: it keeps the keys, the registered user, the attributes, the events and the composer's
// message it is given, and counts the screens asked for; it talks to no server and shows nothing.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Intercom {
    private static final Intercom client = new Intercom();

    private String apiKey;
    private String appId;
    private Registration registration;
    private UserAttributes userAttributes;
    private final List<String> eventNames = new ArrayList<>();
    private final List<Map<String, ?>> eventMetaData = new ArrayList<>();
    private int messengerShown;
    private String composerMessage;
    private int helpCenterShown;

    private Intercom() {
    }

    /**
     * The application is not used here. The SDK sets itself up with it.
     */
    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client.apiKey = apiKey;
        client.appId = appId;
    }

    /**
     * This method has an empty body here. The SDK's version takes the application so that
     * initialize can run later, outside Application.onCreate.
     */
    public static void registerForLaterInitialisation(Application application) {
    }

    public static Intercom client() {
        return client;
    }

    public synchronized void registerIdentifiedUser(Registration userRegistration) {
        registration = userRegistration;
    }

    public synchronized void updateUser(UserAttributes attributes) {
        userAttributes = attributes;
    }

    public synchronized void logEvent(String name, Map<String, ?> metaData) {
        eventNames.add(name);
        eventMetaData.add(metaData);
    }

    public synchronized void displayMessenger() {
        messengerShown++;
    }

    public synchronized void displayMessageComposer(String initialMessage) {
        composerMessage = initialMessage;
    }

    public synchronized void displayHelpCenter() {
        helpCenterShown++;
    }

    public synchronized void logout() {
        registration = null;
        userAttributes = null;
    }
}
