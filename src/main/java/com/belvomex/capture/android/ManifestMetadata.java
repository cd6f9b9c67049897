/*
 * Reads the app's package name and manifest meta-data bundle once, at construction. It then serves
 * meta-data values as strings, falling back to a caller-given default when an entry is absent.
 */
package com.belvomex.capture.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the application's meta-data entries from its manifest. */
final class ManifestMetadata {
    private final String packageName;
    private final Bundle metaData;

    ManifestMetadata(Context ctx) {
        packageName = ctx.getPackageName();
        Bundle data = null;
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data entries.
            data = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
            // Our own package is always found.
        }
        // Substituting Bundle.EMPTY lets getString run without null checks.
        metaData = data != null ? data : Bundle.EMPTY;
    }

    String getPackageName() {
        return packageName;
    }

    /** The entry's value as text, or {@code defaultValue} when the manifest has no such entry. */
    String getString(String name, String defaultValue) {
        Object value = metaData.get(name);
        // toString turns entries that are not strings into text, so an integer entry 5 comes back
        // as "5" and a boolean true as "true".
        return value != null ? value.toString() : defaultValue;
    }
}
