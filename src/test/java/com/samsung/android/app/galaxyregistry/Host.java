/*
 * Sets up the Robolectric environment the app expects of the phone. install registers content
 * providers under the authorities the app queries, adds clipboard and executor system services, an
 * 80 percent battery and an accelerometer, and adds the input device binder service or marks it
 * unavailable. Tests call install first; the accelerometer helpers send events from the sensor it
 * created and advance the sensor clock it resets. Further helpers add launcher apps, shortcuts and
 * a running service to the shadowed package manager, launcher apps and activity manager, and
 * awaitStartWork waits on thread stack traces for the app's background start work.
 */
package com.samsung.android.app.galaxyregistry;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;

import com.samsung.android.app.SemExecutableManager;
import com.samsung.android.content.clipboard.SemClipboardManager;
import com.samsung.android.hardware.secinputdev.ISemInputDeviceManager;
import com.samsung.android.sdk.command.provider.CommandProviderStandIn;
import com.samsung.android.settings.goodsettings.PolicyProviderStandIn;
import com.samsung.android.settings.intelligence.search.provider.SettingSearchProviderStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.Random;

import java.util.Arrays;

/**
 * Does the host's part for the start and the tests: registers the stand-ins of the phone's other
 * apps (stubs/) and of its system services, as the phone would have them.
 */
public final class Host {
    /**
     * Authorities of the policy and search index providers; the settings and search policy
     * authorities are both served by PolicyProviderStandIn, the index by
     * SettingSearchProviderStandIn.
     */
    public static final String SETTINGS = "com.samsung.android.settings.goodsettings.GoodSettingsProvider";
    public static final String SEARCH_POLICY = "com.samsung.android.settings.intelligence.goodsettings.GoodSettingsProvider";
    public static final String SEARCH_INDEX = "com.samsung.android.settings.intelligence.search.provider.SettingSearchProvider";

    /** The input device service, or null when it was left out (force touch unsupported). */
    public static ISemInputDeviceManager.Stub inputDevice;

    /**
     * The accelerometer created by install, the source of every injected event.
     */
    private static Sensor sAccelerometer;
    /**
     * Timestamp in nanoseconds of the last injected event; install resets it to 5 s and each event
     * adds 2.5 ms, so timestamps keep rising across calls within a test.
     */
    private static long sSensorTime;

