/*
 * Adds a settings screen to the screenshot action. getConfigIntent opens SubSettingsActivity and
 * passes ScreenshotConfigSettings' class name as the intent data, so
 * ActionManager.getConfigActivity returns a real intent for this action instead of null.
 */
package com.samsung.android.app.galaxyregistry.feature.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.StringRes;

import com.samsung.android.app.galaxyregistry.feature.action.config.ScreenshotConfigSettings;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.AbsActionDispatcher;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;

public class ScreenshotAction extends Action {
    public ScreenshotAction(String key, @StringRes int titleResId, int categoryFlags, AbsActionDispatcher dispatcher) {
        super(key, titleResId, categoryFlags, dispatcher);
    }

    @Override
    public Intent getConfigIntent(Context context) {
        Intent intent = new Intent(context, SubSettingsActivity.class);
        // Puts the class name itself in the data field, not a real URI, and the receiving activity
        // reads it from there.
        intent.setData(Uri.parse(ScreenshotConfigSettings.class.getName()));
        return intent;
    }
}
