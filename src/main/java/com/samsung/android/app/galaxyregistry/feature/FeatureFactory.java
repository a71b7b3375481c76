/*
 * Gives app code one shared entry point to its feature services. getFactory lazily creates a
 * FeatureFactoryImpl and keeps it in a static field, so every caller asks the same object for the
 * menu info provider, registry item provider, action manager, shortcut manager and the two sensor
 * managers.
 */
package com.samsung.android.app.galaxyregistry.feature;

import android.content.Context;

import com.samsung.android.app.galaxyregistry.feature.action.ActionManager;
import com.samsung.android.app.galaxyregistry.feature.menuinfo.MenuInfoProvider;
import com.samsung.android.app.galaxyregistry.feature.registryparser.RegistryItemProvider;
import com.samsung.android.app.galaxyregistry.feature.sensor.BackTapManager;
import com.samsung.android.app.galaxyregistry.feature.sensor.ForceTouchManager;
import com.samsung.android.app.galaxyregistry.feature.shortcuts.ShortcutManager;

public abstract class FeatureFactory {

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static FeatureFactory getFactory() {
        if (sInstance == null) {
            sInstance = new FeatureFactoryImpl();
        }
        return sInstance;
    }

    public abstract MenuInfoProvider getMenuInfoProvider();
    public abstract RegistryItemProvider getRegistryItemProvider();
    public abstract ActionManager getActionManager();
    public abstract ShortcutManager getShortcutManager();
    public abstract ForceTouchManager getForceTouchManager(Context context);
    public abstract BackTapManager getBackTapManager();

    /**
     * Public and non-final, so an instance assigned here before the first getFactory call is the
     * one returned.
     */
    public static FeatureFactory sInstance;
}
