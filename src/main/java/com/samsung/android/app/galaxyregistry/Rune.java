/*
 * Process-wide feature switches. There are two mutable flags and four constants. The constants are
 * fixed at class load by comparing the platform version integer against two thresholds. Two
 * helpers report whether a given settings content provider is present on the device.
 */
package com.samsung.android.app.galaxyregistry;

import android.content.ContentProviderClient;
import android.content.Context;
import android.os.Build;

import com.samsung.android.app.galaxyregistry.policy.PolicySyncAdapter;
import com.samsung.android.compat.SemPlatform;

public class Rune {
    private static final String TAG = "Rune";
    public static boolean DEBUG_BACKUP_AND_RESTORE_RECEIVER = false;

    public static boolean SUPPORT_SA_LOGGING = true;
    // check platform version.
    private static final int SEM_PLATFORM_ONEUI_5_1 = 140100;
    private static final int SEM_PLATFORM_ONEUI_6_0 = 150000;
    /**
     * For example, FEATURE_INTERNAL_ACTION_SOUND_MUTE is true only when platformInt() equals
     * 150000 exactly. A value of 150001 makes it false, while FEATURE_INTERNAL_ACTION_LIVE_CAPTION
     * stays true.
     */
    public static final boolean FEATURE_HOME_WIZARD_MAIN_SWITCH = SemPlatform.platformInt() >= SEM_PLATFORM_ONEUI_5_1;
    public static final boolean FEATURE_ACCOUNT_HIDE_ADDRESS = SemPlatform.platformInt() < SEM_PLATFORM_ONEUI_6_0;
    public static final boolean FEATURE_INTERNAL_ACTION_LIVE_CAPTION = SemPlatform.platformInt() >= SEM_PLATFORM_ONEUI_6_0;
    public static final boolean FEATURE_INTERNAL_ACTION_SOUND_MUTE = SemPlatform.platformInt() == SEM_PLATFORM_ONEUI_6_0;

    public static boolean isSupportHomeWizard(Context context) {
        // acquireContentProviderClient returns null when no provider matches the URI, which yields
        // false. try-with-resources closes any acquired client and skips the close when the
        // resource is null.
        try (ContentProviderClient client =
                context.getContentResolver().acquireContentProviderClient(PolicySyncAdapter.URI_SETTINGS)) {
            return client != null;
        }
    }

    public static boolean isSupportSearchWizard(Context context) {
        try (ContentProviderClient client =
                context.getContentResolver().acquireContentProviderClient(PolicySyncAdapter.URI_SETTINGS_INTELLIGENCE)) {
            return client != null;
        }
    }

}
