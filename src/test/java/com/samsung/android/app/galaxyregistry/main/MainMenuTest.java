/*
 * Drives the app's entry flow and main menu under Robolectric: the splash tap, the first-run
 * notification permission screen, the menu rows with their summaries, analytics events and
 * launched screens, the About screen, and rows that hide or disable by device. Each test builds
 * activities with buildActivity(...).setup() and then reads the fragment in content_frame through
 * shown, which idles the main looper first because fragment swaps commit later. Tests seed and
 * read preference state through Repository, and read analytics events back as the last map in the
 * analytics instance's log list. tearDown clears the static device flags and cached feature
 * objects that the tests change.
 */
package com.samsung.android.app.galaxyregistry.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SemSystemProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.galaxyregistry.Host;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.about.AboutActivity;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.feature.sensor.ForceTouchManager;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.compat.SemPlatform;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class MainMenuTest {
    /**
     * Repository key recording whether the permission question has been answered; while it is
     * false the permission screen comes before the menu.
     */
    private static final String STATE = "galaxyregistry_permission_check_state";

    /**
     * Static fields outlive a single test in the runner, so a leftover tablet property, display
     * type or cached feature object would change which rows the next test sees.
     */
    @After
    public void tearDown() {
        SemSystemProperties.set("ro.build.characteristics", "");
        SemPlatform.sDisplayDeviceType = 0;
        FeatureFactory.sInstance = null;
        ForceTouchManager.mSupported = null;
    }

    /**
     * Idling first lets pending fragment transactions commit, so the lookup returns the fragment
     * now on screen rather than the one from before a click.
     */
    private static Fragment shown(GoodSettingsMainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * setup() runs create, start, resume and visible, so the returned activity already holds its
     * first fragment once shown idles the looper.
     */
    private static GoodSettingsMainActivity startMain() {
        return Robolectric.buildActivity(GoodSettingsMainActivity.class).setup().get();
    }

    @Test
    public void introTapThenPermissionScreenThenMenu() {
        Application app = Host.install();
        GoodSettingsSplashActivity splash =
                Robolectric.buildActivity(GoodSettingsSplashActivity.class).setup().get();
        // The splash starts the main screen with an explicit intent and finishes itself; that
        // intent is reused below so the main screen opens as it would from the splash.
        splash.findViewById(R.id.registar_intro).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GoodSettingsMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // First run: Cancel stores the answer and moves on; the next start goes straight to the menu.
        GoodSettingsMainActivity main =
                Robolectric.buildActivity(GoodSettingsMainActivity.class, next).setup().get();
        assertTrue(shown(main) instanceof PermissionFragment);
        assertEquals(app.getString(R.string.permission_header, app.getString(R.string.app_name)),
                title(main));
        main.findViewById(R.id.btn_cancel).performClick();
        assertTrue(shown(main) instanceof GoodSettingsPreferenceFragment);
        assertTrue(Repository.getBoolean(app, STATE, false));
        assertEquals(app.getString(R.string.app_name), title(main));
        // A fresh activity after Cancel checks that the stored answer, not in-memory state, is
        // what skips the permission screen.
        assertTrue(shown(startMain()) instanceof GoodSettingsPreferenceFragment);

        // Continue asks for the permission; a denial still stores the answer, moves on and tells why.
        Repository.putBoolean(app, STATE, false);
        main = startMain();
        main.findViewById(R.id.btn_continue).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Robolectric records the permission request but never answers it, so the test delivers
        // the result by hand with the denied code.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(shown(main) instanceof GoodSettingsPreferenceFragment);
        assertTrue(Repository.getBoolean(app, STATE, false));
        // Searches the whole window tree, since the consent text is checked only by its words and
        // not by a view id.
        assertTrue(hasText(main.getWindow().getDecorView(), app.getString(R.string.permission_consent)));
    }

    @Test
    public void rowsShowStateLogAndOpenTheirScreens() {
        Application app = Host.install();
        // With the notification permission already granted the menu appears directly, which the
        // cast two lines down relies on.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Repository.putBoolean(app, "force_touch_main_switch", true);
        Repository.putBoolean(app, "back_tap_main_switch", true);
        GoodSettingsMainActivity main = startMain();
        GoodSettingsPreferenceFragment menu = (GoodSettingsPreferenceFragment) shown(main);
        assertEquals("On", menu.findPreference("top_level_force_touch").getSummary().toString());
        assertEquals("On", menu.findPreference("top_level_back_tap").getSummary().toString());
        // The side key row has no switch stored, so its summary is empty, while the two seeded
        // switches read On.
        assertEquals("", menu.findPreference("top_level_side_key").getSummary().toString());

        // Each row holds the preference key, the expected analytics event name, and the fragment
        // class, relative to the app package, that the launched sub-screen receives as its data
        // string.
        String[][] rows = {
                {"top_level_home_wizard", "1001", "homewizard.HomeWizardFragment"},
                {"top_level_change_monitor", "1002", "registrywizard.RegistryMainFragment"},
                {"top_level_search_wizard", "1003", "searchwizard.SearchWizardFragment"},
                {"top_level_force_touch", "1004", "quickaction.forcetouch.ForceTouchFragment"},
                {"top_level_side_key", "1006", "quickaction.sidekey.SideKeyFragment"},
                {"top_level_back_tap", "1005", "quickaction.backtap.BackTapFragment"},
        };
        // Kept after the loop, it holds the intent of the last row, back tap, which is why the
        // sub-screen built from it must show the back tap title.
        Intent started = null;
        for (String[] row : rows) {
            click(menu, row[0]);
            Map<String, String> log = lastLog();
            assertEquals("1000", log.get("screenView"));
            assertEquals(row[1], log.get("eventName"));
            started = shadowOf(main).getNextStartedActivity();
            assertEquals(SubSettingsActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("com.samsung.android.app.galaxyregistry." + row[2], started.getDataString());
        }
        SubSettingsActivity sub = Robolectric.buildActivity(SubSettingsActivity.class, started).setup().get();
        assertEquals(app.getString(R.string.top_level_back_tap), title(sub));

        // Counting logs before and after the click shows that the settings-recover row opens the
        // system settings without adding an analytics event.
        int logs = SamsungAnalytics.getInstance().getLogs().size();
        click(menu, "top_level_settings_recover");
        assertEquals("android.settings.SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(logs, SamsungAnalytics.getInstance().getLogs().size());

        // About, from the options menu.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_about));
        assertEquals("1007", lastLog().get("eventName"));
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("1.0.48", ((TextView) about.findViewById(R.id.version)).getText().toString());
        ViewGroup members = about.findViewById(R.id.dev_members_frame);
        // The members frame has six children: the third holds the name checked below with its
        // comment capped at two lines, and the sixth is the thanks-to block.
        assertEquals(6, members.getChildCount());
        assertEquals(app.getString(R.string.about_member_name_myeong_yoo),
                ((TextView) members.getChildAt(2).findViewById(R.id.dev_name)).getText().toString());
        assertEquals(2, ((TextView) members.getChildAt(2).findViewById(R.id.dev_comment)).getMaxLines());
        assertEquals(R.id.thanks_to, members.getChildAt(5).getId());
        about.findViewById(R.id.osl).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("Apache License, Version 2.0"));
    }

    @Test
    public void rowsFollowTheDevice() {
        // Without the input device service force touch is unsupported: its row is hidden.
        Application app = Host.install(false);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Host.install(false) replaces the host, so the cached factory and support flag are
        // cleared again to make the next start read the new one.
        FeatureFactory.sInstance = null;
        ForceTouchManager.mSupported = null;
        GoodSettingsPreferenceFragment menu = (GoodSettingsPreferenceFragment) shown(startMain());
        assertFalse(menu.findPreference("top_level_force_touch").isVisible());

        // On a tablet back tap is hidden; on the cover display force touch is shown disabled.
        Host.install(true);
        // The same reset follows reinstalling the host with the service, so only the tablet
        // property and display type set below decide the rows.
        FeatureFactory.sInstance = null;
        ForceTouchManager.mSupported = null;
        SemSystemProperties.set("ro.build.characteristics", "tablet,nosdcard");
        SemPlatform.sDisplayDeviceType = 5;
        menu = (GoodSettingsPreferenceFragment) shown(startMain());
        assertFalse(menu.findPreference("top_level_back_tap").isVisible());
        Preference forceTouch = menu.findPreference("top_level_force_touch");
        assertTrue(forceTouch.isVisible() && !forceTouch.isEnabled());
        assertEquals(app.getString(R.string.force_touch_not_supported_on_conver_screen),
                forceTouch.getSummary().toString());
    }

    /** The title shown: the collapsing app bar draws it. */
    private static String title(android.app.Activity activity) {
        return ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_app_bar)).getTitle().toString();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been logged, since size() - 1 is then -1.
     */
    private static Map<String, String> lastLog() {
        List<Map<String, String>> logs = SamsungAnalytics.getInstance().getLogs();
        return logs.get(logs.size() - 1);
    }

    /**
     * Clicks the row view bound to the key, as a touch would, rather than the Preference object.
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the key
     * must fit on the tall screen set by the class Config.
     */
    private static void click(GoodSettingsPreferenceFragment menu, String key) {
        RecyclerView list = menu.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(key);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Depth-first search for a TextView whose whole text equals text. It returns true at the first
     * match, and false when no descendant matches, including for a single view that is neither a
     * TextView nor a group.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
