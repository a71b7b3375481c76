/*
 * Static helpers for device-capability checks, app bar setup and app or shortcut labels, built on
 * the vendor platform wrappers (SemPlatform, SemFloatingFeature, SemWindowManager) and
 * PackageManager. Hardware form factor comes from floating-feature flags and a build property.
 * Open-app values are either flattened component names or slash-separated shortcut strings, and
 * each is resolved to a display label with a deleted-app fallback. Intent launches are deferred
 * until unlock on folded devices with a large cover display. No state is shared beyond the log
 * tag.
 */
package com.samsung.android.app.galaxyregistry.util;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SemSystemProperties;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.compat.SemPlatform;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.view.SemWindowManager;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * The feature check runs first and short-circuits, so SemPlatform.platformInt() is only
     * consulted on devices that declare the platform feature.
     */
    static public boolean isSupportSEPVersion(Context context, int sepVersionCode) {
        return isSemAvailable(context) && SemPlatform.platformInt() >= sepVersionCode;
    }

    private static boolean isSemAvailable(Context context) {
        return context.getPackageManager()
                .hasSystemFeature("com.samsung.feature.samsung_experience_mobile");
    }

    public static boolean isSamsungAccountLogged(Context context) {
        return AccountManager.get(context)
                .getAccountsByType("com.osp.app.signin").length > 0;
    }

    /**
     * For example, 130500 gives 130500 / 10000 = 13 and 130500 % 10000 / 100 = 5, so the result is
     * "13.5".
     */
    public static String getUiVersion() {
        // SEM_PLATFORM_INT is encoded as major * 10000 + minor * 100
        return SemPlatform.platformInt() / 10000 + "." + SemPlatform.platformInt() % 10000 / 100;
    }

    /**
     * The activity must be an AppCompatActivity, because the cast is unguarded and throws for any
     * other Activity. A null activity is ignored. The app bar is collapsed, and the title is set
     * on every title holder that exists in the layout, so the title shows whichever view is
     * present.
     */
    public static void updateExtendedAppBarInfo(Activity activity, String title) {

        if (activity != null) {
            AppBarLayout appBarLayout = activity.findViewById(R.id.app_bar);
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            Toolbar toolbar = activity.findViewById(R.id.action_bar);
            CollapsingToolbarLayout collapsingToolbar =
                    activity.findViewById(R.id.collapsing_app_bar);
            if (appBarLayout != null) {
                appBarLayout.setExpanded(false);
            }

            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(title);
            }

            if (collapsingToolbar != null) {
                collapsingToolbar.setTitle(title);
            }

            if (toolbar != null) {
                toolbar.setTitle(title);
            }
        }
    }

    /**
     * Returns null when the package is not installed, so callers must handle a missing icon.
     */
    public static Drawable getIconDrawable(Context context, String packageName) {
        try {
            return SemPlatform.getApplicationIconForIconTray(context.getPackageManager(),
                    packageName, 1);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Returns null for a null or empty value. Any other value yields a non-empty label, because an
     * unresolved app falls back to the deleted-app string.
     */
    public static String getOpenAppActionLabel(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // Values that start with the shortcut extra key are shortcut references, and all other
        // values are treated as flattened component names.
        String appLabel =
                value.startsWith(Intent.EXTRA_SHORTCUT_ID) ? getShortcutLabel(context, value)
                        : getLauncherAppLabel(context, value);

        if (TextUtils.isEmpty(appLabel)) {
            appLabel = context.getString(R.string.side_key_open_app_error_deleted_app);
        }
        return appLabel;
    }

    /**
     * A malformed or uninstalled component results in a logged error and null, which
     * getOpenAppActionLabel turns into the deleted-app text. NullPointerException is caught as
     * well as the missing-name case.
     */
    private static String getLauncherAppLabel(Context context, String component) {
        try {
            return context.getPackageManager()
                    .getActivityInfo(ComponentName.unflattenFromString(component),
                            PackageManager.GET_META_DATA)
                    .loadLabel(context.getPackageManager())
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "invalid component name : " + component + ", " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Expects exactly three slash-separated parts: prefix, shortcut id, package. For example,
     * "<key>/abc/com.example.app" gives id "abc" and package "com.example.app". A value with a
     * slash inside the id produces more than three parts and is rejected.
     */
    private static String getShortcutLabel(Context context, String action) {
        String[] parts = action.split("/");
        if (parts == null || parts.length != 3) {
            Log.i(TAG, "invalid shortcut value");
            return null;
        }

        String shortcutId = parts[1];
        String packageName = parts[2];
        String shortcutLabel = FeatureFactory.getFactory()
                .getShortcutManager()
                .getShortcutLabel(context, packageName, shortcutId);
        // The label is built as "App name - Shortcut label", so this method returns null only for
        // malformed values.
        return String.format("%s - %s", getApplicationLabel(context, packageName),
                shortcutLabel);
    }

    /**
     * MATCH_DISABLED_COMPONENTS lets disabled apps still resolve to a label instead of falling
     * through to null.
     */
    public static String getApplicationLabel(Context context, String packageName) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.MATCH_DISABLED_COMPONENTS)
                    .loadLabel(context.getPackageManager())
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to find info for package: " + packageName);
        } catch (NullPointerException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Fold devices count as large screen regardless of the build property, while flip devices do
     * not.
     */
    public static boolean isLargeScreenDevice() {
        return isFoldDevice() || isTabletDevice();
    }

    public static boolean isTabletDevice() {
        return SemSystemProperties.get("ro.build.characteristics", "")
                .contains("tablet");
    }

    public static boolean isFlipDevice() {
        return SemFloatingFeature.getInstance()
                .getBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FLIP");
    }

    public static boolean isFoldDevice() {
        return SemFloatingFeature.getInstance()
                .getBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD");
    }

    /**
     * Because of the short-circuit, the subdisplay policy string is only read on flip devices.
     */
    public static boolean isLargeSubDisplayDevice() {
        return isFlipDevice()
                && SemFloatingFeature.getInstance()
                .getString("SEC_FLOATING_FEATURE_LOCKSCREEN_CONFIG_SUBDISPLAY_POLICY")
                .contains("LARGESCREEN");
    }

    /**
     * Every exception is logged and swallowed, so callers get no signal that the launch failed.
     */
    public static void launchIntent(Context context, Intent intent) {
        try {
            // When folded on a large cover display, the target intent is wrapped in an immutable
            // PendingIntent and handed to the keyguard to run after unlock. The second intent only
            // carries the cover-toast and ignore-keyguard flags.
            if (Utils.isLargeSubDisplayDevice() && SemWindowManager.getInstance().isFolded()) {
                Intent onCoverDisplayIntent = new Intent();
                onCoverDisplayIntent.putExtra("showCoverToast", true);
                onCoverDisplayIntent.putExtra("ignoreKeyguardState", true);
                // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls with an equivalent
                // intent reuse one PendingIntent and replace its extras.
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                SemPlatform.setPendingIntentAfterUnlock((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE),
                        pendingIntent, onCoverDisplayIntent);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "unexpected : " + e.getMessage());
        }
    }

    /**
     * A failure is only logged, so the settings package may still be running afterwards.
     */
    public static void forceStopSettingsPackage(Context context) {
        try {
            SemPlatform.forceStopPackage((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE),
                    "com.android.settings");
        } catch (Exception e) {
            Log.e(TAG, "failed to force stop settings package : " + e.getMessage());
        }
    }

    /**
     * A null context or missing desktop-mode support returns false without querying the system
     * service.
     */
    public static boolean isDeXModeEnabled(Context context) {
        if (context == null || !supportDeXMode()) {
            return false;
        }

        SemDesktopModeManager desktopModeManager =
                context.getSystemService(SemDesktopModeManager.class);
        if (desktopModeManager != null
                && desktopModeManager.getDesktopModeState().enabled == 4) {
            return true;
        }
        return false;
    }

    /**
     * Defaults to false when the floating feature is absent.
     */
    public static boolean supportDeXMode() {
        return SemFloatingFeature.getInstance()
                .getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_KNOX_DESKTOP", false);
    }
}
