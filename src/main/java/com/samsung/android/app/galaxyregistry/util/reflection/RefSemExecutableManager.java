/*
 * Looks up SemExecutableManager by name on each call and invokes getShortcuts or startShortcut on
 * the instance passed in, so this code needs that class only at run time. Any exception, from a
 * missing class or method to one thrown inside the call, is caught: getShortcuts then returns
 * null, and startShortcut just logs.
 */
package com.samsung.android.app.galaxyregistry.util.reflection;

import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;
import android.util.Log;

import java.util.List;

/**
 * Calls SemExecutableManager's shortcut methods by reflection; failures are logged.
 */
public class RefSemExecutableManager {
    private static final String TAG = "RefSemExecutableManager";
    private static final String CLASS_NAME = "com.samsung.android.app.SemExecutableManager";

    /**
     * Lazily created single instance; the class holds no fields of its own.
     */
    private static RefSemExecutableManager sInstance;

    /**
     * synchronized keeps two threads from creating two instances.
     */
    public static synchronized RefSemExecutableManager getInstance() {
        if (sInstance == null) {
            sInstance = new RefSemExecutableManager();
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public List<ShortcutInfo> getShortcuts(Object em, Object query, UserHandle user) {
        try {
            // The cast is unchecked: the list's element type is not verified at run time.
            return (List<ShortcutInfo>) Class.forName(CLASS_NAME)
                    .getMethod("getShortcuts", LauncherApps.ShortcutQuery.class, UserHandle.class)
                    .invoke(em, query, user);
        } catch (Exception e) {
            Log.e(TAG, "getShortcuts : " + e);
            return null;
        }
    }

    public void startShortcut(Object em, ShortcutInfo info, Rect rect, Bundle bundle) {
        try {
            Class.forName(CLASS_NAME)
                    .getMethod("startShortcut", ShortcutInfo.class, Rect.class, Bundle.class)
                    .invoke(em, info, rect, bundle);
        } catch (Exception e) {
            Log.e(TAG, "startShortcut : " + e);
        }
    }
}
