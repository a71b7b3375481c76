/*
 * Starts the voice command activity of the Google app package through Utils.launchIntent and
 * returns true whatever the launch does.
 */
package com.samsung.android.app.galaxyregistry.feature.action.dispatcher;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.galaxyregistry.util.Utils;

public class GoogleAssistantActionDispatcher extends AbsActionDispatcher{
    private static final String TAG = "GoogleAssistantActionDispatcher";

    public boolean run(final Context context, final String configKey) {
        final Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
        intent.setPackage("com.google.android.googlequicksearchbox");
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK clears any task
        // already running for that activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_FROM_BACKGROUND);
        Utils.launchIntent(context, intent);

        return true;
    }
}
