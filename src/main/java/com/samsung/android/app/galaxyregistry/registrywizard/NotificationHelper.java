/*
 * Builds the notifications that tell the user a watched registry key has changed. The constructor
 * stores the key and title and, on Android O and later, creates or updates the single shared
 * channel. getChannelNotification then returns a builder whose tap opens SubSettingsActivity. The
 * builder is not posted here; the caller builds it and posts it through the manager that
 * getManager() caches.
 */
package com.samsung.android.app.galaxyregistry.registrywizard;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;

public class NotificationHelper {


    /**
     * Every instance uses this one channel ID. Calling createNotificationChannel again with an
     * existing ID updates that channel's name and description rather than adding a second channel.
     */
    public static final String CHANNEL_ID = "channelID";

    private NotificationManager mNotificationManager;
    private String mKey;
    private String mTitle;
    private Context mContext;

    public NotificationHelper(Context context, String key, String title) {
        mKey = key;
        mTitle = title;
        mContext = context;

        // Notification channels exist only from API 26. On older releases NotificationCompat
        // ignores the channel ID passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(key);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createChannel(String key) {

        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                mContext.getString(R.string.channel_registry_notification),
                NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(mContext.getColor(R.color.design_default_color_on_primary));
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // The description is this instance's key, so on the shared channel the description left in
        // place is the key of the most recently constructed helper.
        notificationChannel.setDescription(key);

        getManager().createNotificationChannel(notificationChannel);
    }

    /**
     * Looks up the system service on first use and reuses it afterwards. createChannel calls this
     * from the constructor, so mContext must already be set by then.
     */
    public NotificationManager getManager() {
        if (mNotificationManager == null) {
            mNotificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    public NotificationCompat.Builder getChannelNotification() {

        Intent subSettingsIntent = new Intent(mContext, SubSettingsActivity.class);
        // The data is the fragment class name parsed as a URI, so SubSettingsActivity receives it
        // in the intent data rather than in an extra.
        subSettingsIntent.setData(Uri.parse(RegistryMainFragment.class.getName()));
        subSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 combined with FLAG_UPDATE_CURRENT means every notification from this
        // helper shares one PendingIntent, and each call updates it in place. Because the wrapped
        // intent is identical each time, the tap target stays the same.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                mContext,
                0,
                subSettingsIntent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // The text falls back to the key when the title is null or empty. Auto-cancel removes the
        // notification once it is tapped.
        return new NotificationCompat.Builder(mContext.getApplicationContext(), CHANNEL_ID)
                .setContentTitle(mContext.getString(R.string.change_notification))
                .setContentText(mContext.getString(R.string.change_notification_title,
                        TextUtils.isEmpty(mTitle) ? mKey : mTitle))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }
}
