/*
 * Drives the force-touch settings screen under Robolectric. Each test installs the host, opens
 * SubSettingsActivity on ForceTouchFragment, and checks what the switch, the action rows and the
 * threshold seek bar write to Repository and to the motion controls of Host.inputDevice. A
 * broadcast with the MOTION action then plays the input device. The tests then check the
 * vibration, the command recorded by CommandProviderStandIn, the analytics log and the overlay
 * service that follow. Blocking system settings and an unsupported device are shown to turn the
 * feature off.
 */
package com.samsung.android.app.galaxyregistry.quickaction.forcetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.VibrationAttributes;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.SwitchPreferenceCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.app.galaxyregistry.Host;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.feature.sensor.ForceTouchManager;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.widget.RadioButtonGearPreference;
import com.samsung.android.app.galaxyregistry.widget.SeekBarPreference;
import com.samsung.android.sdk.command.provider.CommandProviderStandIn;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ForceTouchTest {
    private static final String MOTION = "com.samsung.android.secinputdev.MOTION_AIVF";
    private Application mApp;
    private SubSettingsActivity mActivity;
    private ForceTouchFragment mFragment;

    @Before
    public void setUp() {
        // Robolectric does not reset the app's own static fields between tests, so these go back
        // to null here, and the analytics log list is emptied so lastLog sees only this test's
        // events.
        ForceTouchManager.mSupported = null;
        FeatureFactory.sInstance = null;
        SamsungAnalytics.getInstance().getLogs().clear();
    }

    private void open() {
        // The data URI names the fragment class, and SubSettingsActivity shows that fragment in
        // R.id.content_frame, where it is looked up below.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ForceTouchFragment.class.getName()));
        mActivity = Robolectric.buildActivity(SubSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        mFragment = (ForceTouchFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private RadioButtonGearPreference row(String key) {
        return mFragment.findPreference(key);
    }

    /** Sends the motion broadcast as the input device would and waits for the action's command. */
    private void motion() throws InterruptedException {
        mApp.sendBroadcast(new Intent(MOTION).setPackage(mApp.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The command may be recorded after the looper goes idle, so this polls every 20 ms up to
        // 50 times, about one second; on timeout it returns quietly and leaves the failure to the
        // caller's assertions.
        for (int i = 0; i < 50 && CommandProviderStandIn.getLastActionId() == null; i++) {
            Thread.sleep(20);
        }
    }

    private Map<String, String> lastLog() {
        List<Map<String, String>> logs = SamsungAnalytics.getInstance().getLogs();
        // Throws if no event was logged at all.
        return logs.get(logs.size() - 1);
    }

    private List<View> windows() {
        // These are the views the shadow window manager has recorded as added; the overlay shows
        // up as one extra entry.
        return ((ShadowWindowManagerImpl) Shadow.extract(mApp.getSystemService(WindowManager.class))).getViews();
    }

    @Test
    public void switchActionThresholdThenMotionRunsActionAndOverlay() throws Exception {
        mApp = Host.install();
        open();
        mActivity.getMainSwitchBar().setChecked(true);
        // Turning the switch on shows a dialog while the switch is already saved as on.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Repository.getBoolean(mApp, "force_touch_main_switch", false));
        // With no action chosen yet, enabling sets the volume control to 1, leaves the event
        // control unset and the threshold at 0.
        assertTrue(Host.inputDevice.isMotionEnabled("AIVF"));
        assertEquals(Integer.valueOf(1), Host.inputDevice.getMotionControl("AIVF_VOLUME"));
        assertNull(Host.inputDevice.getMotionControl("AIVF_EVENT"));
        assertEquals(Integer.valueOf(0), Host.inputDevice.getMotionControl("AIVF_THRESHOLD"));

        row("show_notifications").performClick();
        assertEquals("show_notifications", Repository.getString(mApp, "force_touch_action_type", null));
        assertTrue(row("show_notifications").isChecked());
        assertFalse(row("force_touch_option_volume_control").isChecked());
        // Choosing an action unchecks the volume row, since the rows act as one radio group, and
        // sets the event control to 1.
        assertEquals(Integer.valueOf(1), Host.inputDevice.getMotionControl("AIVF_EVENT"));

        ((SeekBarPreference) mFragment.findPreference("seekbar")).onProgressChanged(null, 2, true);
        // Progress 2 is both saved and pushed to the input device as the threshold.
        assertEquals(2, Repository.getInt(mApp, "force_touch_threshold", 0));
        assertEquals(Integer.valueOf(2), Host.inputDevice.getMotionControl("AIVF_THRESHOLD"));

        motion();
        // The motion gives haptic feedback with touch usage, sends the notification-panel command,
        // logs event 10001 and starts ForceTouchEventService.
        assertEquals(VibrationAttributes.USAGE_TOUCH, ((VibrationAttributes) shadowOf(mApp.getSystemService(
                Vibrator.class)).getVibrationAttributesFromLastVibration()).getUsage());
        assertEquals("command://com.android.systemui.command/open_notification_panel",
                CommandProviderStandIn.getLastActionId());
        assertEquals("10001", lastLog().get("eventName"));
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(ForceTouchEventService.class.getName(), started.getComponent().getClassName());

        // The count is taken before the service starts, so the overlay it adds is the window at
        // index before.
        int before = windows().size();
        ServiceController<ForceTouchEventService> service =
                Robolectric.buildService(ForceTouchEventService.class, started).create().startCommand(0, 1);
        assertEquals(before + 1, windows().size());
        LottieAnimationView effect = (LottieAnimationView) ((ViewGroup) windows().get(before)).getChildAt(0);
        // Waits up to about a second for the animation to load, idling the looper each round so it
        // can advance past progress 0.
        for (int i = 0; i < 50 && effect.getComposition() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(effect.getProgress() > 0);
        // After four seconds of looper time the service has stopped itself, and destroying it
        // removes the overlay window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals(before, windows().size());
    }

    @Test
    public void eventTypeVolumeRowAndAnimationOff() throws Exception {
        mApp = Host.install();
        // A saved action other than volume control makes the switch set the event control instead
        // of the volume control.
        Repository.putString(mApp, "force_touch_action_type", "start_multi_window");
        open();
        mActivity.getMainSwitchBar().setChecked(true);
        assertEquals(Integer.valueOf(1), Host.inputDevice.getMotionControl("AIVF_EVENT"));
        assertNull(Host.inputDevice.getMotionControl("AIVF_VOLUME"));

        row("force_touch_option_volume_control").performClick();
        assertEquals(Integer.valueOf(1), Host.inputDevice.getMotionControl("AIVF_VOLUME"));
        assertFalse(row("start_multi_window").isChecked());

        SwitchPreferenceCompat animation = mFragment.findPreference("show_animation");
        animation.performClick();
        // Clicking the animation switch stores false under this key and shows the off description
        // as its summary.
        assertFalse(Repository.getBoolean(mApp, "force_touch_hide_animation_effect_switch", true));
        assertEquals(mApp.getString(R.string.force_touch_show_animation_switch_off_description), animation.getSummary());

        motion();
        // With the animation off, the motion still runs and logs the volume action as det, but no
        // overlay service is started.
        assertEquals("force_touch_option_volume_control", lastLog().get("det"));
        assertNull(shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void blockingSettingsShowDialogAndReceiverDoesNothing() throws Exception {
        mApp = Host.install();
        Repository.putBoolean(mApp, "force_touch_main_switch", true);
        // A long-press timeout of 400 ms blocks the feature. Opening the screen with the switch
        // saved on shows the touch-and-hold dialog, finishes the activity and saves the switch
        // off.
        Settings.Secure.putInt(mApp.getContentResolver(), Settings.Secure.LONG_PRESS_TIMEOUT, 400);
        open();
        assertDialog(R.string.touch_action_exclusive_settings_touch_and_hold_toast);
        assertTrue(mActivity.isFinishing());
        assertFalse(Repository.getBoolean(mApp, "force_touch_main_switch", true));

        Repository.putString(mApp, "force_touch_action_type", "show_notifications");
        // While blocked, the motion broadcast brings no vibration, command or service, even with
        // an action saved.
        motion();
        assertNull(shadowOf(mApp.getSystemService(Vibrator.class)).getVibrationAttributesFromLastVibration());
        assertNull(CommandProviderStandIn.getLastActionId());
        assertNull(shadowOf(mApp).getNextStartedService());

        // With the timeout at 500 ms the tap-duration setting is the one reported, in the second
        // dialog.
        Settings.Secure.putInt(mApp.getContentResolver(), Settings.Secure.LONG_PRESS_TIMEOUT, 500);
        Settings.Secure.putInt(mApp.getContentResolver(), "tap_duration_enabled", 1);
        open();
        assertDialog(R.string.touch_action_exclusive_settings_tap_duration_toast);
    }

    private void assertDialog(int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mApp.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // After the neutral button is pressed, the main switch must show off.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mActivity.getMainSwitchBar().isChecked());
    }

    @Test
    public void unsupportedTurnsTheSwitchOff() {
        // Installing without support turns the saved switch off and leaves the bar unchecked and
        // disabled.
        mApp = Host.install(false);
        Repository.putBoolean(mApp, "force_touch_main_switch", true);
        open();
        assertFalse(Repository.getBoolean(mApp, "force_touch_main_switch", true));
        assertFalse(mActivity.getMainSwitchBar().isChecked());
        assertFalse(mActivity.getMainSwitchBar().isEnabled());
    }
}
