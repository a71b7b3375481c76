/*
 * Creates a LauncherApps.ShortcutQuery through its public no-argument constructor and calls its
 * setters by name, so callers hold the query as a plain Object.
 */
package com.samsung.android.app.galaxyregistry.util.reflection;

import android.util.Log;

/**
 * Builds and fills a LauncherApps.ShortcutQuery by reflection; failures are logged and leave the
 * query as it is.
 */
public class RefShortcutQuery {
    private static final String TAG = "RefShortcutQuery";
    private static final String CLASS_NAME = "android.content.pm.LauncherApps$ShortcutQuery";

    private static RefShortcutQuery sInstance;

    public static synchronized RefShortcutQuery getInstance() {
        if (sInstance == null) {
            sInstance = new RefShortcutQuery();
        }
        return sInstance;
    }

    /**
     * Returns null if the class or its constructor can't be reached; passing that null to the
     * setters makes query.getClass() throw a NullPointerException, which is caught and logged.
     */
    public Object createInstance() {
        try {
            return Class.forName(CLASS_NAME).getConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "createInstance : " + e);
            return null;
        }
    }

    public void setPackage(Object query, String packageName) {
        try {
            // The method is looked up on the runtime class of the query, not on CLASS_NAME, so any
            // object with a public setPackage(String) is accepted.
            query.getClass().getMethod("setPackage", String.class).invoke(query, packageName);
        } catch (Exception e) {
            Log.e(TAG, "setPackage : " + e);
        }
    }

    public void setQueryFlags(Object query, int queryFlags) {
        try {
            // The parameter type is the primitive int; invoke unboxes the boxed flags to match it.
            query.getClass().getMethod("setQueryFlags", int.class).invoke(query, queryFlags);
        } catch (Exception e) {
            Log.e(TAG, "setQueryFlags : " + e);
        }
    }
}
