/*
 * Requests a screenshot by broadcasting the ScreenshotExecutor action with an origin extra of 5.
 * The stored capture mode decides the extras; it is read the same way as on the settings screen,
 * with MODE_SHARE as the default. The method returns true once the broadcast is sent, and no
 * result is awaited.
 */
package com.samsung.android.app.galaxyregistry.feature.action.dispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.repository.Repository;

import org.json.JSONArray;

public class CaptureAndShareActionDispatcher extends AbsActionDispatcher{
    private static final String EXTRA_ORIGIN = "capturedOrigin";
    private static final int SCREENSHOT_ORIGIN_BIXBY = 5;
    private static final String PACKAGE_NAME = "packageName";
    private static final String ACTION_CAPTURE = "com.samsung.android.capture.ScreenshotExecutor";

    public boolean run(final Context context, final String configKey) {
        final String captureMode = Repository.getString(context, Constants.ConfigCaptureAction.CONFIG_KEY_MODE, Constants.ConfigCaptureAction.MODE_SHARE);
        Intent intent = new Intent(ACTION_CAPTURE);
        intent.putExtra(EXTRA_ORIGIN, SCREENSHOT_ORIGIN_BIXBY);
        // Only an exact, case-sensitive match with MODE_SHARE adds packageName, set to the empty
        // JSON array string "[]"; every other mode broadcasts the origin alone.
        if(Constants.ConfigCaptureAction.MODE_SHARE.equals(captureMode)){
            Bundle bundle = new Bundle();
            bundle.putString(PACKAGE_NAME, (new JSONArray()).toString());
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent);
        return true;
    }
}
