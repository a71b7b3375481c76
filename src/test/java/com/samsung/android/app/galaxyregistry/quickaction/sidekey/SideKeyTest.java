/*
 * Exercises the side-key settings screen. Toggling the switch and choosing an action registers a
 * key customization with SemWindowManager, and pressKey then simulates the key, runs the
 * QuickActionTrampoline service it starts and checks the outcome. The tests cover a command action
 * with its analytics log, the toast shown when no action is set, and rows that are enabled only
 * while the switch is on. They also cover opening an app or an app shortcut picked through
 * AppPickerSettings, the ShortcutTrampoline step, and the gear buttons that open config screens.
 */
package com.samsung.android.app.galaxyregistry.quickaction.sidekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.apppickerview.widget.AppPickerView;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.galaxyregistry.Host;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.quickaction.AppPickerSettings;
import com.samsung.android.app.galaxyregistry.quickaction.QuickActionTrampoline;
import com.samsung.android.app.galaxyregistry.quickaction.ShortcutTrampoline;
import com.samsung.android.app.galaxyregistry.feature.action.config.ScreenshotConfigSettings;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.widget.RadioButtonGearPreference;
import com.samsung.android.sdk.command.provider.CommandProviderStandIn;
import com.samsung.android.view.SemWindowManager;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SideKeyTest {
    private Application mApp;
    private ActivityController<SubSettingsActivity> mController;
    private SideKeyFragment mFragment;

    @Before
    public void setUp() {
        mApp = Host.install();
        // Removes any key customization left for this package, so a test only sees a registration
        // made through its own switch.
        SemWindowManager.getInstance().removeKeyCustomizationInfo(mApp.getPackageName(), 4, 26);
        SamsungAnalytics.getInstance().getLogs().clear();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SideKeyFragment.class.getName()));
        // The data URI names the fragment class to show; setup takes the activity through create,
        // start and resume.
        mController = Robolectric.buildActivity(SubSettingsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        mFragment = (SideKeyFragment) mController.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private RadioButtonGearPreference row(String key) {
        return mFragment.findPreference(key);
    }

    private void clickGear(String key) {
        RecyclerView list = mFragment.getListView();
        // Only rows currently laid out in the list are searched, matched by title text, so a row
        // scrolled out of view is not clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (row(key).getTitle().equals(((TextView) item.findViewById(android.R.id.title)).getText())) {
                item.findViewById(R.id.gear).performClick();
            }
        }
    }

    /** Presses the side key as the window manager would and runs the service it starts. */
    private QuickActionTrampoline pressKey() throws InterruptedException {
        // The press returns true here because the switch registered the key; once the switch is
        // off it returns false.
        assertTrue(SemWindowManager.getInstance().pressKey(mApp, 26));
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(QuickActionTrampoline.class.getName(), started.getComponent().getClassName());
        ServiceController<QuickActionTrampoline> service =
                Robolectric.buildService(QuickActionTrampoline.class, started).create();
        // The service must already be in the foreground with notification 3 after create, before
        // any start command.
        assertEquals(3, shadowOf(service.get()).getLastForegroundNotificationId());
        service.startCommand(0, 1);
        // Polls up to about one second for a command; actions that send none, such as the toast or
        // opening an app, just wait out the loop.
        for (int i = 0; i < 50 && CommandProviderStandIn.getLastActionId() == null; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        return service.get();
    }

    @Test
    public void switchAndActionRegisterKeyAndPressRunsAction() throws Exception {
        mController.get().getMainSwitchBar().setChecked(true);
        assertTrue(Repository.getBoolean(mApp, "side_key_main_switch", false));
        row("show_notifications").performClick();
        assertEquals("show_notifications", Repository.getString(mApp, "side_key_action_type", null));
        assertTrue(row("show_notifications").isChecked());
        // The rows form one radio group, so choosing notifications unchecks option_none.
        assertFalse(row("option_none").isChecked());

        pressKey();
        assertEquals("command://com.android.systemui.command/open_notification_panel",
                CommandProviderStandIn.getLastActionId());
        List<Map<String, String>> logs = SamsungAnalytics.getInstance().getLogs();
        // Running the action logs event 10004 as the latest entry.
        assertEquals("10004", logs.get(logs.size() - 1).get("eventName"));
    }

    @Test
    public void rowsFollowSwitchAndNoneShowsToast() throws Exception {
        assertFalse(row("option_none").isEnabled());
        assertFalse(row("show_notifications").isEnabled());
        mController.get().getMainSwitchBar().setChecked(true);
        // Turning the switch on enables the rows, with option_none checked when nothing was
        // chosen.
        assertTrue(row("option_none").isEnabled());
        assertTrue(row("option_none").isChecked());

        pressKey();
        // With option_none, pressing the key shows the not-set-up toast and logs no 10004 event.
        assertEquals(mApp.getString(R.string.side_key_toast_message_action_not_set_up_error),
                ShadowToast.getTextOfLatestToast());
        assertTrue(SamsungAnalytics.getInstance().getLogs().stream().noneMatch(l -> "10004".equals(l.get("eventName"))));

        mController.get().getMainSwitchBar().setChecked(false);
        assertFalse(row("option_none").isEnabled());
        // Turning the switch off disables the rows and unregisters the key.
        assertFalse(SemWindowManager.getInstance().pressKey(mApp, 26));
    }

    @Test
    public void openAppPickedShownAndOpenedAndGearOpensConfig() throws Exception {
        mController.get().getMainSwitchBar().setChecked(true);
        row("option_open_app").performClick();
        // Choosing option_open_app starts the picker screen, named in the intent data just as the
        // fragments are.
        Intent picker = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(AppPickerSettings.class.getName(), picker.getDataString());

        String component = mApp.getPackageName() + "/" + SubSettingsActivity.class.getName();
        // The result is delivered while paused, as when returning from another activity; after
        // resume the component is saved and the row summary shows the app's label.
        mController.pause();
        shadowOf(mController.get()).receiveResult(picker, 0, new Intent().putExtra(Intent.EXTRA_COMPONENT_NAME, component));
        mController.resume();
        assertEquals(component, Repository.getString(mApp, "side_key_open_app_component", null));
        assertEquals(mApp.getString(R.string.app_name), row("option_open_app").getSummary());

        pressKey();
        assertEquals(component, shadowOf(mApp).getNextStartedActivity().getComponent().flattenToString());

        // A component whose package is not installed shows the deleted-app error once the screen
        // resumes.
        Repository.putString(mApp, "side_key_open_app_component", "com.example.gone/.Main");
        mController.pause().resume();
        assertEquals(mApp.getString(R.string.side_key_open_app_error_deleted_app), row("option_open_app").getSummary());

        // Notes has a dynamic and a manifest shortcut: the picker offers both, manifest first.
        Host.addLauncherApp("com.example.notes", "com.example.notes.Main", "Notes");
        Intent note = new Intent(Intent.ACTION_VIEW, Uri.parse("notes://new"));
        Host.addShortcut("com.example.notes", "today", "Today", new Intent(Intent.ACTION_VIEW), ShortcutInfo.FLAG_DYNAMIC);
        Host.addShortcut("com.example.notes", "new", "New note", note, ShortcutInfo.FLAG_MANIFEST);
        // The gear of the open-app row opens the picker as well.
        clickGear("option_open_app");
        picker = shadowOf(mController.get()).getNextStartedActivity();
        SubSettingsActivity pickerActivity = Robolectric.buildActivity(SubSettingsActivity.class, picker).setup().get();
        RecyclerView apps = pickerActivity.findViewById(R.id.app_picker_view);
        // Waits up to about five seconds, 500 rounds of 10 ms, for the app list to become visible,
        // idling the looper each round.
        for (int i = 0; i < 500 && apps.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Position 0 is taken as the Notes row, whose widget container is shown; its action button
        // opens a menu listing the two shortcuts.
        AppPickerView.ViewHolder notes = (AppPickerView.ViewHolder) apps.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, notes.getWidgetContainer().getVisibility());
        notes.getActionButton().performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(2, menu.getMenu().size());
        assertEquals("New note", menu.getMenu().getItem(0).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        mController.pause();
        // The picker's own result code and intent are passed back, as the system would on finish.
        shadowOf(mController.get()).receiveResult(picker, shadowOf(pickerActivity).getResultCode(),
                shadowOf(pickerActivity).getResultIntent());
        mController.resume();
        // A shortcut is saved as EXTRA_SHORTCUT_ID, the shortcut id and the package joined by
        // slashes, here ending in /new/com.example.notes.
        assertEquals(Intent.EXTRA_SHORTCUT_ID + "/new/com.example.notes",
                Repository.getString(mApp, "side_key_open_app_component", null));
        pressKey();
        Intent trampoline = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ShortcutTrampoline.class.getName(), trampoline.getComponent().getClassName());
        Robolectric.buildActivity(ShortcutTrampoline.class, trampoline).create();
        assertEquals(note.getData(), shadowOf(mApp).getNextStartedActivity().getData());

        clickGear("share_screenshot");
        // The share_screenshot row's gear opens ScreenshotConfigSettings.
        assertEquals(ScreenshotConfigSettings.class.getName(),
                shadowOf(mController.get()).getNextStartedActivity().getDataString());
    }
}