    public static Application install(boolean withInputDevice) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PolicyProviderStandIn.class, SETTINGS);
        Robolectric.setupContentProvider(PolicyProviderStandIn.class, SEARCH_POLICY);
        Robolectric.setupContentProvider(SettingSearchProviderStandIn.class, SEARCH_INDEX);
        Robolectric.setupContentProvider(CommandProviderStandIn.class, "com.android.systemui.command");
        Robolectric.setupContentProvider(CommandProviderStandIn.class, "com.samsung.accessibility.command");
        // CommandProviderStandIn is read through static methods, so its recorded checked states
        // and last action outlive a test; each install starts it fresh.
        CommandProviderStandIn.reset();
        // The base context's shadow lets these custom service names resolve through
        // getSystemService.
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("semclipboard", new SemClipboardManager(app));
        context.setSystemService("execute", new SemExecutableManager(app));
        BatteryManager battery = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        sAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sAccelerometer);
        sSensorTime = 5_000_000_000L;
        // Cleared first so a test without the input device sees null rather than an earlier test's
        // stub.
        inputDevice = null;
        if (withInputDevice) {
            inputDevice = new ISemInputDeviceManager.Stub();
            ShadowServiceManager.addBinderService("SemInputDeviceManagerService",
                    ISemInputDeviceManager.class, inputDevice);
        }
        // A binder service added by an earlier test stays registered; left out, it must answer null.
        ShadowServiceManager.setServiceAvailability("SemInputDeviceManagerService", withInputDevice);
        return app;
    }

    /**
     * The accelerometer at 400 Hz while the phone lies flat for ms milliseconds, with a tap on its
     * back (force in m/s^2 along z) at each offset in milliseconds.
     */
    public static void accelerometer(int ms, float force, int... taps) {
        accelerometer(ms, force, 0, null, taps);
    }

    /** As above, with no tap and Gaussian noise of the given standard deviation on each axis. */
    public static void accelerometerNoise(int ms, float noise, long seed) {
        accelerometer(ms, 0, noise, new Random(seed));
    }

    private static void accelerometer(int ms, float force, float noise, Random random, int... taps) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // At 400 Hz one sample is 2.5 ms, so ms milliseconds give ms * 2 / 5 samples: 1000 ms
        // gives 400 samples.
        for (int i = 0; i < ms * 2 / 5; i++) {
            // Lying flat: gravity along z plus a small fixed offset on x and y.
            float[] values = {0.1f, 0.2f, SensorManager.GRAVITY_EARTH};
            for (int tap : taps) {
                // A tap at an offset in ms lands on sample tap * 2 / 5: a tap at 100 ms adds force
                // to sample 40 only. Taps at 100 and 101 ms both map to sample 40 and add up.
                values[2] += i == tap * 2 / 5 ? force : 0;
            }
            // Noise is added only when a Random was given, which only accelerometerNoise does.
            for (int axis = 0; random != null && axis < 3; axis++) {
                values[axis] += noise * (float) random.nextGaussian();
            }
            // Each event carries a timestamp 2.5 ms past the previous one, matching the 400 Hz
            // rate.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sAccelerometer).setValues(values)
                    .setTimestamp(sSensorTime += 2_500_000L).build());
        }
        // Runs whatever the listeners posted to the main looper before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app with one launcher activity. */
    public static void addLauncherApp(String packageName, String activity, String label) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = new ActivityInfo();
        info.packageName = packageName;
        info.name = activity;
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = info.applicationInfo;
        pkg.activities = new ActivityInfo[] {info};
        // The package goes in the package manager and the activity in launcher apps, so lookups by
        // package and launcher listings both find it.
        shadowOf(app.getPackageManager()).installPackage(pkg);
        // The LauncherActivityInfo is built through reflection from the activity info wrapped for
        // the current user.
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(
                Process.myUserHandle(), ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                        ClassParameter.from(Context.class, app),
                        ClassParameter.from(LauncherActivityInfoInternal.class,
                                new LauncherActivityInfoInternal(info, null, Process.myUserHandle()))));
    }

    /** Publishes a shortcut of packageName; kind is ShortcutInfo.FLAG_MANIFEST, FLAG_DYNAMIC or FLAG_PINNED. */
    public static void addShortcut(String packageName, String id, String label, Intent intent, int kind) {
        Application app = RuntimeEnvironment.getApplication();
        // The builder takes the shortcut's package from its context, so this wrapper makes the
        // shortcut belong to packageName rather than to this app.
        ShortcutInfo info = new ShortcutInfo.Builder(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        }, id).setShortLabel(label).setIntent(intent).build();
        // The kind flag is added after build, so one call can publish a manifest, dynamic or
        // pinned shortcut; each goes through addDynamicShortcut.
        info.addFlags(kind);
        shadowOf(app.getSystemService(LauncherApps.class)).addDynamicShortcut(info);
    }

    /** What ActivityManager reports as this app's one running service (none for null). */
    public static void setRunningService(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        // For null the component uses Host only so the constructor has a class; the list reported
        // is then empty.
        info.service = new ComponentName(app, service == null ? Host.class : service);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(service == null ? Collections.emptyList() : Collections.singletonList(info));
    }

    /**
     * Installs with the input device service present.
     */
    public static Application install() {
        return install(true);
    }

    /** Waits until the app start's background work is done: every pool thread idles on its queue. */
    public static void awaitStartWork() throws InterruptedException {
        // Polls every 25 ms for at most 200 rounds, about 5 s: it keeps waiting while some thread
        // named pool-... has no frame in a method named take, that is, is not blocked on its
        // queue. When the rounds run out it returns without failing.
        for (int i = 0; i < 200 && Thread.getAllStackTraces().entrySet().stream().anyMatch(e ->
                e.getKey().getName().startsWith("pool-") && Arrays.stream(e.getValue())
                        .noneMatch(f -> f.getMethodName().equals("take"))); i++) {
            Thread.sleep(25);
        }
    }
}
