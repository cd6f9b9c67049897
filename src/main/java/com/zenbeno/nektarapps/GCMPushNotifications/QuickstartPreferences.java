/*
 * String keys shared by the registration service and whatever listens for its broadcast.
 */
package com.zenbeno.nektarapps.GCMPushNotifications;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
