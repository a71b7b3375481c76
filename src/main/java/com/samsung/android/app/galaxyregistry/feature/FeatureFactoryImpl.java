/*
 * Supplies the services behind FeatureFactory, each created on first request and cached in its own
 * field. Because getFactory hands out one factory, each getter returns the same service object to
 * every caller. No getter is synchronized, so the create-on-null check is not atomic across
 * threads.
 */
package com.samsung.android.app.galaxyregistry.feature;

import android.content.Context;

import com.samsung.android.app.galaxyregistry.feature.action.ActionManager;
import com.samsung.android.app.galaxyregistry.feature.menuinfo.MenuInfoProvider;
import com.samsung.android.app.galaxyregistry.feature.registryparser.RegistryItemProvider;
import com.samsung.android.app.galaxyregistry.feature.sensor.BackTapManager;
import com.samsung.android.app.galaxyregistry.feature.sensor.ForceTouchManager;
import com.samsung.android.app.galaxyregistry.feature.shortcuts.ShortcutManager;

public class FeatureFactoryImpl extends FeatureFactory {

    /**
     * Each getter follows the same pattern: construct when the field is null, then return the
     * cached object.
     */
    public MenuInfoProvider getMenuInfoProvider() {
        if (mMenuInfoProvider == null) {
            mMenuInfoProvider = new MenuInfoProvider();
        }
        return mMenuInfoProvider;
    }

    public RegistryItemProvider getRegistryItemProvider() {
        if (mRegistryItemProvider == null) {
            mRegistryItemProvider = new RegistryItemProvider();
        }
        return mRegistryItemProvider;
    }
    public ActionManager getActionManager() {
        if (mActionManager == null) {
            mActionManager = new ActionManager();
        }
        return mActionManager;
    }

    public ShortcutManager getShortcutManager() {
        if (mShortcutManager == null) {
            mShortcutManager = new ShortcutManager();
        }
        return mShortcutManager;
    }

    /**
     * Only the context from the first call reaches the ForceTouchManager constructor; contexts
     * passed on later calls are ignored.
     */
    public ForceTouchManager getForceTouchManager(Context context) {
        if (mForceTouchManager == null) {
            mForceTouchManager = new ForceTouchManager(context);
        }
        return mForceTouchManager;
    }

    public BackTapManager getBackTapManager() {
        if (mBackTapManager == null) {
            mBackTapManager = new BackTapManager();
        }
        return mBackTapManager;
    }

    private MenuInfoProvider mMenuInfoProvider;
    private RegistryItemProvider mRegistryItemProvider;
    private ActionManager mActionManager;
    private ShortcutManager mShortcutManager;
    private ForceTouchManager mForceTouchManager;
    private BackTapManager mBackTapManager;
}
