/*
 * Drives the registry wizard end to end under Robolectric. Each test reports setting changes to
 * the app's content provider the way the Settings app would. It then opens the list and detail
 * screens in SubSettingsActivity and checks what they show, the notification bell and
 * subscriptions, the provider switch, and that screens torn down mid-load do not crash. setUp
 * clears both Room singletons and installs a fresh host before every test, so rows never carry
 * over from one test to the next. The helpers work together: open builds an activity, idle waits
 * for its background loader by watching the progress view, and row lays out a RecyclerView before
 * reading texts from one item.
 */
package com.samsung.android.app.galaxyregistry.registrywizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.Host;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.feature.menuinfo.MenuInfo;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.registrywizard.provider.NotificationDao;
import com.samsung.android.app.galaxyregistry.registrywizard.provider.RegistryDao;
import com.samsung.android.app.galaxyregistry.registrywizard.provider.RegistryData;
import com.samsung.android.app.galaxyregistry.registrywizard.provider.RegistryProvider;
import com.samsung.android.app.galaxyregistry.repository.Repository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeMonitorTest {
    /**
     * Package that most reports name as the changer; setUp installs it so its label and icon
     * resolve.
     */
    private static final String SETTINGS = "com.android.settings";
    /**
     * Application returned by Host.install, replaced in every setUp.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // Room's singletons outlive a test's application: each test starts with empty databases.
        for (Class<?> c : new Class<?>[]{RegistryDao.RegistryDatabase.class,
                NotificationDao.NotificationDatabase.class}) {
            // getDeclaredField throws if the field is missing, so setUp fails outright instead of
            // letting rows leak between tests.
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        mApp = Host.install();
        // The framework's clock ("today", times) follows the clock the provider stamps with.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The phone knows the Settings app, its label and the icons of both apps.
        PackageInfo settings = new PackageInfo();
        settings.packageName = SETTINGS;
        settings.applicationInfo = new ApplicationInfo();
        settings.applicationInfo.packageName = SETTINGS;
        // The package manager returns this label, which shows up as "Settings" in the detail
        // history rows.
        settings.applicationInfo.nonLocalizedLabel = "Settings";
        shadowOf(mApp.getPackageManager()).installPackage(settings);
        // Any non-null drawable will do, because the list only checks that a row's icon is set.
        shadowOf(mApp.getPackageManager()).setApplicationIcon(SETTINGS, new ColorDrawable(0xff808080));
        // The app's own package also reports changes (font_scale, wifi_on), so it needs an icon
        // too.
        shadowOf(mApp.getPackageManager()).setApplicationIcon(mApp.getPackageName(),
                mApp.getDrawable(R.drawable.ic_launcher));
    }

    @Test
    public void changesAreListedDetailedAndNotified() throws Exception {
        // The permission is granted up front so the bell subscribes at once, instead of asking for
        // permission as the second test checks.
        shadowOf(mApp).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        RegistryData yesterday = new RegistryData();
        yesterday.key = "wifi_on";
        yesterday.newvalue = "1";
        yesterday.packagename = SETTINGS;
        // One day before now, so the history groups this row under "Yesterday".
        yesterday.timestamp = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
        // Written straight to the DAO because change() cannot set a timestamp; the provider stamps
        // each insert itself.
        RegistryDao.RegistryDatabase.getInstance(mApp).registryDao().insert(yesterday);
        // Reports arrive in time order: wifi_on gets two changes today, from Settings and then
        // from the app, so its history ends with three rows across two days.
        change("wifi_on", "0", SETTINGS);
        change("font_scale", "1.3", mApp.getPackageName());
        change("wifi_on", "1", mApp.getPackageName());
        // unknown_key produces no row: four distinct keys are reported but only three are listed.
        change("unknown_key", "b", SETTINGS);
        change("screen_off_timeout", "60000", SETTINGS);

        // The intent's data is the fragment's class name, and SubSettingsActivity shows that
        // fragment.
        Activity main = open(new Intent(null, Uri.parse(RegistryMainFragment.class.getName())));
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // One row per key, newest change first: screen_off_timeout was reported last, then
        // wifi_on, then font_scale.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Screen timeout|Display|60000", row(list, 0, R.id.title, R.id.breadcrumb, R.id.summary));
        // The summary is the key's latest value run through its expression, so wifi_on's last
        // value "1" reads as On.
        assertEquals("Wi-Fi|Connections|On", row(list, 1, R.id.title, R.id.breadcrumb, R.id.summary));
        assertEquals("Font size|Display > Font size and style|1.3",
                row(list, 2, R.id.title, R.id.breadcrumb, R.id.summary));
        View wifi = list.findViewHolderForAdapterPosition(1).itemView;
        assertNotNull(((ImageView) wifi.findViewById(R.id.icon)).getDrawable());

        // Clicking a row starts the detail screen; the started intent is replayed in a fresh
        // SubSettingsActivity.
        wifi.performClick();
        Activity detail = open(shadowOf(main).getNextStartedActivity());
        assertEquals("Wi-Fi", ((TextView) detail.findViewById(R.id.detail_title)).getText());
        // Counts distinct packages: Settings and the app give 2, even though Settings wrote twice.
        assertEquals("Apps that changed it: 2", ((TextView) detail.findViewById(R.id.detail_summary)).getText());
        RecyclerView history = detail.findViewById(R.id.recyclerview);
        String app = mApp.getString(R.string.app_name);
        // History runs newest first, and the first row of a day shows the day header.
        assertEquals("Today|" + app + "|On", row(history, 0, R.id.month_date, R.id.title, R.id.summary));
        // The second row falls on the same day as the first, so its date header is hidden.
        assertEquals(View.GONE, history.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.month_date_layout).getVisibility());
        assertEquals("Settings|Off", row(history, 1, R.id.title, R.id.summary));
        // The row inserted with yesterday's timestamp starts a new day, so it shows a header
        // again.
        assertEquals("Yesterday|Settings|On", row(history, 2, R.id.month_date, R.id.title, R.id.summary));

        shadowOf(detail).clickMenuItem(R.id.menu_settings);
        // The started intent carries the target settings screen in its EXTRA_INTENT extra.
        Intent target = shadowOf(mApp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, target.getAction());

        // The permission is already held, so this subscribes to wifi_on at once and shows a toast.
        shadowOf(detail).clickMenuItem(R.id.subscribe);
        assertEquals(mApp.getString(R.string.notification_on), ShadowToast.getTextOfLatestToast());
        ShadowNotificationManager notifications = shadowOf(mApp.getSystemService(
                android.app.NotificationManager.class));
        // font_scale has no subscription, so this change must post nothing.
        change("font_scale", "1.0", SETTINGS);
        assertTrue(notifications.getAllNotifications().isEmpty());
        // A change to the subscribed key posts under the fixed registry-change id, with the key's
        // title in the text.
        change("wifi_on", "0", SETTINGS);
        Notification posted = notifications.getNotification(
                Constants.NotificationID.REGISTRY_WIZARD_CHANGE_NOTIFICATION);
        assertEquals("Wi-Fi was changed", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bellAsksForNotificationsFirstAndToggles() throws Exception {
        // A single reported key gives exactly one row, at position 0.
        change("ringtone", "b", SETTINGS);
        Activity main = open(new Intent(null, Uri.parse(RegistryMainFragment.class.getName())));
        ((RecyclerView) main.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0)
                .itemView.performClick();
        Activity detail = open(shadowOf(main).getNextStartedActivity());
        NotificationDao subscriptions =
                NotificationDao.NotificationDatabase.getInstance(mApp).notificationDao();

        shadowOf(detail).clickMenuItem(R.id.subscribe);
        // Lets work started by the click finish before the permission request is read.
        idle(detail);
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Nothing is stored while the permission answer is still pending.
        assertEquals(0, subscriptions.getCount("ringtone"));
        shadowOf(mApp).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The test delivers the permission answer itself; a granted result completes the pending
        // subscription.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The subscription is already written before any idling.
        assertEquals(1, subscriptions.getCount("ringtone"));
        idle(detail);
        // The bell icon is refreshed once the main looper runs, and it shows the "on" drawable.
        assertBell(detail, R.drawable.ic_alarm_on);

        // A second press, with the permission held, unsubscribes without asking.
        shadowOf(detail).clickMenuItem(R.id.subscribe);
        assertEquals(0, subscriptions.getCount("ringtone"));
        assertEquals(mApp.getString(R.string.notification_off), ShadowToast.getTextOfLatestToast());
        idle(detail);
        assertBell(detail, R.drawable.ic_alarm_off);
    }

    @Test
    public void leavingTheScreensWhileTheyLoadAndAnIndexRowWithoutPayloadCrashNothing() throws Exception {
        // An index row without a payload opens nothing.
        assertNull(new MenuInfo("ringtone", "Ringtone", "Sounds", SETTINGS, null).getIntent());
        change("ringtone", "b", SETTINGS);
        List<Runnable> pool = new ArrayList<>();
        // AsyncTask work goes into pool instead of running, so both loaders are held until their
        // screens are destroyed.
        ShadowPausedAsyncTask.overrideExecutor(pool::add);
        Intent screen = new Intent(null, Uri.parse(RegistryDetailFragment.class.getName()));
        // setup, then pause, stop and destroy: the ringtone detail screen is gone before its
        // loader ever runs.
        Robolectric.buildActivity(SubSettingsActivity.class, screen.putExtra("key", "ringtone"))
                .setup().pause().stop().destroy();
        screen = new Intent(null, Uri.parse(RegistryMainFragment.class.getName()));
        Robolectric.buildActivity(SubSettingsActivity.class, screen).setup().pause().stop().destroy();
        // The loaders run only after the user has left the screens.
        pool.forEach(Runnable::run);
        // Results posted back to the main thread reach screens that are already destroyed; the
        // test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchTurnsTheProviderOffAndOnAndUnknownKeysLeaveTheListEmpty() throws Exception {
        // Only an unknown key is reported, so the list has no rows and shows its empty view.
        change("unknown_key", "b", SETTINGS);
        Intent screen = new Intent(null, Uri.parse(RegistryMainFragment.class.getName()));
        Activity main = open(screen);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());

        ComponentName provider = new ComponentName(mApp, RegistryProvider.class);
        ((SeslSwitchBar) main.findViewById(R.id.switch_bar)).setChecked(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                mApp.getPackageManager().getComponentEnabledSetting(provider));
        // The default passed is true, so reading false proves the switch state was written.
        assertFalse(Repository.getBoolean(mApp, "registry_main_switch", true));
        // OK ends the process (System.exit): the test stops at the dialog.
        assertEquals(mApp.getString(R.string.registry_restart_app),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Reopening the screen shows the stored off state.
        SeslSwitchBar again = open(screen).findViewById(R.id.switch_bar);
        assertFalse(again.isChecked());
        again.setChecked(true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                mApp.getPackageManager().getComponentEnabledSetting(provider));
    }

    /** The Settings app's part: it reports a change to the provider. */
    private void change(String key, String newValue, String pkg) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("newvalue", newValue);
        values.put("packagename", pkg);
        // insert returns a non-null Uri only when the provider accepts the row, so a rejected
        // report fails the test here.
        assertNotNull(mApp.getContentResolver().insert(Uri.parse(
                "content://com.samsung.android.app.galaxyregistry.registrywizard.provider"), values));
    }

    private static Activity open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume before the loader is
        // awaited.
        Activity activity = Robolectric.buildActivity(SubSettingsActivity.class, intent).setup().get();
        idle(activity);
        return activity;
    }

    /** Lets the screen's loader (a pool thread) finish and runs what it posts back. */
    private static void idle(Activity activity) throws Exception {
        View progress = activity.findViewById(R.id.progress);
        // Polls up to 100 times at 20 ms each (about two seconds) while progress is visible; each
        // pass runs main-thread tasks so the loader's posted result can hide it.
        for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more pass runs anything posted after progress was hidden, and covers screens whose
        // progress never showed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(RecyclerView list, int position, int... ids) {
        // Without a measure and layout no view holders exist and findViewHolderForAdapterPosition
        // returns null; a 4000 px tall area fits every row the tests read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // Joins the texts with "|" in the order of ids, so "Wi-Fi|Connections|On" means title,
            // breadcrumb, summary.
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) item.findViewById(id)).getText());
        }
        return texts.toString();
    }

    private static void assertBell(Activity activity, int icon) {
        Toolbar toolbar = activity.findViewById(R.id.action_bar);
        // Compares the resource id the icon drawable was created from, not the drawable object.
        assertEquals(icon, shadowOf(toolbar.getMenu().findItem(R.id.subscribe).getIcon()).getCreatedFromResId());
    }
}
