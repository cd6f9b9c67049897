/*
 * Decides whether a page, which the caller has already tried to open in a Custom Tab, needs a
 * fallback. It passes the page to the given fallback only when every check shows that nothing can
 * handle it.
 */
package com.zenbeno.nektarapps.ChromeCustomTabsController;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Hands a page to the fallback when no installed browser supports Custom Tabs (for example on a
 * device without Chrome, or under Robolectric) and no app could take the Custom Tabs intent. The
 * caller has already launched that intent, so nothing more is done when an app took it.
 */
public class CustomTabFallbackHelper {

    /**
     * Opens a page some other way when Custom Tabs cannot show it.
     */
    public interface CustomTabFallback {
        void openUri(Context context, Uri uri);
    }

    public static void openCustomTab(Context context, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
        // With a null package list, getPackageName picks a Custom Tabs provider among the
        // installed browsers and returns null when there is none.
        String packageName = CustomTabsClient.getPackageName(context, null);
        // All three must hold: no provider, a fallback to call, and no activity that resolves the
        // intent. With a null fallback nothing happens.
        if (packageName == null && fallback != null && customTabsIntent.intent.resolveActivity(context.getPackageManager()) == null) {
            fallback.openUri(context, uri);
        }
    }
}
