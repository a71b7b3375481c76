/*
 * Runs the action named by the type extra of a start Intent, then stops itself. onCreate puts the
 * service in the foreground with a minimum-importance notification before any command is handled.
 * Each onStartCommand either shows a not-set-up toast for the none option, or hands the type and
 * component name to the action manager and logs the event, and then stops the service.
 */
package com.samsung.android.app.galaxyregistry.quickaction;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;

/**
 * Foreground service that executes the action assigned to a key event
 * and stops itself afterwards.
 */
public class QuickActionTrampoline extends Service {
    private static final String TAG = "QuickActionTrampoline";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_COMPONENT_NAME = "open_app_component";

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null so clients can't bind; work arrives only through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setForegroundService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String actionTag = intent.getStringExtra(EXTRA_TYPE);
        String componentName = intent.getStringExtra(EXTRA_COMPONENT_NAME);
        Log.i(TAG, "type : " + actionTag + ", component name : " + componentName);

        // The match ignores case, so a type that differs from the none option only in letter case
        // still shows the toast instead of running an action.
        if (Constants.CommonOptions.OPTION_NONE.equalsIgnoreCase(actionTag)) {
            Toast.makeText(getApplicationContext(),
                    R.string.side_key_toast_message_action_not_set_up_error, Toast.LENGTH_SHORT)
                    .show();
        } else {
            FeatureFactory.getFactory().getActionManager()
                    .execute(getApplicationContext(), actionTag, componentName);

            EventLogger.insertEventLog(EventLogger.SCREEN_ID_PERFORM_ACTION, EventLogger.EVENT_ID_PERFORM_ACTION_SIDE_KEY, actionTag);
        }

        // stopSelf without a start id stops the service after every command, once the action has
        // been dispatched or the toast shown.
        stopSelf();

        return super.onStartCommand(intent, flags, startId);
    }

    private void setForegroundService() {
        NotificationManager nm = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel =
                new NotificationChannel("channel_3", getResources().getText(R.string.app_name),
                        NotificationManager.IMPORTANCE_MIN);
        // Creating a channel whose id already exists does not add a second one, so repeated
        // onCreate calls reuse it.
        nm.createNotificationChannel(channel);
        Notification.Builder nb =
                new Notification.Builder(getApplicationContext(), channel.getId());
        Notification nf = nb.build();
        // The same notification id is used on every start, so a new start replaces the
        // notification rather than adding another.
        startForeground(3, nf);
    }
}
