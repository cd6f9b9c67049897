/*
 * Holds the three credentials for opening a client and renders them as one JSON object of params.
 * isIncomplete lets a caller reject the key before rendering, because toJsonObject writes whatever
 * values it holds. org.json's put with a null value removes the key, so a null part is left out of
 * the object rather than written as null.
 */
package com.belvomex.capture;

import com.belvomex.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The credentials Capture Service checks before it opens a client: the app key issued for this app,
 * the app id ("&lt;platform&gt;:&lt;applicationId&gt;") and the developer id. They are sent as the params
 * of the open request; only the service can verify the key.
 */
public final class AppKey implements JsonObject {
    private final String appKey;
    private final String appId;
    private final String developerId;

    public AppKey(String appKey, String appId, String developerId) {
        this.appKey = appKey;
        this.appId = appId;
        this.developerId = developerId;
    }

    /** True when any of the three parts is missing or empty; such a key is never sent. */
    public boolean isIncomplete() {
        // Null and "" both count as missing. Whitespace-only text does not, because isEmpty checks
        // only the length.
        return isEmpty(appKey) || isEmpty(appId) || isEmpty(developerId);
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public JSONObject toJsonObject() {
        try {
            return new JSONObject()
                    .put("appId", appId)
                    .put("developerId", developerId)
                    .put("appKey", appKey);
        } catch (JSONException e) {
            // put throws JSONException only for a null key or a non-finite number, and these
            // string values with literal keys are neither, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
