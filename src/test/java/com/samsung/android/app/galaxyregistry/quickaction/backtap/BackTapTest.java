/*
 * Walks the back tap feature end to end. Turning the switch on starts the detection service, the
 * seek bar stores the sensitivity step, and a double tap is bound to opening an app through the
 * action list and the app picker. The test also sets the screenshot action's capture mode. Results
 * travel back up the chain of SubSettingsActivity screens by hand through result. The test then
 * starts the service with the recorded intent and feeds it accelerometer readings until it opens
 * the chosen app, and turning the switch off stops it.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.apppickerview.widget.AppPickerView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.galaxyregistry.Host;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.feature.action.config.ScreenshotConfigSettings;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.service.BackTapDetectionService;
import com.samsung.android.app.galaxyregistry.repository.Repository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackTapTest {

    /**
     * Idles after setup so the fragment named by the intent's data is committed before shown reads
     * it.
     */
    private static SubSettingsActivity open(Intent intent) {
        SubSettingsActivity activity = Robolectric.buildActivity(SubSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The cast is unchecked: the caller's expected fragment type is taken as given, and a wrong
     * one fails with ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(SubSettingsActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Hands the result of the screen opened with intent back to the one that opened it. */
    private static void result(Activity from, Activity to, Intent intent) {
        shadowOf(from).receiveResult(intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    @Test
    public void screensStoreTheChoiceAndTwoBackTapsRunIt() throws Exception {
        Application app = Host.install();
        // With a single launcher app added, the picker's first row, position 0 below, is Notes.
        Host.addLauncherApp("com.example.notes", "com.example.notes.Main", "Notes");
        ActivityController<SubSettingsActivity> controller = Robolectric.buildActivity(SubSettingsActivity.class,
                new Intent().setData(Uri.parse(BackTapFragment.class.getName()))).setup();
        SubSettingsActivity main = controller.get();
        BackTapFragment fragment = shown(main);

        main.getMainSwitchBar().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Kept for later: this is the intent the test hands to the service further down, as the
        // platform would deliver it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("start", start.getStringExtra(BackTapDetectionService.EXTRA_OPTION));
        fragment.findPreference("option_show_toast").performClick();
        SeekBar seekBar = main.findViewById(R.id.seekbar);
        // Each DPAD_LEFT moves the seek bar one step down and stores it at once: from step 2 the
        // first press stores 1 and the second stores 0.
        for (int step = 1; step >= 0; step--) {
            seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            assertEquals(step, Repository.getInt(app, "back_tap_min_peak_threshold", -1));
        }

        // Double tap -> action list -> open app -> app picker -> Notes.
        controller.pause();
        fragment.findPreference("double_tap").performClick();
        Intent toList = shadowOf(main).getNextStartedActivityForResult().intent;
        SubSettingsActivity list = open(toList);
        PreferenceFragmentCompat listFragment = shown(list);
        assertEquals("share_screenshot", listFragment.getPreferenceScreen().getPreference(2).getKey());
        listFragment.findPreference("option_open_app").performClick();
        Intent toPicker = shadowOf(list).getNextStartedActivityForResult().intent;
        SubSettingsActivity picker = open(toPicker);
        RecyclerView apps = picker.findViewById(R.id.app_picker_view);
        // The picker list becomes visible only after its apps load, so this waits up to 500 rounds
        // of 10 ms and idles the main looper each round so posted work runs.
        for (int i = 0; i < 500 && apps.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((AppPickerView.ViewHolder) apps.findViewHolderForAdapterPosition(0)).getItem().performClick();
        // Results go back innermost first: the picker answers the action list, then the list
        // answers the back tap screen.
        result(list, picker, toPicker);
        result(main, list, toList);
        controller.resume();
        assertEquals("Open app (Notes)", fragment.findPreference("double_tap").getSummary().toString());
        assertEquals("com.example.notes/com.example.notes.Main",
                Repository.getString(app, "double_tap_open_app_component", null));

        // The screenshot row's gear opens its capture options.
        list = open(toList);
        RecyclerView rows = ((PreferenceFragmentCompat) shown(list)).getListView();
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.gear).performClick();
        Intent toCapture = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ScreenshotConfigSettings.class.getName(), toCapture.getDataString());
        ((PreferenceFragmentCompat) shown(open(toCapture))).findPreference("mode_basic").performClick();
        assertEquals("mode_basic", Repository.getString(app, "config_capture_mode", null));

        // The detection service, run as the phone runs a started service.
        ServiceController<BackTapDetectionService> service =
                Robolectric.buildService(BackTapDetectionService.class, start).create().startCommand(0, 1);
        Host.setRunningService(BackTapDetectionService.class);
        Host.accelerometer(1200, 0);
        // Clears the launches recorded so far so the next assertion sees only the activity the
        // taps start.
        shadowOf(app).clearNextStartedActivities();
        Host.accelerometer(1000, 20f, 0, 200);
        assertEquals("com.example.notes.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.back_tap_double_title), ShadowToast.getTextOfLatestToast());

        main.getMainSwitchBar().performClick();
        // Turning the switch off starts the service with a new intent; delivering it as a second
        // start command makes the service stop itself.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // After destroy, the same tap readings open nothing.
        Host.accelerometer(1000, 20f, 0, 200);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
