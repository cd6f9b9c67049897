// Stand-in for Azure Notification Hubs' registration (com.microsoft.azure:notification-hubs-android-sdk, not
// served by any registry). Here it only holds what NotificationHub.register made: the id, its URI and the hub path.
package com.microsoft.windowsazure.messaging;

/**
 * Only the id, URI and hub path are kept. The library's registration also carries its tags, handle
 * and expiration time.
 */
public class Registration {
    private final String registrationId;
    private final String uri;
    private final String notificationHubPath;

    Registration(String registrationId, String uri, String notificationHubPath) {
        this.registrationId = registrationId;
        this.uri = uri;
        this.notificationHubPath = notificationHubPath;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getURI() {
        return uri;
    }

    public String getNotificationHubPath() {
        return notificationHubPath;
    }
}
