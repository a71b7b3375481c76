/*
 * Startup for the whole process. When analytics logging is enabled, it configures the analytics
 * SDK and registers settings preferences for event logging on a background thread. It then
 * installs the routines action handler. It refreshes the BackTap service status once at launch,
 * off the main thread. It refreshes it again each time power saving mode turns off, through a
 * receiver that is registered here for the life of the process.
 */
package com.samsung.android.app.galaxyregistry;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.routines.RoutinesActionHandler;
import com.samsung.android.app.galaxyregistry.util.Utils;
import com.samsung.android.sdk.routines.v3.RoutineSdkProvider;
import com.samsung.context.sdk.samsunganalytics.Configuration;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.concurrent.Executors;

public class GoodSettingsApplication extends Application {
    private static final String TAG = "GoodSettingsApplication";
    private static final String TRACKING_ID = "YOUR_TRACKING_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        // Rune.SUPPORT_SA_LOGGING is a mutable static that is read only at this point, so changing
        // it after onCreate does not undo or redo this setup.
        if (Rune.SUPPORT_SA_LOGGING) {
            SamsungAnalytics.setConfiguration(this, new Configuration()
                    .setTrackingId(TRACKING_ID)
                    .setVersion(Utils.getUiVersion())
                    .setAlwaysRunningApp(true)
                    .enableAutoDeviceId());

            // This runs on its own single-thread executor, so onCreate does not wait for the
            // preference registration to finish.
            asyncRegisterSettingsPrefs();
        }
        RoutineSdkProvider.getInstance().setHandler(null, new RoutinesActionHandler());

        // Refresh the BackTap service status from the current settings off the main thread.
        Executors.newFixedThreadPool(1).submit(() -> {
            FeatureFactory.getFactory().getBackTapManager().updateServiceStatusBySettings(this);
        });

        // Refresh the BackTap service status when power saving mode is turned off.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive : " + intent.getAction());
                if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(intent.getAction())) {
                    boolean psm = ((PowerManager)context.getSystemService(Context.POWER_SERVICE))
                            .isPowerSaveMode();

                    // Only the switch to power saving off triggers a refresh; turning power saving
                    // on leaves the BackTap service status alone.
                    if (!psm) {
                        FeatureFactory.getFactory().getBackTapManager()
                                .updateServiceStatusBySettings(getApplicationContext());
                    }

                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        // The receiver is registered on the application itself and is not unregistered here, so it
        // keeps receiving broadcasts for as long as the process runs.
        registerReceiver(receiver, filter);
    }

    private void asyncRegisterSettingsPrefs() {
        Executors.newSingleThreadExecutor().execute(() -> EventLogger.registerSettingsPrefs(this));
    }
}
