/*
 * Starts, updates and stops a back-tap detection service so that it follows a stored main switch.
 * Each request goes through one foreground-service Intent that carries an option string. The
 * current state is checked first by scanning the running services, so start is skipped when the
 * service is already up, and update and stop are skipped when it is not. The feature is reported
 * as unsupported on tablets, and then the stored switch is forced off.
 */
package com.samsung.android.app.galaxyregistry.feature.sensor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.BackTapFragment;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.service.BackTapDetectionService;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Utils;

public class BackTapManager {
    private static final String TAG = "BackTapManager";
    public static final int AVAILABLE = 0;
    public static final int UNSUPPORTED = 1;

    public BackTapManager() {
    }

    /**
     * Calling this twice is harmless, because the second call sees the service running and returns
     * without sending anything.
     */
    public void startDetectionService(Context context) {
        if(isDetectionServiceRunning(context)) {
            Log.i(TAG, "back-tap detection service enabled already");
            return;
        }
        Log.i(TAG, "back-tap detection service start");
        startOrStopOrUpdateDetectionService(context, "start");
    }

    public void updateDetectionService(Context context) {
        if(!isDetectionServiceRunning(context)) {
            Log.i(TAG, "back-tap detection service not enabled. So ignoring update request");
            return;
        }
        Log.i(TAG, "back-tap detection service update");
        startOrStopOrUpdateDetectionService(context, "update");
    }

    public void stopDetectionService(Context context) {
        if(!isDetectionServiceRunning(context)) {
            Log.i(TAG, "back-tap detection service not enabled. So ignoring stop request");
            return;
        }
        Log.i(TAG, "back-tap detection service stop");
        startOrStopOrUpdateDetectionService(context, "stop");
    }

    /**
     * Start, update and stop all go through startForegroundService. The service tells them apart
     * by the option extra. Failures to start it are logged and not rethrown.
     */
    private void startOrStopOrUpdateDetectionService(Context context, String option) {
        try {
            context.startForegroundService(getIntentForDetectionService(context, option));
        } catch (Exception e) {
            Log.e(TAG, "failed to start a back-tap service : " + e.getMessage());
        }
    }

    /**
     * Extras: option holds start, update or stop, and extra holds the caller's package name.
     */
    private Intent getIntentForDetectionService(Context context, String option) {
        Intent intent = new Intent(context, BackTapDetectionService.class);
        intent.putExtra("option", option);
        intent.putExtra("extra", context.getPackageName());
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_FROM_BACKGROUND);
        return intent;
    }

    /**
     * Brings the service in line with the stored switch, which defaults to false when unset. An
     * unset switch therefore leads to a stop request, and that request is ignored unless the
     * service is running.
     */
    public void updateServiceStatusBySettings(Context context) {
        if(getAvailabilityStatus() == UNSUPPORTED) {
            Log.e(TAG, "feature is not supported");
            // Clearing the stored switch on unsupported devices keeps the setting from reading as
            // on where the service is never started.
            Repository.putBoolean(context, Constants.BackTap.BACK_TAP_MAIN_SWITCH, false);
            return;
        }
        boolean supposed = Repository.getBoolean(context, Constants.BackTap.BACK_TAP_MAIN_SWITCH, false);
        Log.i(TAG, "is service enabled : " + supposed + ", running : " + isDetectionServiceRunning(context));
        if (supposed) {
            startDetectionService(context);
        } else {
            stopDetectionService(context);
        }
    }

    /**
     * Looks through every running service visible to getRunningServices and matches the detection
     * service by its fully qualified class name.
     */
    public boolean isDetectionServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BackTapDetectionService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the tablet check decides availability, so AVAILABLE is returned on any device that is
     * not a tablet.
     */
    public int getAvailabilityStatus(){
        if(Utils.isTabletDevice()) {
            return UNSUPPORTED;
        }
        return AVAILABLE;
    }

    /**
     * Opens SubSettingsActivity, with the fragment class name passed as the Intent data URI.
     */
    public Intent getIntentForSettings(Context context) {
        Intent intent = new Intent(context, SubSettingsActivity.class);
        intent.setData(Uri.parse(BackTapFragment.class.getName()));
        return intent;
    }
}
