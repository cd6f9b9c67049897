/*
 * Turns Android's per-activity start and stop callbacks into app-wide foreground and background
 * transitions by counting started activities. Subclasses receive only those transitions, always
 * with the application context, so they need not keep a reference to any activity.
 */
package com.belvomex.capture.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tracks whether any activity of the app is started and reports the app going to the foreground
 * (first activity started) or background (last activity stopped). The other callbacks do nothing
 * unless overridden.
 */
abstract class CaptureActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    enum AppVisibility { FOREGROUND, BACKGROUND }

    /**
     * Counts activities between onActivityStarted and onActivityStopped. It is touched only from
     * lifecycle callbacks, which Android delivers on the main thread.
     */
    private int startedActivities;

    /** Called with the application context. */
    protected abstract void onVisibilityChanged(Context context, AppVisibility visibility);

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares against the old count. Going from 0 to 1 reports FOREGROUND,
        // while going from 1 to 2 (a second activity starting before the first stops) reports
        // nothing.
        if (startedActivities++ == 0) {
            onVisibilityChanged(activity.getApplicationContext(), AppVisibility.FOREGROUND);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 guard stops a stop without a matching start from driving the count negative.
        // Only the step from 1 to 0 reports BACKGROUND.
        if (startedActivities > 0 && --startedActivities == 0) {
            onVisibilityChanged(activity.getApplicationContext(), AppVisibility.BACKGROUND);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
