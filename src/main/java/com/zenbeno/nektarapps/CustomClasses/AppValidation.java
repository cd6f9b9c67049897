package com.zenbeno.nektarapps.CustomClasses;

import com.google.gson.annotations.SerializedName;

public class AppValidation {

    @SerializedName("AppVersionStatus")
    public AppVersionStatus appVersionStatus;

    @SerializedName("Title")
    public String title;

    @SerializedName("Message")
    public String message;

    @SerializedName("Link")
    public String appStoreLink;

    /**
     * Gson fills fields it finds in the JSON, so any field the response omits keeps these
     * defaults.
     */
    public AppValidation() {
        //Default to valid and no error details to force assuming the app is valid if no
        //validation is specified
        appVersionStatus = AppVersionStatus.VALID;
        title = "";
        message = "";
        appStoreLink = "https://play.google.com/store/apps";
    }

    public String getDisplayMessage() {
        String displayMessage = "";

        //Generate the message text
        if(message != null && !message.isEmpty()) {
            // The message is inserted without escaping, so any markup it contains becomes part of
            // the result.
            displayMessage += String.format("<text>%s</text>", message);
        }

        //If a link is supplied add a link to the app store
        if(appStoreLink != null && !appStoreLink.isEmpty()) {
            // The line breaks go in only when a message precedes the link, so a link on its own
            // starts with no blank space.
            if(!displayMessage.isEmpty()) {
                //If there is other text add <br/> for spacing
                displayMessage += "<br/><br/>";
            }
            // The link is written without quotes around the href, so a link holding spaces or
            // markup characters changes the result.
            displayMessage += String.format("<div style=\"text-align: center\"><a href=%s>Go To Play Store</a></div>", appStoreLink);
        }

        return displayMessage;
    }

    public boolean isAppValid() {
        // Throws NullPointerException if the JSON held an explicit null status or an unknown value
        // Gson could not map.
        return appVersionStatus.equals(AppVersionStatus.VALID);
    }

    public boolean isAppOutOfDate() {
        return appVersionStatus.equals(AppVersionStatus.OUT_OF_DATE);
    }

    public boolean isAppInvalid() {
        return appVersionStatus.equals(AppVersionStatus.INVALID);
    }

    public enum AppVersionStatus {
        /**
         * These names must match the status strings in the JSON exactly, or the field is left
         * null.
         */
        @SerializedName("Valid")
        VALID,
        @SerializedName("Invalid")
        INVALID,
        @SerializedName("OutOfDate")
        OUT_OF_DATE
    }


}
