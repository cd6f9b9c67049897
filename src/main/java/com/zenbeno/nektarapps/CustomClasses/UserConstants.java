/*
 * Keeps process-wide static state for the signed-in user and client. The fields are filled by the
 * setters or read from the main shared preferences by setUserConstants, and the getters replace
 * null with defaults. Host names are also chosen here from flags: the API host depends on
 * isApiTestingEnabled, and the web and report hosts depend on isWebStagingEnabled combined with
 * allowV2Functions.
 */
package com.zenbeno.nektarapps.CustomClasses;

import android.content.SharedPreferences;

import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

public class UserConstants {

    public static String userName, userDisplayName, userEmail;
    public static int userId, userClientId;
    public static boolean userHasProfilePic;

    public static String clientId;
    public static String clientName;
    public static String clientShortName;
    public static String deviceUdid;
    private static String userToken;

    public static boolean isApiTestingEnabled = false;
    public static boolean isWebStagingEnabled = false;

    //If this is true then the user has access to reflektar v2
    public static boolean isV2Enabled = false;
    //If this is true then the app has access to V2 functionalities
    public static final boolean isAppV2Enabled = "reflektar".toLowerCase().startsWith("nektar") || "reflektar".toLowerCase().startsWith("reflektar") || "reflektar".toLowerCase().startsWith("hydragen");

    /**
     * Holds this initial provider until setFileManagerProvider replaces it.
     */
    public static ClientSettings.FILE_MANAGER_PROVIDER fileManagerProvider = ClientSettings.FILE_MANAGER_PROVIDER.NEKTAR;

    public static boolean isV2Enabled() {
        return isV2Enabled;
    }

    public static void setIsV2Enabled(boolean isV2Enabled) {
        UserConstants.isV2Enabled = isV2Enabled;
    }

    public static boolean isAppV2Enabled() {
        return isAppV2Enabled;
    }

    /**
     * With isAppV2Enabled constant true, this returns true whatever isV2Enabled holds.
     */
    public static boolean allowV2Functions() {
        return isV2Enabled() || isAppV2Enabled();
    }

    /**
     * No accessor is shown for this field, and it is 0 until something assigns it.
     */
    public static int databaseId;

    public static void setUserName(String userName) { UserConstants.userName = userName; }
    public static void setUserDisplayName(String userDisplayName) { UserConstants.userDisplayName = userDisplayName; }
    public static void setUserId(int userId) { UserConstants.userId = userId; }
    public static void setUserEmail(String userEmail) { UserConstants.userEmail = userEmail; }
    public static void setUserClientId(int userClientId) { UserConstants.userClientId = userClientId; }
    public static void setUserHasProfilePic(boolean userHasProfilePic) { UserConstants.userHasProfilePic = userHasProfilePic; }

    /**
     * Only null becomes an empty string; an empty name is returned as it is.
     */
    public static String getClientName() {
        if(clientName == null) {
            return "";
        } else {
            return clientName;
        }
    }
    public static void setClientName(String clientName) { UserConstants.clientName = clientName; }

    public static String getClientShortName() {
        if(clientShortName == null) {
            return "";
        } else {
            return clientShortName;
        }
    }
    public static void setClientShortName(String clientShortName) { UserConstants.clientShortName = clientShortName; }

    public static String getClientId() {
        // Both null and empty give "-1". After setUserConstants runs with no stored client id, the
        // field holds "" and this returns "-1", unlike getClientName, which keeps empty as empty.
        if(clientId == null || clientId.isEmpty()) {
            return "-1";
        } else {
            return clientId;
        }
    }
    public static void setClientId(String clientId) { UserConstants.clientId = clientId; }

    /**
     * Only null becomes "-1"; an empty string is returned unchanged, unlike getClientId.
     */
    public static String getDeviceUdid() { return deviceUdid == null ? "-1" : deviceUdid; }
    public static void setDeviceUdid(String deviceUdid) { UserConstants.deviceUdid = deviceUdid; }

    /**
     * Stays -1 until setAuthId is called.
     */
    private static long authId = -1;
    private static boolean isNektarAdmin = false;

    /**
     * Needs an instance even though it only writes static fields. Every read defaults to "" or
     * false, so the loaded strings are non-null afterwards. The user id, client id number, display
     * name and device id are not loaded here and keep their current values.
     */
    public void setUserConstants() {
        SharedPreferences preferences = NektarApplication.getMainSharedPreferences();
        userName = preferences.getString(SharedPreferencesKeys.userUsernameKey, "");
        userEmail = preferences.getString(SharedPreferencesKeys.userUserEmailKey, "");
        userHasProfilePic = preferences.getBoolean(SharedPreferencesKeys.userHasProfilePicKey, false);
        clientId = preferences.getString(SharedPreferencesKeys.clientClientIdKey, "");
        clientName = preferences.getString(SharedPreferencesKeys.clientClientNameKey, "");
        clientShortName = preferences.getString(SharedPreferencesKeys.clientClientShortNameKey, "");
    }

    public static void setFileManagerProvider(ClientSettings.FILE_MANAGER_PROVIDER fileManagerProvider) {
        UserConstants.fileManagerProvider = fileManagerProvider;
    }

    public static String getApiHostname() {
        // Picks the testing API host only when isApiTestingEnabled is set, and the normal host
        // otherwise.
        return isApiTestingEnabled ? NektarApplication.getResourceString(R.string.api_hostname_testing_beta) : NektarApplication.getResourceString(R.string.api_hostname_beta);
    }

    public static String getWebHostname() {
        // The staging host is used only when both conditions hold. For example, with
        // isWebStagingEnabled false, the www host is returned.
        return isWebStagingEnabled && allowV2Functions() ? NektarApplication.getResourceString(R.string.app_hostname_staging) : NektarApplication.getResourceString(R.string.app_hostname_www);
    }

    public static String getReportHostname() {
        return isWebStagingEnabled && allowV2Functions() ? NektarApplication.getResourceString(R.string.reports_hostname_beta) : NektarApplication.getResourceString(R.string.reports_hostname);
    }

    public static String getUrlScheme() {
        return "https";
    }

    public static long getAuthId() {
        return authId;
    }

    public static void setAuthId(long authId) {
        UserConstants.authId = authId;
    }

    public static boolean isNektarAdmin() {
        return isNektarAdmin;
    }

    /**
     * Overloads the getter's name, and the boolean parameter is what makes it the setter.
     */
    public static void isNektarAdmin(boolean isNektarAdmin) {
        UserConstants.isNektarAdmin = isNektarAdmin;
    }

    public static boolean isSupportUser() {
        // Requires userName to be set first, by setUserConstants (which defaults it to "") or
        // setUserName. The prefix match is case-sensitive.
        return userName.startsWith("support.");
    }
}
