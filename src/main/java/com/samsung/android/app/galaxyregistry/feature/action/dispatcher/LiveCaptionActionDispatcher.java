/*
 * Flips the odi_captions_enabled secure setting when a live caption settings activity exists; when
 * none resolves it returns false and changes nothing.
 */
package com.samsung.android.app.galaxyregistry.feature.action.dispatcher;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class LiveCaptionActionDispatcher extends AbsActionDispatcher{
    private static final String TAG = "LiveCaptionActionDispatcher";
    public boolean run(final Context context, final String configKey) {
        if (isSupportLiveCaption(context) == false) {
            return false;
        }
        boolean enabled = Settings.Secure.getInt(context.getContentResolver(), "odi_captions_enabled", 0) == 1;
        // Only 1 counts as enabled, so 1 becomes 0 and any other value becomes 1, including a
        // missing one, which is read as 0.
        Settings.Secure.putInt(context.getContentResolver(), "odi_captions_enabled", enabled == true ? 0 : 1);
        return true;
    }

    private boolean isSupportLiveCaption(Context context) {
        final Intent intent = new Intent("com.android.settings.action.live_caption");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
