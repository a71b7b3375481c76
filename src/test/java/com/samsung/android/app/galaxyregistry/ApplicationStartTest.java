/*
 * Checks what the application's start does: each test first waits through Host.awaitStartWork for
 * the start's pool threads to go idle, then inspects either the analytics configuration and the
 * settings keys registered with it, or the back tap service start intents that the shadow
 * application recorded. The seven-day gap between settings registrations is driven by writing the
 * last registration time into the prefs_logging preferences. The tablet build characteristic set
 * in one test is undone after each test.
 */
package com.samsung.android.app.galaxyregistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SemSystemProperties;

import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.service.BackTapDetectionService;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Utils;
import com.samsung.context.sdk.samsunganalytics.Configuration;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** GoodSettingsApplication.onCreate, which the host runs when the app's process starts. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    /**
     * The running Robolectric application, cast to the app's class; the back tap test calls
     * onCreate on it again to replay a process start.
     */
    private final GoodSettingsApplication mApp = (GoodSettingsApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Undoes the tablet characteristic set by the back tap test, so it does not carry into
        // later tests in the same runner.
        SemSystemProperties.set("ro.build.characteristics", "");
    }

    @Test
    public void analyticsConfiguredAndSettingsRegisteredWeekly() throws Exception {
        // The start's work runs on pool threads, so reading the configuration before they idle
        // could see it not yet set.
        Host.awaitStartWork();
        Configuration configuration = SamsungAnalytics.getInstance().getConfiguration();
        assertEquals(Utils.getUiVersion(), configuration.getVersion());
        assertTrue(configuration.isAlwaysRunningApp() && configuration.isAutoDeviceId());
        assertTrue(registered().containsAll(Arrays.asList("search_wizard_create_shortcut",
                "search_wizard_hide_tag_suggestion", "hide_samsung_account_email",
                "show_samsung_account_nick_name", "home_configuration_is_enabled",
                "search_wizard_display_order", "home_configuration_top_level_preferences")));

        // Within seven days of the last registration nothing is registered; after them it is again.
        Repository.putBoolean(mApp, "start_test_key", true);
        EventLogger.registerSettingsPrefs(mApp);
        assertFalse(registered().contains("start_test_key"));
        SharedPreferences logging = mApp.getSharedPreferences("prefs_logging", Context.MODE_PRIVATE);
        // Backdates the stored last registration time by eight days, one past the seven-day
        // window, so the next call registers the new key.
        logging.edit().putLong("prefs_logging",
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
        EventLogger.registerSettingsPrefs(mApp);
        assertTrue(registered().contains("start_test_key"));
    }

    @Test
    public void backTapServiceFollowsSettingsAtStartAndAfterPowerSave() throws Exception {
        Host.awaitStartWork();
        Repository.putBoolean(mApp, "back_tap_main_switch", true);
        // With power saving on, the switch being on starts nothing; turning power saving off must
        // start the service exactly once, with option start.
        powerSave(true);
        assertNull(shadowOf(mApp).getNextStartedService());
        powerSave(false);
        assertStarted();

        // A second start with the switch still on must start the service again.
        mApp.onCreate();
        Host.awaitStartWork();
        assertStarted();

        // Not on a tablet, where the stored switch is turned off.
        SemSystemProperties.set("ro.build.characteristics", "tablet");
        mApp.onCreate();
        Host.awaitStartWork();
        // On a tablet the start starts no service and stores the switch off; reading it with
        // default true shows a false value was actually written.
        assertNull(shadowOf(mApp).getNextStartedService());
        assertFalse(Repository.getBoolean(mApp, "back_tap_main_switch", true));
    }

    /**
     * The keys registered with the analytics SDK under the app's global repository name.
     */
    private Set<String> registered() {
        return SamsungAnalytics.getInstance().getSettingPrefs().get(Repository.getGlobalRepositoryName());
    }

    private void powerSave(boolean on) {
        shadowOf((PowerManager) mApp.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(on);
        mApp.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        // Lets the receiver run on the main looper, so the caller sees its service start before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStarted() {
        Intent intent = shadowOf(mApp).getNextStartedService();
        assertEquals(BackTapDetectionService.class.getName(), intent.getComponent().getClassName());
        assertEquals("start", intent.getStringExtra("option"));
        // Requires exactly one start: a second queued intent fails this check.
        assertNull(shadowOf(mApp).getNextStartedService());
    }
}
