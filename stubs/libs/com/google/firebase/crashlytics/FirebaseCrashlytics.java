// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served by any registry).
// Here it only keeps the collection flag, the user id, the custom keys and the logged lines in memory; it sends nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private boolean collectionEnabled = true;
    private String userId;
    private final Map<String, String> customKeys = new HashMap<>();
    private final List<String> loggedLines = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void log(String message) {
        // Lines pile up here without limit, while Crashlytics keeps only the most recent 64 KB of
        // log.
        loggedLines.add(message);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }
}
