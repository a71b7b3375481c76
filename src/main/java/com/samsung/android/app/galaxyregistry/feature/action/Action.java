/*
 * Describes one user-selectable action: a stable key, a string resource for its title, a bit set
 * of the trigger categories it can serve, and the dispatcher that carries it out. ActionManager
 * filters these objects by flags and availability, and then calls the dispatcher. Subclasses
 * override the context-based hooks to change availability or to supply a settings screen.
 */
package com.samsung.android.app.galaxyregistry.feature.action;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.StringRes;

import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.AbsActionDispatcher;

public class Action {

    public static final int FLAG_NONE = 0;
    /**
     * Each trigger category is a distinct bit, so one action can serve several of them by OR-ing
     * flags.
     */
    public static final int FLAG_FORCE_TOUCH = 1 << 0;
    public static final int FLAG_BACK_TAP = 1 << 1;
    public static final int FLAG_POWER_LONG_PRESS = 1 << 2;

    /**
     * 0xFF sets the three defined bits and five more, so it passes any filter made from the
     * defined flags.
     */
    public static final int FLAG_ALL = 0xFF;

    public Action(String key, @StringRes int titleResId, int categoryFlags, AbsActionDispatcher dispatcher) {
        mKey = key;
        mTitleResId = titleResId;
        mCategoryFlags = categoryFlags;
        mDispatcher = dispatcher;
    }
    public String getKey() {
        return mKey;
    }

    public String getTitle(Context context) {
        // Resolved on every call, so the title follows the context's current locale and resources.
        return context.getString(mTitleResId);
    }

    public int getCategoryFlags() {
        return mCategoryFlags;
    }

    public AbsActionDispatcher getDispatcher() {
        return mDispatcher;
    }

    /**
     * Null means the action has no settings screen; ScreenshotAction overrides this.
     */
    public Intent getConfigIntent(Context context) {
        return null;
    }

    /**
     * Actions that report false are invisible to both listing and lookup in ActionManager.
     */
    public boolean isAvailable(Context context) {
        return true;
    }

    public boolean isRestricted(Context context) {
        return false;
    }

    private String mKey;
    private AbsActionDispatcher mDispatcher;
    @StringRes private int mTitleResId;
    private int mCategoryFlags;
}
