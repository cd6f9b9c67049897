// Stand-in for Azure Notification Hubs (com.microsoft.azure:notification-hubs-android-sdk, not served by any
// registry). Here register contacts no server: it returns a registration for the handle and tags it is given,
// with an id made from them and the hub's endpoint taken from the connection string.
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class NotificationHub {
    private final String notificationHubPath;
    private String endpoint = "";

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        this.notificationHubPath = notificationHubPath;
        for (String part : connectionString.split(";")) {
            if (part.startsWith("Endpoint="))
                endpoint = part.substring("Endpoint=".length()).replace("sb://", "https://");
        }
    }

    public String getNotificationHubPath() {
        return notificationHubPath;
    }

    public Registration register(String pnsHandle, String... tags) throws Exception {
        if (pnsHandle == null || pnsHandle.isEmpty())
            throw new IllegalArgumentException("pnsHandle");
        String key = pnsHandle + "|" + Arrays.toString(tags);
        // The same handle and tags always give the same id here, while the real hub takes the
        // registration id the service assigns.
        String registrationId = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
        String base = endpoint.endsWith("/") || endpoint.isEmpty() ? endpoint : endpoint + "/";
        return new Registration(registrationId, base + notificationHubPath + "/registrations/" + registrationId,
                notificationHubPath);
    }
}
