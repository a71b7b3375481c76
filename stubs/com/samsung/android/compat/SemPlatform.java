// Stand-in for the members that only the maker's platform adds to Android's and AndroidX's own classes
// (Build.VERSION.SEM_PLATFORM_INT, Configuration.semDisplayDeviceType, View.semSetRoundedCorners, ...).
package com.samsung.android.compat;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.SemSystemProperties;
import android.os.UserHandle;
import android.view.View;
import android.view.WindowManager;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class SemPlatform {
    /** The device owner's user (UserHandle.SEM_OWNER). */
    public static final UserHandle OWNER = UserHandle.of(0);

    /** Configuration.semDisplayDeviceType of this device: 0 main display, 5 front (cover) display. */
    public static int sDisplayDeviceType = 0;

    private SemPlatform() {
    }

    /** Build.VERSION.SEM_PLATFORM_INT, read from the platform's "ro.build.version.sep" property. */
    public static int platformInt() {
        return SemSystemProperties.getInt("ro.build.version.sep", 140500);
    }

    public static int displayDeviceType(Configuration configuration) {
        return sDisplayDeviceType;
    }

    public static Drawable getApplicationIconForIconTray(PackageManager pm, String packageName, int mode)
            throws PackageManager.NameNotFoundException {
        return pm.getApplicationIcon(packageName);
    }

    /** Without a cover screen the intent is sent at once, as after an unlock. */
    public static void setPendingIntentAfterUnlock(KeyguardManager km, PendingIntent pendingIntent,
            Intent fillInIntent) throws PendingIntent.CanceledException {
        pendingIntent.send();
    }

    public static void forceStopPackage(ActivityManager am, String packageName) {
        am.killBackgroundProcesses(packageName);
    }

    public static void updateNotificationChannels(NotificationManager nm, List<NotificationChannel> channels) {
        nm.createNotificationChannels(channels);
    }

    // Drawing extras of the maker's views: the views keep their plain Android look here.
    public static void setRoundedCorners(View view, int corners) {
    }

    public static void setRoundedCornerColor(View view, int corners, int color) {
    }

    public static void addExtensionFlags(WindowManager.LayoutParams params, int flags) {
    }

    public static void setSummaryColor(Preference preference, int color) {
    }

    public static void setFillBottomEnabled(RecyclerView view, boolean enabled) {
    }

    public static void setFillBottomColor(RecyclerView view, int color) {
    }
}
