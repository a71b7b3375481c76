/*
 * Handles the force-touch motion broadcast. If the force touch feature reports itself available,
 * it plays a heavy-click haptic, then on the main thread runs the action the user configured and
 * logs it. When the stored animation switch is true, it also starts ForceTouchEventService to show
 * the on-screen effect. Other actions, or an unavailable feature, produce only log output.
 */
package com.samsung.android.app.galaxyregistry.quickaction.forcetouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.feature.sensor.ForceTouchManager;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;

public class ForceTouchEventReceiver extends BroadcastReceiver {

    private static final String TAG = "ForceTouchEventReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive : " + intent.getAction());

        // Availability is checked on each event, so any status other than AVAILABLE stops both the
        // haptic and the action for that event.
        int status = FeatureFactory.getFactory().getForceTouchManager(context.getApplicationContext())
                .getAvailabilityStatus();
        if(status != ForceTouchManager.AVAILABLE) {
            Log.d(TAG, "feature is not available : " + status);
            return;
        }

        String action = intent.getAction();
        switch (action) {
            case "com.samsung.android.secinputdev.MOTION_AIVF":
                // The haptic plays right away, inside onReceive; the action is only queued by
                // fetchAction and runs afterwards.
                playVibration(context);
                fetchAction(context);
                break;
        }
    }

    private void playVibration(Context context) {
        try {
            VibratorManager vibratorManager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            Vibrator defaultVibrator = vibratorManager.getDefaultVibrator();

            // Devices without a vibrator skip the haptic. Any exception is logged and swallowed so
            // the action still runs.
            if(defaultVibrator != null && defaultVibrator.hasVibrator()) {
                VibrationAttributes attributes = new VibrationAttributes.Builder().setUsage(VibrationAttributes.USAGE_TOUCH).build();
                defaultVibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK), attributes);
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to generate vibration : " + e.getMessage());
        }
    }

    private void fetchAction(Context context) {
        // Posting to the main looper runs the work on the main thread as a later message rather
        // than inside the broadcast callback.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // When nothing is stored, the volume control option is used.
            String actionType = Repository.getString(context,
                    Constants.ForceTouch.FORCE_TOUCH_ACTION_TYPE,
                    Constants.ForceTouch.FORCE_TOUCH_OPTION_VOLUME_CONTROL);

            FeatureFactory.getFactory().getActionManager()
                    .execute(context, actionType, null);
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_PERFORM_ACTION,
                    EventLogger.EVENT_ID_PERFORM_ACTION_FORCE_TOUCH, actionType);

            // The service is started with startForegroundService, so it must promote itself to the
            // foreground, which it does in onCreate.
            if (isAnimationEffectEnabled(context)) {
                Intent intent = new Intent(context, ForceTouchEventService.class);
                context.startForegroundService(intent);
            }
        });
    }

    /**
     * The stored flag defaults to true, so the effect is shown unless false has been saved under
     * this key.
     */
    private boolean isAnimationEffectEnabled(Context context) {
        return Repository.getBoolean(context,
                Constants.ForceTouch.FORCE_TOUCH_HIDE_ANIMATION_EFFECT_SWITCH, true);
    }
}
