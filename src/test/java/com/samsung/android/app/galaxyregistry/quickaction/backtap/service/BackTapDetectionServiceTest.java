/*
 * Tests the back tap detection service on its own. It checks which accelerometer tap patterns run
 * the double or triple action, that sensor noise runs nothing, and how the stored sensitivity step
 * changes what counts as a tap. It also checks when lock state, battery saver and low battery make
 * the service stop listening. setUp stores the switches with toasts on and the double tap opening
 * an app, so ran reports each action that runs as its toast text. start mirrors a started service,
 * and sensing asks the shadow SensorManager whether the service is a registered listener.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import androidx.preference.PreferenceFragmentCompat;

import com.samsung.android.app.galaxyregistry.Host;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.BackTapGatesFragment;
import com.samsung.android.app.galaxyregistry.repository.Repository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackTapDetectionServiceTest {
    /**
     * The Application returned by Host.install for the current test; every Repository read and
     * write in this class goes through it.
     */
    private Application mApp;

    @Before
    public void setUp() throws InterruptedException {
        mApp = Host.install();
        // The app start's own service refresh must not read the switch set below.
        Host.awaitStartWork();
        Repository.putBoolean(mApp, "back_tap_main_switch", true);
        Repository.putBoolean(mApp, "back_tap_show_toast_message_switch", true);
        // Binding the double tap to opening an app gives a detected double tap an action to run,
        // and the toast switch above makes that run show its title.
        Repository.putString(mApp, "double_tap_action_type", "option_open_app");
        Repository.putString(mApp, "double_tap_open_app_component", "com.example/com.example.Main");
    }

    /**
     * Builds the service with the start option, sends one start command and marks it running in
     * Host. It then makes the same Host.accelerometer(1200, 0) call that the end-to-end test makes
     * before its taps.
     */
    private ServiceController<BackTapDetectionService> start() {
        ServiceController<BackTapDetectionService> service = Robolectric.buildService(BackTapDetectionService.class,
                new Intent().putExtra(BackTapDetectionService.EXTRA_OPTION, "start")).create().startCommand(0, 1);
        Host.setRunningService(BackTapDetectionService.class);
        Host.accelerometer(1200, 0);
        return service;
    }

    /** The toast of the taps run since the last call, or null. */
    private static String ran() {
        // Resetting after each read means the next call reports only toasts shown since, so a null
        // result shows that no action ran.
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    private boolean sensing(ServiceController<BackTapDetectionService> service) {
        return shadowOf((SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE)).hasListener(service.get());
    }

    /**
     * Idles the main looper so registered receivers handle the broadcast before the assertions
     * that follow.
     */
    private void broadcast(String action) {
        mApp.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapsCountAsTripleDoubleOrNothingByTheirGaps() {
        Repository.putString(mApp, "triple_tap_action", "option_open_app");
        Repository.putString(mApp, "triple_tap_open_app_component", "com.example/com.example.Main");
        start();
        // The asserts show that taps at 0, 200 and 400 run the triple action, two taps 250 apart
        // run the double, and two taps 700 apart run nothing.
        Host.accelerometer(1000, 20f, 0, 200, 400);
        assertEquals(mApp.getString(R.string.back_tap_triple_title), ran());
        Host.accelerometer(1000, 20f, 0, 250);
        assertEquals(mApp.getString(R.string.back_tap_double_title), ran());
        Host.accelerometer(2000, 20f, 0, 700);
        assertEquals(null, ran());
    }

    @Test
    public void sensorNoiseOnAStillPhoneRunsNothing() {
        start();
        // Three noise levels from 0.05 to 0.5; the level is put in the failure message so a
        // failing case names its level.
        for (float noise : new float[] {0.05f, 0.15f, 0.5f}) {
            Host.accelerometerNoise(20_000, noise, 1);
            assertEquals("noise " + noise, null, ran());
        }
    }

    @Test
    public void theSensitivityStepSetsHowLightATapCounts() {
        // At step 0 a 2f tap is too light to count, while at step 2 below the same tap runs the
        // double action.
        Repository.putInt(mApp, "back_tap_min_peak_threshold", 0);
        ServiceController<BackTapDetectionService> service = start();
        Host.accelerometer(1000, 2f, 0, 200);
        assertEquals(null, ran());
        // Destroyed before the second start so the next start builds a fresh service.
        service.destroy();
        // A stored step outside 0..2 is taken and stored as 2, the most sensitive.
        Repository.putInt(mApp, "back_tap_min_peak_threshold", 5);
        start();
        assertEquals(2, Repository.getInt(mApp, "back_tap_min_peak_threshold", -1));
        Host.accelerometer(1000, 2f, 0, 200);
        assertEquals(mApp.getString(R.string.back_tap_double_title), ran());
    }

    @Test
    public void aPhoneLockedBeforeTheStartDoesNotSense() {
        // Restricted input mode is set before start, so the service's first check already sees the
        // phone locked.
        shadowOf((KeyguardManager) mApp.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        assertFalse(sensing(start()));
    }

    @Test
    public void gatesStopSensingWhileTheyBlock() {
        ServiceController<BackTapDetectionService> service = start();
        KeyguardManager keyguard = (KeyguardManager) mApp.getSystemService(Context.KEYGUARD_SERVICE);
        // The phone is locked and screen-on is announced, after which the taps run nothing.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        broadcast(Intent.ACTION_SCREEN_ON);
        Host.accelerometer(1000, 20f, 0, 200);
        assertEquals(null, ran());
        shadowOf(keyguard).setinRestrictedInputMode(false);
        broadcast(Intent.ACTION_USER_PRESENT);
        // Once the phone is unlocked, taps at 1200 and 1400, 200 apart, count as a double.
        Host.accelerometer(2200, 20f, 1200, 1400);
        assertEquals(mApp.getString(R.string.back_tap_double_title), ran());

        // Battery saver blocks only once its gate is switched on.
        PowerManager power = (PowerManager) mApp.getSystemService(Context.POWER_SERVICE);
        // Battery saver is on, yet with its gate still off the service keeps listening.
        shadowOf(power).setIsPowerSaveMode(true);
        broadcast(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        assertTrue(sensing(service));
        SubSettingsActivity gates = Robolectric.buildActivity(SubSettingsActivity.class,
                new Intent().setData(Uri.parse(BackTapGatesFragment.class.getName()))).setup().get();
        ((PreferenceFragmentCompat) gates.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .findPreference("option_battery_saver").performClick();
        assertTrue(Repository.getBoolean(mApp, "back_tap_battery_saver_gate", false));
        // The gate click started the service again; the listening check follows delivering that
        // intent as a second start command.
        service.withIntent(shadowOf(mApp).getNextStartedService()).startCommand(0, 2);
        assertFalse(sensing(service));
        shadowOf(power).setIsPowerSaveMode(false);
        broadcast(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        assertTrue(sensing(service));

        // The low battery gate is written straight to the repository, and the broadcast alone,
        // with no new start command, is followed by the service no longer listening.
        Repository.putBoolean(mApp, "back_tap_low_battery_gate", true);
        broadcast(Intent.ACTION_BATTERY_LOW);
        assertFalse(sensing(service));

        // With the main switch off, a start stops the service before it senses.
        service.destroy();
        Repository.putBoolean(mApp, "back_tap_main_switch", false);
        service = start();
        // The start command finds the switch off, so the service stops itself and is not
        // registered as a listener.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(sensing(service));
    }
}
